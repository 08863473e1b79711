/*
 * Lists Q&A search tips, showing each option's value in the same keyword-row layout used by the
 * course suggestions.
 */
package cn.com.telnevan.i.adapter;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.QaSearchTips;

/**
 * 问答搜索页的关键字提示列表，每行一个提示词
 */
public class QaKeywordTitleAdapter extends CommonAdapter<QaSearchTips.OptionBean> {

    public QaKeywordTitleAdapter(Context context) {
        super(context, R.layout.item_search_keyword_title);
    }

    @Override
    protected void convert(BaseViewHolder holder, QaSearchTips.OptionBean item, int position) {
        holder.setText(R.id.tv_keyword, item.value);
    }
}
