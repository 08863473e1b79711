/*
 * Lists the coupons passed in the "data" extra and marks the one whose CouponId matches the
 * "select" extra. Tapping a coupon returns it as the "data" result with RESULT_OK and finishes the
 * activity. Leaving with back sets no result here.
 */
package cn.com.telnevan.i.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_account.DiscountAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.Discount;

import java.util.ArrayList;
import java.util.List;

/**
 * 下单时选择优惠券。extra "data" 是可用优惠券列表，"select" 是当前选中的；
 * 点一张券就把它作为结果 "data" 返回
 */
public class SelectCouponActivity extends BaseActivity {

    private DiscountAdapter adapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        setTitleAndBackspace(getString(R.string.select_coupon_title));

        // The cast requires callers to pass an ArrayList of Discount; a missing extra is replaced
        // just below by an empty list.
        List<Discount> list = (ArrayList<Discount>) getIntent().getSerializableExtra("data");
        Discount select = (Discount) getIntent().getSerializableExtra("select");
        if (list == null) {
            list = new ArrayList<>();
        }
        for (Discount discount : list) {
            // Every coupon's isCheck is overwritten: only those whose CouponId equals the selected
            // one's are checked, and none are checked when there is no selection or its id is
            // null.
            discount.isCheck = select != null && select.CouponId != null && select.CouponId.equals(discount.CouponId);
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscountAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setData(list);
        adapter.setOnItemClickListener((position, view, holder) -> {
            // The coupon is taken from the adapter by its tapped position.
            Discount discount = adapter.getItemData(position);
            Intent intent = new Intent();
            intent.putExtra("data", discount);
            setResult(Activity.RESULT_OK, intent);
            finish();
        });
    }
}
