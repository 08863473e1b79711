/*
 * Fills the order-creation section of a given layout: a promotion block of three texts with a
 * divider, and a one-column list of priced line items. The constructor binds the views. It hides
 * the promotion texts when all three strings are empty, and isShowCxDetail alone decides whether
 * the divider shows. init flattens a list of cart entries into CourseShopping rows for the inner
 * CreateAdapter, which shows each row's name and price text.
 */
package cn.com.telnevan.i.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建订单页面课程列表
 */

public class CreateOrder_Class {
    private RecyclerView recyclerView;
    private CreateAdapter adapter;

    private View view_line;

    public CreateOrder_Class(LinearLayout linearLayout, String cxType, String cxTime, String cxDetail, boolean isShowCxDetail) {
        recyclerView = linearLayout.findViewById(R.id.recycler_view_class);
        adapter = new CreateAdapter(linearLayout.getContext());
        GridLayoutManager layoutManager = new GridLayoutManager(linearLayout.getContext(), 1);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // 底部线
        view_line = linearLayout.findViewById(R.id.view_line);

        // TextUtils.isEmpty treats null and "" alike. The three texts are hidden only when all of
        // them are empty; if any one has content, all three are shown, even the blank ones.
        if (TextUtils.isEmpty(cxType) && TextUtils.isEmpty(cxTime) && TextUtils.isEmpty(cxDetail)) {
            // 信息全部为空时全部隐藏
            linearLayout.findViewById(R.id.tv_cx_type).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.tv_cx_d).setVisibility(View.GONE);
            linearLayout.findViewById(R.id.tv_cx_dd).setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else {
            // 否则显示信息
            TextView tvCXtype = linearLayout.findViewById(R.id.tv_cx_type);
            TextView tvCXtime = linearLayout.findViewById(R.id.tv_cx_d);
            TextView tvCxDetail = linearLayout.findViewById(R.id.tv_cx_dd);
            tvCXtype.setText(cxType);
            tvCXtime.setText(cxTime);
            tvCxDetail.setText(cxDetail);
        }

        // This runs after the block above, so when isShowCxDetail is true it shows the divider
        // even if the promotion texts were hidden.
        if (isShowCxDetail) {
            view_line.setVisibility(View.VISIBLE);
        } else {
            view_line.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化
     */
    public void init(List<ProductShoppingCar> list) {

        // Builds a flat row list in cart order; null cart entries are skipped.
        List<ProductShoppingCar.CourseShopping> mList = new ArrayList<>();
        for (ProductShoppingCar pTemp : list) {
            if (pTemp == null) {
                continue;
            }
            // Type 3 adds a service-fee row and then falls through to the course loop, so its
            // courses follow the fee. Type 2 becomes one row of its own and skips the loop. Any
            // other type adds only its courses.
            if (pTemp.Type == 3) {
                // 基础服务费
                ProductShoppingCar.CourseShopping serviceCs = new ProductShoppingCar.CourseShopping();
                serviceCs.CourseName = pTemp.ClassName + "—基础服务费";
                serviceCs.Price = pTemp.ServicePrice;
                // The fee row builds its own price text with a yuan sign, while Type 2 rows reuse
                // the entry's existing PriceName.
                serviceCs.PriceName = "￥" + MathUtils.formatCommaAnd2Point(serviceCs.Price);
                mList.add(serviceCs);

            } else if (pTemp.Type == 2) {
                ProductShoppingCar.CourseShopping courseShopping = new ProductShoppingCar.CourseShopping();
                courseShopping.CourseName = pTemp.ClassName;
                courseShopping.Price = pTemp.Price;
                courseShopping.PriceName = pTemp.PriceName;
                mList.add(courseShopping);
                continue;
            }
            // Every non-null entry other than Type 2 reaches this loop, so its lstCourse must be
            // non-null.
            for (ProductShoppingCar.CourseShopping cTemp : pTemp.lstCourse) {
                mList.add(cTemp);
            }
        }
        adapter.setData(mList);

    }

    public class CreateAdapter extends CommonAdapter<ProductShoppingCar.CourseShopping> {
        public CreateAdapter(Context mContext) {
            super(mContext, R.layout.item_create_order);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProductShoppingCar.CourseShopping shopping, int position) {
            // Each row shows only the name and the preformatted price text; the numeric Price is
            // not shown.
            holder.setText(R.id.tv_name, shopping.CourseName)
                    .setText(R.id.tv_money, shopping.PriceName);
        }
    }

}
