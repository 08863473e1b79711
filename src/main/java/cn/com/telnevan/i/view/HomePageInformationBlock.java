/*
 * Fills the same block layout as the course block with the news title and a vertical list of news
 * rows. Both the "more" link and each row report through the shared CourseBlockCallback.
 */
package cn.com.telnevan.i.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.InformationBean;

import java.util.List;

/**
 * 首页资讯模块：复用课程模块的布局，标题栏“更多”进入资讯列表，资讯按行排列
 */
public class HomePageInformationBlock {

    private LinearLayout root;
    private int itemWidth;
    private HomePageCourseBlock.CourseBlockCallback callback;

    public HomePageInformationBlock(LinearLayout root, int itemWidth, HomePageCourseBlock.CourseBlockCallback callback) {
        this.root = root;
        this.itemWidth = itemWidth;
        this.callback = callback;
    }

    /**
     * list must be non-null. An empty list leaves the container empty. Calling again clears the
     * earlier rows first.
     */
    public void init(List<InformationBean.InformationD.InformationData> list) {
        TextView title = root.findViewById(R.id.tv_block_title);
        TextView more = root.findViewById(R.id.tv_block_more);
        LinearLayout items = root.findViewById(R.id.layout_block_items);
        title.setText(R.string.home_block_news);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNewsMore();
            }
        });

        items.setOrientation(LinearLayout.VERTICAL);
        items.removeAllViews();
        for (final InformationBean.InformationD.InformationData news : list) {
            // Inflated without attaching, so the row keeps the layout params from its own layout.
            // addView then attaches it.
            View item = LayoutInflater.from(root.getContext()).inflate(R.layout.item_home_page_news, items, false);
            ((TextView) item.findViewById(R.id.tv_news_title)).setText(news.Title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row's listener keeps its own news item.
                    callback.onNewsItemClick(news);
                }
            });
            items.addView(item);
        }
    }
}
