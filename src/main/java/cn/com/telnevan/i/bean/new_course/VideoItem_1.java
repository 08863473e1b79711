/*
 * Represents the third catalog level, an expandable lesson item whose children are VideoItem_2
 * entries and whose item type is TYPE_LEVEL_3.
 */
package cn.com.telnevan.i.bean.new_course;

import cn.com.telnevan.i.adapter.new_course.VideoListAdapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 课时，目录树第三级
 */
public class VideoItem_1 extends AbstractExpandableItem<VideoItem_2> implements MultiItemEntity {
    public String catalogName;
    public String catalogIds;
    public int isMedia;         //1 为视频
    public int isCanListen;     //1 为可试听
    /**
     * Parsed child lessons; expansion uses the sub-items kept by AbstractExpandableItem, which
     * this field does not fill.
     */
    public List<VideoItem_2> childPeriod;

    @Override
    public int getItemType() {
        return VideoListAdapter.TYPE_LEVEL_3;
    }
}
