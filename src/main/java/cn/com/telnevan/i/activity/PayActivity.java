/*
 * Shows a submitted order's details and drives its payment, switching between a to-pay state and a
 * paid state. The order id and initial state arrive in the launching intent, and the order details
 * are fetched once on creation. The button either requests payment parameters and hands them to
 * AliPayUtils or, once paid, returns to MainActivity. After launch, type changes only through
 * PayResultEvent messages received on RxBus, which also redraw the title, button and icon. Leaving
 * before payment succeeds goes through a confirmation dialog.
 */
package cn.com.telnevan.i.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.OrderFormActivity;
import cn.com.telnevan.i.alipay.AliPayUtils;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.creadt_order.AliPayOrder;
import cn.com.telnevan.i.bean.my_account.OrderDetail;
import cn.com.telnevan.i.event.PayResultEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.TimeUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okhttputils.OkHttpUtils;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PayActivity extends BaseActivity {


    @BindView(R.id.iv)
    public ImageView iv;
    @BindView(R.id.tv_tile)
    public TextView tv_tile;
    @BindView(R.id.tv_id)
    public TextView tv_id;
    @BindView(R.id.tv_money)
    public TextView tv_money;
    @BindView(R.id.tv_pay_type)
    public TextView tv_pay_type;
    @BindView(R.id.tv_order_time)
    public TextView tv_order_time;
    @BindView(R.id.btn)
    public Button btn;
    /**
     * Order id from the intent extra orderId; it is used in both request URLs.
     */
    public String orderId;
    /**
     * Current screen state, one of the FLAG_TYPE_* values; the button, back and navigation
     * handlers all read it.
     */
    public int type;
    public static final String FLAG_TYPE = "type";
    public static final int FLAG_TYPE_PAY = 0;
    public static final int FLAG_TYPE_PAY_OK = 1;
    public static final int FLAG_TYPE_PAY_ERROR = 2;

    private Subscription rxSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);

        setTitleAndBackspace("");
        // Binding must happen before initView and showTypeView, which touch the bound views.
        ButterKnife.bind(this);

        initView();
        initEvent();

        // Redraws only for PAY_ERROR and PAY_OK; the default PAY state keeps the layout's own
        // title, button text and icon.
        showTypeView();
    }

    private void initView() {
        orderId = getIntent().getStringExtra("orderId");
        // Defaults to FLAG_TYPE_PAY when the extra is absent.
        type = getIntent().getIntExtra(FLAG_TYPE, FLAG_TYPE_PAY);

        getOrder(orderId);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the paid state the navigation click does nothing; otherwise it asks before
                // leaving.
                if (type != FLAG_TYPE_PAY_OK) {
                    showBackDialog();
                }
            }
        });
    }

    private void initEvent() {
        rxSubscription = RxBus.getDefault().toObserverable(PayResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayResultEvent>() {
                    @Override
                    public void call(PayResultEvent payResultEvent) {
                        if (payResultEvent.isSuccess) {
                            type = FLAG_TYPE_PAY_OK;
                            showTypeView();
                        } else {
                            type = FLAG_TYPE_PAY_ERROR;
                            showTypeView();
                            // A failure switches to the error state, so the next button press
                            // starts another payment attempt.
                            ToastUtils.showToast(PayActivity.this, "支付失败，请重试！");
                        }
                    }
                });
    }


    private void showTypeView() {
        switch (type) {
            case FLAG_TYPE_PAY_ERROR:
                tv_tile.setText("订单待支付!");
                btn.setText("立即支付");
                iv.setImageResource(R.mipmap.ic_order_pay);
                break;
            case FLAG_TYPE_PAY_OK:
                tv_tile.setText("订单支付成功!");
                btn.setText("开始学习");
                iv.setImageResource(R.mipmap.ic_order_ok);
                break;
        }
    }

    /**
     * Dispatches by state: 0 and 2 both start a payment attempt, and 1 leaves to MainActivity.
     */
    @OnClick(R.id.btn)
    public void onBtnClick() {
        if (type == FLAG_TYPE_PAY || type == FLAG_TYPE_PAY_ERROR) {
            getOrder_Pay_Info(orderId);
        } else if (type == FLAG_TYPE_PAY_OK) {
            Intent intent = new Intent(PayActivity.this, MainActivity.class);
            // SINGLE_TOP reuses MainActivity if it is already at the top of the task instead of
            // stacking a new copy, and finish removes this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressedSupport() {
        if (type != FLAG_TYPE_PAY_OK) {
            showBackDialog();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops later PayResultEvents from calling showTypeView on a destroyed
        // activity's views.
        if (rxSubscription != null && !rxSubscription.isUnsubscribed()) {
            rxSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void showBackDialog() {
        DialogUtils.showDialog(getSupportFragmentManager(), getResources().getString(R.string.note),
                getString(R.string.cancel_payment_label), "继续支付", "确认离开", new DialogUtils.OnDialogListener() {
                    // The positive action adds no behaviour, so the user stays on this screen.
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {

                    }

                    @Override
                    public void onNegativeActionClicked() {
                        // The negative action opens OrderFormActivity and closes this screen.
                        startActivity(new Intent(PayActivity.this, OrderFormActivity.class));
                        finish();
                    }
                });
    }


    private void getOrder(String id) {
        OkHttpUtils
                .get(String.format("https://shop.example/sale/home/user/my/orders/submited/%s/json", id))
                .execute(new JsonCallback<OrderDetail>() {

                    @Override
                    public void onSuccess(OrderDetail orderDetail, Call call, Response response) {
                        // Fields are filled only when the response reports success; otherwise the
                        // views keep their layout text.
                        if (orderDetail.success) {
                            tv_id.setText(getString(R.string.str_order_id, orderDetail.order.serialNo));
                            tv_order_time.setText("下单时间：" + TimeUtils.formatNextDay("", orderDetail.order.createdTime));
                            // needPay is parsed with Double.valueOf, formatted by MathUtils and
                            // wrapped in a font tag, and Html.fromHtml turns that markup into
                            // styled text for tv_money.
                            String m = getString(R.string.str_order_need_pay, "<font color=\"@android:color/holo_orange_dark\">￥" + MathUtils.formatCommaAnd2Point(Double.valueOf(orderDetail.order.needPay)) + "</font>");
                            tv_money.setText(Html.fromHtml(m));
                            // Only the payplatform pattern sets a pay-type label; other values
                            // leave tv_pay_type unchanged.
                            if ("payplatform".equals(orderDetail.order.payPatternType)) {
                                tv_pay_type.setText(getString(R.string.str_pay_type, "支付宝"));
                            }
                        }
                    }
                });
    }

    private void getOrder_Pay_Info(String id) {
        // The loading dialog is dismissed on both the success and the error path below, so a
        // finished request closes it either way.
        DialogUtils.showLoadingDialog(this);
        OkHttpUtils
                .get(String.format("https://shop.example/sale/home/user/my/pay/alipay/%s/json", id))
                .execute(new JsonCallback<AliPayOrder>() {

                    @Override
                    public void onSuccess(AliPayOrder aliPayOrder, Call call, Response response) {
                        DialogUtils.disMissLoadingDialog();
                        if (aliPayOrder.success) {
                            // The action string from the server is passed unchanged to
                            // AliPayUtils.pay.
                            AliPayUtils.pay(PayActivity.this, aliPayOrder.action);
                        } else {
                            ToastUtils.showToast(PayActivity.this, "支付失败，请重试！");
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // The base callback's error handling runs first, then the dialog is closed
                        // and a failure toast is shown; type is not changed here.
                        super.onError(call, response, e);
                        DialogUtils.disMissLoadingDialog();
                        ToastUtils.showToast(PayActivity.this, "支付失败，请重试！");
                    }
                });
    }
}
