/*
 * Fills a home-page block with the trial courses of one product group. It sets the title, sends
 * "more" clicks to the callback with the group, and inflates one fixed-width item per trial course
 * into a horizontal container. The callback interface also carries the news events used by
 * HomePageInformationBlock, which reuses the same view ids.
 */
package cn.com.telnevan.i.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.bean.products.ClassInfo;
import cn.com.telnevan.i.bean.products.GroupProductBean;

/**
 * 首页课程模块：标题栏（“更多”跳到选课）+ 一行试听课程，每项宽度由调用方给出
 */
public class HomePageCourseBlock {

    /**
     * 首页模块的点击回调（课程模块和资讯模块共用）
     */
    public interface CourseBlockCallback {
        void onMoreClick(GroupProductBean group);

        void onBlockItemClick(ClassInfo info);

        void onNewsMore();

        void onNewsItemClick(InformationBean.InformationD.InformationData newsInfo);
    }

    private LinearLayout root;
    private int itemWidth;
    private CourseBlockCallback callback;

    public HomePageCourseBlock(LinearLayout root, int itemWidth, CourseBlockCallback callback) {
        this.root = root;
        this.itemWidth = itemWidth;
        this.callback = callback;
    }

    /**
     * product and its tryCourse list must be non-null. Calling again replaces the items and the
     * "more" listener, because the old items are removed first.
     */
    public void init(final GroupProductBean product) {
        TextView title = root.findViewById(R.id.tv_block_title);
        TextView more = root.findViewById(R.id.tv_block_more);
        LinearLayout items = root.findViewById(R.id.layout_block_items);
        title.setText(R.string.home_block_try_course);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMoreClick(product);
            }
        });

        items.setOrientation(LinearLayout.HORIZONTAL);
        items.removeAllViews();
        for (final ClassInfo info : product.tryCourse) {
            // Inflating with the parent but without attaching gives the item layout params of the
            // parent's type. Without that, getLayoutParams below would return null.
            View item = LayoutInflater.from(root.getContext()).inflate(R.layout.item_home_page_course, items, false);
            ViewGroup.LayoutParams params = item.getLayoutParams();
            // itemWidth is in pixels and is applied to every item alike.
            params.width = itemWidth;
            item.setLayoutParams(params);
            ((TextView) item.findViewById(R.id.tv_course_name)).setText(info.CourseName);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listener keeps its own final info, so a click reports the course of
                    // that item.
                    callback.onBlockItemClick(info);
                }
            });
            items.addView(item);
        }
    }
}
