/*
 * Shows one order's details for the order id in the fragment arguments, and lets the user cancel
 * or pay the order while it is pending. onCreateView inflates the layout, starts an asynchronous
 * OkGo GET for the order and constructs an OrderPresenter. When the JSON callback succeeds,
 * initView fills the fields, rebuilds the item list and shows or hides rows by order state and
 * payment amounts. Cancelling goes through a confirmation dialog to the presenter stored by
 * setPresenter, and refreshData reloads the order. Paying opens PayActivity with the same order
 * id, while the loading, list and pay-mode callbacks of OrderContract.View are empty here.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.order.PayActivity;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.OrderDetail;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.bean.products.ProductShoppingCar;
import cn.com.telnevan.i.contract.OrderContract;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.presenter.OrderPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.rey.material.app.SimpleDialog;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description: 订单详情
 */

public class OrderDetailsFragment extends BaseBackFragment implements View.OnClickListener, OrderContract.View {
    /**
     * Assigned only through setPresenter, because the OrderPresenter built in onCreateView is not
     * kept. Cancelling therefore depends on that callback having run, and onDestroy checks this
     * field for null.
     */
    private OrderContract.Presenter mPresenter;

    /**
     * Read from the arguments in onCreateView and reused for the detail request, the cancel call
     * and the PayActivity extra.
     */
    private String orderId;

    /**
     * Stores the id under the "orderId" key, which onCreateView reads back; keeping it in the
     * arguments lets the id survive fragment re-creation.
     */
    public static OrderDetailsFragment newInstance(String orderId) {
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        OrderDetailsFragment fragment = new OrderDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Must run before loadOrderDetail, which sends this id as the request parameter.
        orderId = getArguments().getString("orderId");
        View view = inflater.inflate(R.layout.fragment_order_details, container, false);

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar, getString(R.string.order_detail_label_title));

        // The request is asynchronous, so initView runs after onCreateView has returned the view
        // that initView reaches through getView().
        loadOrderDetail();

        // The instance is not assigned here; the fragment receives its presenter through
        // setPresenter.
        new OrderPresenter(this);

