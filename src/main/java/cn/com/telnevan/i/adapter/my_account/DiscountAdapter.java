/*
 * Binds coupon records to rows that show face value, use condition, title, deadline and use range,
 * then styles each row by UseState. State 1 gets red text, the n1/n2 backgrounds and a hidden
 * stamp image. Every other state gets secondary-grey text, the f1/f2 backgrounds and a visible
 * stamp. Only states 2 and 5 pick a specific stamp image.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.Discount;

public class DiscountAdapter extends CommonAdapter<Discount> {

    public DiscountAdapter(Context context) {
        super(context, R.layout.layout_learn_card_discount_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Discount item, int position) {

        holder.setText(R.id.txt_learn_card_discount_price, item.FaceValue)
                .setText(R.id.txt_learn_card_discount_price_des, item.DiscountCondTitle)
                .setText(R.id.txt_learn_card_discount_title, item.CouponTitle)
                .setText(R.id.txt_learn_card_discount_time, "截止时间 : " + item.DueTime);

        // The range line is made visible again on every bind, so a recycled row always shows it.
        holder.setVisible(R.id.txt_use_range, true);
        holder.setText(R.id.txt_use_range, "使用范围 : " + item.getUseRange());

        // Both branches set all five text colours and both backgrounds, so a recycled row never
        // keeps the previous coupon's styling.
        if (item.UseState == 1) {
            // 如果可用
            holder.setTextColorRes(R.id.txt_learn_card_discount_price, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_price_des, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_title, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_time, R.color.text_red)
                    .setTextColorRes(R.id.txt_use_range, R.color.text_red);
            // Usable coupons carry no stamp overlay.
            holder.setVisible(R.id.imageView, false);
            holder.setBackgroundRes(R.id.iv_1, R.mipmap.bg_yhq_n1);
            holder.setBackgroundRes(R.id.iv_2, R.mipmap.bg_yhq_n2);
        } else {
            holder.setVisible(R.id.imageView, true);
            holder.setBackgroundRes(R.id.iv_1, R.mipmap.bg_yhq_f1);
            holder.setBackgroundRes(R.id.iv_2, R.mipmap.bg_yhq_f2);
            // 如果不可用
            holder.setTextColorRes(R.id.txt_learn_card_discount_price, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_price_des, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_title, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_time, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_use_range, R.color.secondary_text);

            // Only states 2 and 5 assign a stamp image here; other non-1 values set none in this
            // method.
            if (item.UseState == 2) {
                // 已使用
                holder.setImageResource(R.id.imageView, R.mipmap.ic_coupon_ysy);
            } else if (item.UseState == 5) {
                // 已过期
                holder.setImageResource(R.id.imageView, R.mipmap.ic_coupon_ygq);
            }

        }

    }
}
