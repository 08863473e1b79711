/*
 * Shows the course-detail gift list, putting each gift's type name in the tag view and its title
 * in the title view.
 */
package cn.com.telnevan.i.adapter.new_course;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.products.ProductNew;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 课程详情的“赠送”列表：赠品类型 + 名称
 */
public class ZsAdapter extends BaseQuickAdapter<ProductNew.GiftBean.GiftItem, BaseViewHolder> {

    public ZsAdapter(List<ProductNew.GiftBean.GiftItem> data) {
        super(R.layout.item_course_gift, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductNew.GiftBean.GiftItem item) {
        helper.setText(R.id.tv_tag, item.GivenTypeName)
                .setText(R.id.tv_title, item.Title);
    }
}
