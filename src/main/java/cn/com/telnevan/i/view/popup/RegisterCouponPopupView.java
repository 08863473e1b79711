/*
 * Centered popup listing the coupons given to its constructor in a vertical RecyclerView, one row
 * per coupon showing face value, title, condition, and due time, and closing on its OK button. The
 * constructor only stores the list; rows are built when the popup content is created.
 */
package cn.com.telnevan.i.view.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.RegisterCouponBean;

import com.lxj.xpopup.core.CenterPopupView;

import java.util.List;

/**
 * 注册成功后弹出的新人优惠券
 */
public class RegisterCouponPopupView extends CenterPopupView {

    /**
     * Kept by reference from the caller and read once, in onCreate.
     */
    private List<RegisterCouponBean> mCoupons;

    public RegisterCouponPopupView(@NonNull Context context, List<RegisterCouponBean> coupons) {
        super(context);
        mCoupons = coupons;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_register_coupon;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        RecyclerView recyclerView = findViewById(R.id.recycle_view_coupon);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CommonAdapter<RegisterCouponBean> adapter = new CommonAdapter<RegisterCouponBean>(getContext(), R.layout.layout_register_coupon_item) {
            @Override
            protected void convert(BaseViewHolder holder, RegisterCouponBean item, int position) {
                // Bean fields are shown as given; only the due time gets the "截止时间 : " label in
                // front.
                holder.setText(R.id.text_view_coupon_value, item.FaceValue)
                        .setText(R.id.text_view_coupon_title, item.CouponTitle)
                        .setText(R.id.text_view_coupon_condition, item.DiscountCondTitle)
                        .setText(R.id.text_view_coupon_time, "截止时间 : " + item.DueTime);
            }
        };
        adapter.setData(mCoupons);
        recyclerView.setAdapter(adapter);
        // OK only closes the popup; nothing about the coupons is recorded.
        findViewById(R.id.button_coupon_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
