/*
 * Lists keyword suggestions on the search page, showing each product item's name in one shared
 * keyword-row layout.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.CourseKeywordTitle;

/**
 * 搜索页的关键字联想列表，每行一个产品名
 */
public class CourseKeywordTitleAdapter extends CommonAdapter<CourseKeywordTitle.ProductItem> {

    public CourseKeywordTitleAdapter(Context context) {
        super(context, R.layout.item_search_keyword_title);
    }

    @Override
    protected void convert(BaseViewHolder holder, CourseKeywordTitle.ProductItem item, int position) {
        holder.setText(R.id.tv_keyword, item.name);
    }
}
