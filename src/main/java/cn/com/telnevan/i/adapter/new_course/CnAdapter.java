/*
 * Shows the course-detail pledge list, one string per row in the title view.
 */
package cn.com.telnevan.i.adapter.new_course;

import cn.com.telnevan.i.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 课程详情的“承诺”列表，每行一条
 */
public class CnAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CnAdapter(List<String> data) {
        super(R.layout.item_course_pledge, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }
}
