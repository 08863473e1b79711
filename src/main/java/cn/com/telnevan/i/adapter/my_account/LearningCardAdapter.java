/*
 * Binds learning cards in the coupon card layout. It fills face value, balance, card number and
 * due time. UseState decides colours, background halves and a status stamp: 1 gets red text and no
 * stamp, and other states get grey text with a stamp only for 2 or 5.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.LearnCard;

/**
 * 学习卡列表，与优惠券共用卡片布局。UseState 为 1 时可用
 */
public class LearningCardAdapter extends CommonAdapter<LearnCard> {

    public LearningCardAdapter(Context context) {
        super(context, R.layout.layout_learn_card_discount_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, LearnCard item, int position) {
        holder.setText(R.id.txt_learn_card_discount_price, item.FaceValue)
                .setText(R.id.txt_learn_card_discount_price_des, "余额 : " + item.Balance)
                .setText(R.id.txt_learn_card_discount_title, "卡号 : " + item.CardNo)
                .setText(R.id.txt_learn_card_discount_time, "截止时间 : " + item.DueTime);
        // The use-range line of the shared coupon layout is always hidden for learning cards.
        holder.setVisible(R.id.txt_use_range, false);
        // Each branch sets all four text colours, both backgrounds and the stamp visibility,
        // because a recycled row would otherwise keep the previous card's look.
        if (item.UseState == 1) {
            holder.setTextColorRes(R.id.txt_learn_card_discount_price, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_price_des, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_title, R.color.text_red)
                    .setTextColorRes(R.id.txt_learn_card_discount_time, R.color.text_red);
            holder.setVisible(R.id.imageView, false);
            holder.setBackgroundRes(R.id.iv_1, R.mipmap.bg_yhq_n1);
            holder.setBackgroundRes(R.id.iv_2, R.mipmap.bg_yhq_n2);
        } else {
            // For example, UseState 3 ends here with grey text, the grey backgrounds and no stamp.
            holder.setTextColorRes(R.id.txt_learn_card_discount_price, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_price_des, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_title, R.color.secondary_text)
                    .setTextColorRes(R.id.txt_learn_card_discount_time, R.color.secondary_text);
            holder.setBackgroundRes(R.id.iv_1, R.mipmap.bg_yhq_f1);
            holder.setBackgroundRes(R.id.iv_2, R.mipmap.bg_yhq_f2);
            // 2 已用完，5 已过期
            if (item.UseState == 2) {
                holder.setVisible(R.id.imageView, true);
                holder.setImageResource(R.id.imageView, R.mipmap.ic_coupon_ysy);
            } else if (item.UseState == 5) {
                holder.setVisible(R.id.imageView, true);
                holder.setImageResource(R.id.imageView, R.mipmap.ic_coupon_ygq);
            } else {
                // Any state other than 1, 2 or 5 hides the stamp.
                holder.setVisible(R.id.imageView, false);
            }
        }
    }
}