        return view;
    }

    /**
     * Fetches the order by id and passes it to initView only when the response's Success flag is
     * set; otherwise it queues a failure toast on the UI. refreshData calls this again to redraw
     * the screen.
     */
    private void loadOrderDetail() {
        OkGo.get("https://api.example/Order/OrderInfo/OrderDetail")
                .params("orderId", orderId, new boolean[0])
                .execute(new JsonCallback<OrderDetail>() {
                    @Override
                    public void onSuccess(OrderDetail orderDetail, Call call, Response response) {
                        if (orderDetail.Success) {
                            initView(orderDetail);
                        } else {
                            ToastUtils.showToastInUIQueue(getActivity(), R.string.request_data_from_svr_fail);
                        }
                    }
                });
    }

    /**
     * Fills every section from orderDetail.Data inside one try block. Any exception, such as a
     * missing Data, a null item list or an amount that cannot be parsed, is printed and stops
     * rendering at that point, so later sections keep their previous contents.
     */
    private void initView(OrderDetail orderDetail) {
        try {
            OrderDetail.OrderBean order = orderDetail.Data;
            List<OrderDetail.OrderItemsBean> orderItems = orderDetail.Data.lstOrderItems;

            TextView tv_orderNO = (TextView) getView().findViewById(R.id.tv_orderNO);
            TextView tv_orderType = (TextView) getView().findViewById(R.id.tv_orderType);
            TextView tv_total_price = (TextView) getView().findViewById(R.id.tv_order_total_price);
            TextView tv_paid_pattern = (TextView) getView().findViewById(R.id.tv_order_paid_pattern);
            TextView tv_createTime = (TextView) getView().findViewById(R.id.tv_order_create_time);
            TextView tv_cx_price = (TextView) getView().findViewById(R.id.tv_order_cx_price);
            TextView tvTitle = (TextView) getView().findViewById(R.id.tv_tile);

            Button btn_go_pay = (Button) getView().findViewById(R.id.btn_orders_paid_immediately);
            View btn_cancel = getView().findViewById(R.id.btn_can);
            btn_cancel.setOnClickListener(this);
            // State 1 is the awaiting-payment state in the switch below, and only then is the pay
            // button shown and wired. The cancel button is wired for every state.
            if (order.State == 1) {
                btn_go_pay.setVisibility(View.VISIBLE);
                btn_go_pay.setOnClickListener(this);
            } else {
                btn_go_pay.setVisibility(View.GONE);
            }

            String other = getResources().getString(R.string.other);
            // An empty or null pay pattern name falls back to the localized "other" label.
            String patternName = !TextUtils.isEmpty(order.PayPatternName) ? order.PayPatternName : other;
            tv_paid_pattern.setText(getString(R.string.order_pay_pattern_label) + patternName);

            String colorState = "<font color='" + getContext().getResources().getColor(R.color.text_org) + "'>";
            if (order.State == 2) colorState = "<font color='" + getContext().getResources().getColor(R.color.text_org) + "'>";
            tv_orderNO.setText(Html.fromHtml(getString(R.string.order_serailNO_label) + order.orderNo + colorState + "</font>"));
            // Maps the state code to a label: -3 refunded, -2 expired, -1 cancelled, 1 awaiting
            // payment, 2 paid. Any other value keeps the "unknown" label.
            String orderType = "未知";
            switch (order.State) {
                case -3:
                    orderType = "已退款";
                    break;
                case -2:
                    orderType = "已过期";
                    break;
                case -1:
                    orderType = "已取消";
                    break;
                case 1:
                    orderType = "待支付";
                    break;
                case 2:
                    orderType = "已支付";
                    break;
            }
            tv_orderType.setText(orderType);

            // Pending orders get the red text colour, and all other states use the secondary
            // colour.
            if (order.State == 1) {
                tv_orderType.setTextColor(getResources().getColor(R.color.text_red));
            }else
            {
                tv_orderType.setTextColor(getResources().getColor(R.color.secondary_text));
            }

            tv_total_price.setText("¥" + MathUtils.formatCommaAnd2Point(MathUtils.add(0.0, order.TotalPrice)));
            tv_createTime.setText(getString(R.string.order_create_time_label) + order.CreatedTime);

            LinearLayout ll_promote = (LinearLayout) getView().findViewById(R.id.ll_promote);
            LinearLayout ll_normal = (LinearLayout) getView().findViewById(R.id.ll_normal);
            ll_normal.removeAllViews(); // a reload (after a cancel) fills it again

            // Each order item adds one row with the class name and price, then one unpriced row
            // per course name, numbered from 1 within that item. For example, courses A and B
            // produce "  1.A" and "  2.B" under their class row.
            for (int i = 0; i < orderItems.size(); i++) {
                OrderDetail.OrderItemsBean orderItem = orderItems.get(i);
                //组装 商品课程名称
                View cs_title_view = LayoutInflater.from(getContext()).inflate(R.layout.layout_clazz_item, null);
                ll_normal.addView(cs_title_view);  //title
                TextView tv_title = (TextView) cs_title_view.findViewById(R.id.tv_clazz_title);
                TextView tv_price = (TextView) cs_title_view.findViewById(R.id.tv_clazz_price);

                tv_title.setText(orderItem.ClassName);
                tv_price.setText( "￥" + MathUtils.formatCommaAnd2Point(orderItem.Price));

                //组装 子课程名称
                int roll = 1;
                if ((orderItem.CourseName != null) && (orderItem.CourseName.size() > 0)) {
                    for (String s : orderItem.CourseName) {
                        View dzk_view = LayoutInflater.from(getContext()).inflate(R.layout.layout_clazz_item, null);
                        ll_normal.addView(dzk_view);
                        TextView textView_title = (TextView) dzk_view.findViewById(R.id.tv_clazz_title);
                        TextView textView_price = (TextView) dzk_view.findViewById(R.id.tv_clazz_price);
                        textView_title.setText("  " + (roll++) + "." + s);
                        textView_price.setText("");
                    }
                }
            }


            // 组装赠送课程
            if ((orderDetail.Data.GiftProductsList != null) && (orderDetail.Data.GiftProductsList.size() > 0)) {
                // Gift products are appended after the items with a fixed gift tag and a title
                // built from the type name, a hyphen and the gift title.
                for (ProductShoppingCar.GiftClass gift : orderDetail.Data.GiftProductsList) {
                    View cs_title_view = LayoutInflater.from(getContext()).inflate(R.layout.item_trolley_gift_pading, null);
                    ll_normal.addView(cs_title_view);  //title
                    TextView tv_tag = (TextView) cs_title_view.findViewById(R.id.tv_tag);
                    TextView tv_title = (TextView) cs_title_view.findViewById(R.id.tv_title);
                    tv_tag.setText("赠送");
                    tv_title.setText(gift.GivenTypeName + "-" + gift.Title);
                }
            }

            TextView tv_learn_card = (TextView) getView().findViewById(R.id.tv_learn_card);
            TextView tv_coupons = (TextView) getView().findViewById(R.id.tv_coupons);
            TextView tv_balance = (TextView) getView().findViewById(R.id.tv_balance);
            TextView tv_contact = (TextView) getView().findViewById(R.id.tv_contact);

            //学习卡
            if (order.CardPay == 0) {
                // A card payment of exactly 0 hides the learning-card row, and any other value,
                // negative ones included, is shown as a deduction.
                getView().findViewById(R.id.learncard_layout).setVisibility(View.GONE);
            } else {
                getView().findViewById(R.id.learncard_layout).setVisibility(View.VISIBLE);
                tv_learn_card.setText("-¥" + MathUtils.formatCommaAnd2Point(order.CardPay));
            }

            //优惠券
            if ((order.CouponPay != null) && (!"null".equals(order.CouponPay)) && !(Double.valueOf(order.CouponPay + "") < 0.01)) {
                // The coupon row shows only when the amount is present, its text is not "null",
                // and its value is at least 0.01. For example, 0.005 hides the row and 0.01 shows
                // it. If the text does not parse, Double.valueOf throws and initView ends in the
                // catch below.
                getView().findViewById(R.id.coupons_layout).setVisibility(View.VISIBLE);
                tv_coupons.setText("-¥" + MathUtils.formatCommaAnd2Point(order.CouponPay));
            } else {
                getView().findViewById(R.id.coupons_layout).setVisibility(View.GONE);
            }
            //账户余额
            if ((order.BalancePay != null) && (!"null".equals(order.BalancePay)) && !(Double.valueOf(order.BalancePay + "") < 0.01)) {
                // Balance payment follows the same presence check and 0.01 threshold as the coupon
                // row.
                getView().findViewById(R.id.account_lalance_layout).setVisibility(View.VISIBLE);
                tv_balance.setText("-¥" + MathUtils.formatCommaAnd2Point(order.BalancePay));
            } else {
                getView().findViewById(R.id.account_lalance_layout).setVisibility(View.GONE);
            }

            //组装应付金额

            getView().findViewById(R.id.ll_need_pay).setVisibility(View.VISIBLE);
            TextView tv_shipong_price = (TextView) getView().findViewById(R.id.tv_need_pay);
            // A zero or negative amount due is shown as "¥0" instead of being formatted; for
            // example, -5 displays "¥0".
            tv_shipong_price.setText("¥" + (order.NeedPay > 0 ? MathUtils.formatCommaAnd2Point(order.NeedPay) : "0"));

            // The promotion row is always hidden, while the need-pay row above is always shown. A
            // null phone leaves the contact label with an empty value.
            getView().findViewById(R.id.cx_layout).setVisibility(View.GONE);
            tv_contact.setText("联系方式：" + (order.Phone != null ? order.Phone : ""));

            // The banner message follows the same state codes. For pending orders it includes
            // ValidTime as the number of minutes allowed for payment, and any unlisted state gets
            // a generic abnormal-order message.
            if (order.State == 1) {
                tvTitle.setText("请在创建订单后" + order.ValidTime + "分钟内完成支付，否则系统将会自动取消您的订单");
            } else if (order.State == 2) {
                tvTitle.setText("您已完成支付，如对订单有疑问，请联系客服：400-000-0000");
            } else if (order.State == -1) {
                tvTitle.setText("您已取消此订单，如有更多问题，请联系客服：400-000-0000");
            } else if (order.State == -2) {
                tvTitle.setText("您在下单后没有按时完成支付，订单已过期");
            } else if (order.State == -3) {
                tvTitle.setText("此订单已经退款");
            } else {
                tvTitle.setText("异常订单，如有更多问题，请联系客服：400-000-0000");
            }

            // The bottom action bar appears only for pending orders, the same rule that controls
            // the pay button.
            if (order.State == 1) {
                getView().findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.layout_bottom).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // The failure is only logged; the user sees no message and the screen stays partly
            // filled.
            e.printStackTrace();
        }
    }


    /**
     * Left empty because this screen shows no loading indicator for presenter work.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void closeLoading() {

    }

    /**
     * The list callbacks of the shared order contract have no use on a single-order screen.
     */
    @Override
    public void setData(List<Order> data) {

    }

    @Override
    public void addData(List<Order> data) {

    }

    @Override
    public void onLoadFail() {

    }

    @Override
    public void onLoadAll() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; initView registers this listener only on the cancel and pay
        // buttons.
        switch (v.getId()) {
            case R.id.btn_can:
                // Asks for confirmation first. Only the positive action reaches the presenter, and
                // the negative action does nothing.
                DialogUtils.showDialog(getFragmentManager(), getResources().getString(R.string.note), "您确定要取消订单吗？", null, null, new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        // Relies on mPresenter having been set; refreshData is the contract method
                        // that reloads this screen.
                        mPresenter.cancelOrder(orderId);
                    }

                    @Override
                    public void onNegativeActionClicked() {

                    }
                });
                break;
            case R.id.btn_orders_paid_immediately:
                // Hands the same order id to PayActivity under the "orderId" key with request code
                // 23, then finishes the hosting activity.
                Intent goPay = new Intent(getActivity(), PayActivity.class);
                goPay.putExtra("orderId", orderId);
                startActivityForResult(goPay, 23);
                getActivity().finish();
                break;
        }
    }

    @Override
    public void setPresenter(OrderContract.Presenter presenter) {
        // The only place mPresenter is assigned.
        mPresenter = presenter;
    }

    @Override
    public void loadPaidPatternResult(PayMode payResult) {

    }

    @Override
    public void refreshData() {
        // Repeats the detail request, and initView clears the item container before it adds rows
        // again.
        loadOrderDetail();
    }

    @Override
    public void onDestroy() {
        // Forwards destruction to the presenter only when one was set, and does so before the
        // fragment's own teardown.
        if (mPresenter != null) mPresenter.onDestroy();
        super.onDestroy();
    }
}
