/*
 * Backs the search page's hot-search and history list with three row kinds: section headers, a
 * single row of hot keyword tags, and one row per history keyword. Pages build rows with the
 * MySection factories. getItemType returns each row's type key, so convert's switch picks the
 * matching layout and binding. Taps on a hot tag or a history keyword are forwarded as the keyword
 * to OnTagClickListener. The clear and delete buttons are only registered as child views, so the
 * page's item-child click listener handles them.
 */
package cn.com.telnevan.i.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * 搜索页的热门搜索和搜索历史。分组标题（历史标题带清空按钮）、一行热门词标签、一条条历史记录（带删除按钮）。
 * 点热门词或历史记录回调 OnTagClickListener；清空和删除通过 child click 交给页面。
 */
public class CourseHotSearchAdapter extends BaseMultiItemQuickAdapter<CourseHotSearchAdapter.MySection, BaseViewHolder> {

    /**
     * View-type keys. getItemType returns the section's type field, the constructor maps each key
     * to a layout, and convert switches on the same key, so all three must stay in step.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_HOT = 2;
    public static final int TYPE_HISTORY = 3;

    /**
     * Both the hot-tag path and the history-keyword path call this same method, so the page gets a
     * plain keyword either way.
     */
    public interface OnTagClickListener {
        void onTagClick(String keyword);
    }

    /**
     * 列表的一项
     */
    public static class MySection implements MultiItemEntity {
        public int type;
        /** 标题文字或历史关键字 */
        public String text;
        /** 热门词 */
        public List<String> tags;
        /** 搜索历史的标题：可清空 */
        public boolean canClear;
        /** 搜索历史记录：可删除 */
        public boolean canDelete;

        /**
         * Header row. canClear is handed to the clear button's visibility call in convert.
         */
        public static MySection header(String title, boolean canClear) {
            MySection section = new MySection();
            section.type = TYPE_HEADER;
            section.text = title;
            section.canClear = canClear;
            return section;
        }

        /**
         * One row for every hot keyword. The list reference is stored as given and read by a new
         * TagAdapter on each bind.
         */
        public static MySection hot(List<String> tags) {
            MySection section = new MySection();
            section.type = TYPE_HOT;
            section.tags = tags;
            return section;
        }

        /**
         * One history row. Its text is both displayed and passed back as the keyword when tapped.
         */
        public static MySection history(String keyword) {
            MySection section = new MySection();
            section.type = TYPE_HISTORY;
            section.text = keyword;
            section.canDelete = true;
            return section;
        }

        @Override
        public int getItemType() {
            return type;
        }
    }

    private OnTagClickListener onTagClickListener;

    public CourseHotSearchAdapter() {
        // Starts with no items; the page supplies sections afterwards.
        super(null);
        addItemType(TYPE_HEADER, R.layout.item_search_header);
        addItemType(TYPE_HOT, R.layout.item_search_hot);
        addItemType(TYPE_HISTORY, R.layout.item_search_history);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, MySection item) {
        switch (helper.getItemViewType()) {
            case TYPE_HEADER:
                helper.setText(R.id.tv_title, item.text);
                helper.setGone(R.id.img_clear, item.canClear);
                // Only registers img_clear as a child view, so its tap reaches the page's
                // item-child click listener rather than being handled here.
                helper.addOnClickListener(R.id.img_clear);
                break;
            case TYPE_HOT:
                final TagFlowLayout flowLayout = helper.getView(R.id.flowLayout_tag);
                // A new TagAdapter is set on every bind, so the tags are rebuilt from item.tags
                // whenever the row is refreshed or recycled.
                flowLayout.setAdapter(new TagAdapter<String>(item.tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, final String o) {
                        // Inflated with attachToRoot false because the flow layout adds the
                        // returned view itself.
                        TextView tv = (TextView) LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.item_course_param_tag, flowLayout, false);
                        tv.setText(o);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener is read at tap time, so one set after binding still
                                // takes effect; a null listener means taps are ignored.
                                if (onTagClickListener != null) {
                                    onTagClickListener.onTagClick(o);
                                }
                            }
                        });
                        return tv;
                    }
                });
                break;
            case TYPE_HISTORY:
                helper.setText(R.id.tv_keyword, item.text);
                // The delete button goes to the page's child click listener, while the keyword
                // text gets its own listener below, so the two taps lead to different actions.
                helper.addOnClickListener(R.id.img_delete);
                helper.setOnClickListener(R.id.tv_keyword, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onTagClickListener != null) {
                            onTagClickListener.onTagClick(item.text);
                        }
                    }
                });
                break;
        }
    }
}
