/*
 * Models a course catalog as an expandable tree. Each level reports its own item type from
 * VideoListAdapter so the adapter can choose a layout per level, from courses down to nested
 * lessons.
 */
package cn.com.telnevan.i.bean.new_course;

import cn.com.telnevan.i.adapter.new_course.VideoListAdapter;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 课程目录（课时）。目录树：课程 ClassItem - 模块 VideoData - VideoItem_1 - VideoItem_2 - VideoItem_3
 */
public class NewClassBean {
    public List<ClassItem> cosPeriod;

    /**
     * 课程，目录树第一级
     */
    public static class ClassItem extends AbstractExpandableItem<ClassItem.VideoData> implements MultiItemEntity {
        public String c_courseId;
        public String courseName;
        /**
         * Holds the parsed modules; the expanding list reads the sub-items kept by
         * AbstractExpandableItem, which this field does not fill on its own.
         */
        public List<VideoData> modulesInfo;

        /**
         * Each tree level returns its own constant, from TYPE_LEVEL_1 here to TYPE_LEVEL_5 for the
         * deepest lessons.
         */
        @Override
        public int getItemType() {
            return VideoListAdapter.TYPE_LEVEL_1;
        }

        /**
         * 模块，目录树第二级
         */
        public static class VideoData extends AbstractExpandableItem<VideoItem_1> implements MultiItemEntity {
            public String modulesName;
            /**
             * Parsed third-level lessons; like modulesInfo, this is kept apart from the library's
             * sub-item list.
             */
            public List<VideoItem_1> cosPeriodList;

            @Override
            public int getItemType() {
                return VideoListAdapter.TYPE_LEVEL_2;
            }
        }
    }
}
