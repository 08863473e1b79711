/*
 * Shows a course's chapter tree in one list through BaseMultiItemQuickAdapter, picking one of five
 * layouts by each item's type. Level 1 rows are class items whose name may carry a change link on
 * the first row, and level 2 rows are module names. Levels 3 to 5 are catalog entries that show
 * play, trial and expand markers and expand or collapse their children when their layout is
 * tapped. Taps on the trial icon and the change link are passed out as child clicks, so handling
 * them belongs to whoever listens to the adapter.
 */
package cn.com.telnevan.i.adapter.new_course;

import android.text.TextUtils;
import android.view.View;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.new_course.NewClassBean;
import cn.com.telnevan.i.bean.new_course.VideoItem_1;
import cn.com.telnevan.i.bean.new_course.VideoItem_2;
import cn.com.telnevan.i.bean.new_course.VideoItem_3;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class VideoListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Type values reported by each item's getItemType. The constructor maps each one to
     * item_class_list_1 through item_class_list_5, and convert casts the item by it.
     */
    public static final int TYPE_LEVEL_1 = 1;
    public static final int TYPE_LEVEL_2 = 2;
    public static final int TYPE_LEVEL_3 = 3;
    public static final int TYPE_LEVEL_4 = 4;
    public static final int TYPE_LEVEL_5 = 5;

    /**
     * Text for the link on the first row; null or empty hides the link.
     */
    private String changeText;

    public VideoListAdapter(List<MultiItemEntity> data, String changeText) {
        super(data);
        // The layout for every type value is registered here, before any bind.
        addItemType(TYPE_LEVEL_1, R.layout.item_class_list_1);
        addItemType(TYPE_LEVEL_2, R.layout.item_class_list_2);
        addItemType(TYPE_LEVEL_3, R.layout.item_class_list_3);
        addItemType(TYPE_LEVEL_4, R.layout.item_class_list_4);
        addItemType(TYPE_LEVEL_5, R.layout.item_class_list_5);
        this.changeText = changeText;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MultiItemEntity item) {
        // Each case's cast relies on the item type matching its class; for example, a type 3 row
        // must hold a VideoItem_1. Unknown types fall to default and bind nothing.
        switch (helper.getItemViewType()) {
            case TYPE_LEVEL_1:
                NewClassBean.ClassItem classItem = (NewClassBean.ClassItem) item;
                helper.setText(R.id.tv, classItem.courseName);
                // The change link appears only when changeText is non-empty and this level 1 row
                // sits at adapter position 0.
                if (!TextUtils.isEmpty(changeText) && helper.getAdapterPosition() == 0) {
                    helper.setVisible(R.id.tv_change, true);
                    helper.setText(R.id.tv_change, changeText);
                    helper.addOnClickListener(R.id.tv_change);
                } else {
                    // This branch is needed because a recycled holder may have shown the link at
                    // position 0 before.
                    helper.setGone(R.id.tv_change, false);
                }

                break;
            case TYPE_LEVEL_2:
                NewClassBean.ClassItem.VideoData videoData = (NewClassBean.ClassItem.VideoData) item;
                helper.setText(R.id.tv, videoData.modulesName);
                break;
            case TYPE_LEVEL_3:
                final VideoItem_1 videoItem_1 = (VideoItem_1) item;
                helper.setText(R.id.tv, videoItem_1.catalogName);
                // The play and trial icons each depend on their flag being exactly 1.
                helper.setGone(R.id.iv_play, videoItem_1.isMedia == 1);
                helper.setGone(R.id.iv_st, videoItem_1.isCanListen== 1);
                // The arrow shows only when childPeriod is non-null and not empty.
                helper.setGone(R.id.iv_down, videoItem_1.childPeriod!=null&&videoItem_1.childPeriod.size()> 0);
                // Routes taps on the trial icon to the adapter's child-click listener.
                helper.addOnClickListener(R.id.iv_st);
                // On bind, the arrow reflects the stored expanded state: tl1 when expanded, tg1
                // when collapsed.
                helper.setImageResource(R.id.iv_down, videoItem_1.isExpanded() ? R.mipmap.tl1 : R.mipmap.tg1);
                helper.setOnClickListener(R.id.layout, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, not at bind time, because expanding or
                        // collapsing earlier rows shifts later positions.
                        if (videoItem_1.isExpanded()) {
                            collapse(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tg1);
                        }else {
                            expand(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tl1);
                        }
                    }

                });

                break;
            case TYPE_LEVEL_4:
                // Level 4 repeats the level 3 binding, using VideoItem_2's flags, children and
                // expanded state.
                final VideoItem_2 videoItem_2 = (VideoItem_2) item;
                helper.setText(R.id.tv, videoItem_2.catalogName);
                helper.setGone(R.id.iv_play, videoItem_2.isMedia == 1);
                helper.setGone(R.id.iv_st, videoItem_2.isCanListen== 1);
                helper.setGone(R.id.iv_down, videoItem_2.childPeriod!=null&&videoItem_2.childPeriod.size()> 0);
                helper.addOnClickListener(R.id.iv_st);
                helper.setImageResource(R.id.iv_down, videoItem_2.isExpanded() ? R.mipmap.tl1 : R.mipmap.tg1);
                helper.setOnClickListener(R.id.layout, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (videoItem_2.isExpanded()) {
                            collapse(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tg1);
                        }else {
                            expand(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tl1);
                        }
                    }

                });

                break;
            case TYPE_LEVEL_5:
                // Level 5 repeats the same binding for VideoItem_3; its childPeriod also decides
                // whether the arrow shows.
                final VideoItem_3 videoItem_3 = (VideoItem_3) item;
                helper.setText(R.id.tv, videoItem_3.catalogName);
                helper.setGone(R.id.iv_play, videoItem_3.isMedia == 1);
                helper.setGone(R.id.iv_st, videoItem_3.isCanListen== 1);
                helper.setGone(R.id.iv_down, videoItem_3.childPeriod!=null&&videoItem_3.childPeriod.size()> 0);
                helper.addOnClickListener(R.id.iv_st);
                helper.setImageResource(R.id.iv_down, videoItem_3.isExpanded() ? R.mipmap.tl1 : R.mipmap.tg1);
                helper.setOnClickListener(R.id.layout, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (videoItem_3.isExpanded()) {
                            collapse(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tg1);
                        }else {
                            expand(helper.getAdapterPosition());
                            helper.setImageResource(R.id.iv_down, R.mipmap.tl1);
                        }
                    }
                });
                break;
            // Any unregistered type falls here and is left unbound.
            default:
                break;

        }
    }

}
