/*
 * Lists the gifts attached to a cart item. Each row shows a fixed "赠送" tag and a title joining
 * gift type and name.
 */
package cn.com.telnevan.i.adapter;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 购物车商品下的赠品列表：“赠送” + 赠品类型-名称
 */
public class TrolleyGiftAdapter extends BaseQuickAdapter<ProductShoppingCar.GiftClass, BaseViewHolder> {

    public TrolleyGiftAdapter(List<ProductShoppingCar.GiftClass> data) {
        super(R.layout.item_trolley_gift_pading, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductShoppingCar.GiftClass item) {
        // For example, a type name "Book" and title "Notes" give "Book-Notes". A null field is
        // concatenated as the text "null".
        helper.setText(R.id.tv_tag, "赠送")
                .setText(R.id.tv_title, item.GivenTypeName + "-" + item.Title);
    }
}
