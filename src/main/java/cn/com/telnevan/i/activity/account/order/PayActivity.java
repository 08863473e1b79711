/*
 * Shows the payment page for one order and moves it between pending, failed and paid states held
 * in type. onCreate reads the order id and starting state from the intent, fetches the order
 * detail over HTTP, and wires the Alipay and WeChat radio buttons so that picking one asks the
 * server to switch the order's payment pattern. The main button hands off to OrderPayHelper, and a
 * PayResultEvent arriving on RxBus moves the page to paid or failed; showTypeView re-renders after
 * each state change. The RxBus subscription is registered under this activity and released in
 * onDestroy.
 */
package cn.com.telnevan.i.activity.account.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.OrderDetail;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.event.MainPageTabChangeEvent;
import cn.com.telnevan.i.event.PayResultEvent;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.OrderModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.MathUtils;
import cn.com.telnevan.i.utils.OrderPayHelper;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;

import com.lzy.okgo.OkGo;
import com.orhanobut.logger.Logger;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;
import com.rey.material.widget.RadioButton;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PayActivity extends BaseActivity {
    private IWXAPI api;

    /**
     * Page state, one of the FLAG_TYPE_* values: it starts from the intent extra (FLAG_TYPE_PAY
     * when absent) and is overwritten by the order detail and by pay result events.
     */
    public int type;
    public static final String FLAG_TYPE = "type";

    /**
     * 待支付
     */
    public static final int FLAG_TYPE_PAY = 0;

    /**
     * 支付成功
     */
    public static final int FLAG_TYPE_PAY_OK = 1;

    /**
     * 支付失败
     */
    public static final int FLAG_TYPE_PAY_ERROR = 2;

    public ViewGroup payModeLayout;
    public TextView txtPayMode;

    public TextView tv_money, tv_id, tv_order_time, tv_tile;
    public Button btn;

    private MenuTextView menu;

    /**
     * Channel the user last checked, "alipay" or "weixin"; it stays "" until a radio button is
     * checked, and toPay does nothing while it is "".
     */
    private String payType = "";

    public String orderId;
    private OrderModel model;


    public RadioButton rbZfb, rbWx;

    public View zfbLayout, wxLayout;

    /**
     * Channel the server last confirmed for this order; it is "" until an edit succeeds, so the
     * first selection always sends a change request.
     */
    private String orderPayType = "";

    public VerticalSwipeRefreshLayout refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setTitleAndBackspace("");

        model = new OrderModel();

        // initView must run before initEvent, because initEvent attaches listeners to menu,
        // refresh_layout and the radio buttons that initView looks up or creates.
        initView();
        initEvent();

        // The first render uses the state from the intent; getOrder's response may later switch it
        // to paid.
        showTypeView();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When FlavorUtils.isZK() is true, WeChat is hidden and Alipay is preselected, which fires
        // the checked listener and so records "alipay" and requests the pattern change.
        if (FlavorUtils.isZK()) {
            wxLayout.setVisibility(View.GONE);
            rbZfb.setChecked(true);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Dropping every subscription registered under this activity stops pay result events from
     * touching its views after destruction.
     */
    @Override
    protected void onDestroy() {
        // 移除Rxbus订阅
        RxBus.getDefault().unSubscribe(this);

        super.onDestroy();
    }

    private void initView() {

        tv_tile = findViewById(R.id.tv_tile);
        tv_id = (TextView) findViewById(R.id.tv_id);
        tv_money = findViewById(R.id.tv_money);
        tv_order_time = findViewById(R.id.tv_order_time);

        txtPayMode = findViewById(R.id.tv_pay_mode);

        btn = (Button) findViewById(R.id.btn);
        payModeLayout = (ViewGroup) findViewById(R.id.layout_pay_mode);


        rbZfb = findViewById(R.id.rb_zfb);
        rbWx = findViewById(R.id.rb_wx);
        zfbLayout = findViewById(R.id.layout_zfb);
        wxLayout = findViewById(R.id.layout_wx);

        refresh_layout = findViewById(R.id.refresh_layout);

        findViewById(R.id.layout_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZfb();
            }
        });

        findViewById(R.id.layout_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickWx();
            }
        });

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBtnClick();
            }
        });


        // The order id and start state both come from the launching intent; a missing order id
        // makes editPayPatternAndPay return early and is sent as-is to the detail request.
        orderId = getIntent().getStringExtra("orderId");

        type = getIntent().getIntExtra(FLAG_TYPE, FLAG_TYPE_PAY);

        // Asynchronous; the fields it fills and the state it may switch to are applied only when
        // the response arrives.
        getOrder(orderId);

        toolbar.setTitle(R.string.order_payment);

        toolbar.inflateMenu(R.menu.menu_item);
        // The menu item's action view is a MenuTextView, used as a text "refresh" button whose
        // click handler is set in initEvent.
        menu = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menu.setText("刷新");
    }

    public void clickZfb() {
        rbZfb.setChecked(true);
    }

    public void clickWx() {
        rbWx.setChecked(true);
    }

    /**
     * 更改订单的支付方式
     *
     * @param orderID 订单ID
     * @param payType 支付方式标识
     */
    private void editPayPatternAndPay(final String orderID, final String payType) {
        // Without both an order id and a channel there is nothing to switch, so no request is
        // made.
        if (TextUtils.isEmpty(orderID) || TextUtils.isEmpty(payType)) {
            return;
        }

        // Two requests in sequence: first fetch the payment patterns the order allows, then send
        // the id of the one matching payType.
        model.loadPaidPattern(orderID, new LoadObjectListener<PayMode>() {
            @Override
            public void onSuccess(PayMode payMode, Object... objects) {
                if (payMode == null) {
                    return;
                }
                boolean isFind = false;
                // Only the first setting whose payPattern equals payType is used; the break stops
                // after one edit request.
                for (final PayMode.PaySettingBean bean : payMode.paySetting) {
                    if (payType.equals(bean.payPattern)) {
                        isFind = true;
                        model.editPayMode(payMode.orderId, String.valueOf(bean.id), new LoadObjectListener<BaseBean>() {
                            @Override
                            public void onSuccess(BaseBean baseBean, Object... objects) {
                                if (!baseBean.Success) {
                                    Logger.i("更改支付方式失败");
                                    return;
                                }
                                // orderPayType changes only after the server confirms, so
                                // re-checking the same channel while a request is pending sends
                                // another one.
                                orderPayType = bean.payPattern;

                            }

                            @Override
                            public void onFail(Response response, Object... objects) {
                                // The failure message is the first extra object passed by the
                                // model, with a fixed fallback text when none is given.
                                if (objects != null && objects.length > 0) {
                                    showToast(objects[0].toString());
                                } else {
                                    showToast("更改支付方式失败");
                                }
                            }
                        });
                        break;
                    }
                }

                // No allowed pattern matched the chosen channel, so the order keeps its previous
                // payment mode.
                if (!isFind) {
                    ToastUtils.showToastInUIQueue(R.string.str_pay_pattern_error);
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
                Logger.i("获取支付方式失败");
            }
        });
    }

    private void initEvent() {


        // The refresh menu and pull-to-refresh both reload the same order detail.
        menu.setOnClickAnim(view -> {
            getOrder(orderId);
        });

        // Leaving before payment succeeds asks for confirmation; once paid the page closes
        // directly.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type != FLAG_TYPE_PAY_OK) {
                    showBackDialog();
                } else {
                    finish();
                }
            }
        });

        // One shared listener keeps the two buttons mutually exclusive: the checked one stays
        // checked and the other is cleared. Unchecking calls back with isCheck false and is
        // ignored, so only the newly checked button sets payType.
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
                if (isCheck) {
                    boolean zfb = (rbZfb == compoundButton);
                    rbZfb.setChecked(rbZfb == compoundButton);
                    rbWx.setChecked(rbWx == compoundButton);
                    payType = zfb ? "alipay" : "weixin";
                    // Skips the server call when the chosen channel is already the confirmed one,
                    // e.g. checking Alipay again after an "alipay" edit succeeded.
                    if (!orderPayType.equals(payType)) {
                        editPayPatternAndPay(orderId, payType);
                    }
                }

            }
        };
        rbZfb.setOnCheckedChangeListener(listener);
        rbWx.setOnCheckedChangeListener(listener);


        refresh_layout.setOnRefreshListener(() -> {
            refresh_layout.setRefreshing(true);
            getOrder(orderId);
        });

        //监听支付消息回调
        Subscription paySubscription = RxBus.getDefault().toObserverable(PayResultEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<PayResultEvent>() {
                    @Override
                    public void call(PayResultEvent payResultEvent) {
                        // Events are observed on the main thread, so the view updates here run on
                        // the UI thread.
                        if (payResultEvent.isSuccess) {
                            // 支付成功
                            type = FLAG_TYPE_PAY_OK;
                            showTypeView();
                        } else {
                            type = FLAG_TYPE_PAY_ERROR;
                            showTypeView();
                            // 提示支付失败
                            ToastUtils.showToast(R.string.str_pay_error);
                        }
                    }
                });
        // Registering under this activity ties the subscription's lifetime to onDestroy's
        // unSubscribe.
        RxBus.getDefault().addSubscription(this, paySubscription);

    }

    private void showTypeView() {

        // Pending and failed render the same payable view; only paid hides the pay mode, the order
        // time and switches the button to study.
        switch (type) {

            case FLAG_TYPE_PAY:
            case FLAG_TYPE_PAY_ERROR: {

                payModeLayout.setVisibility(View.VISIBLE);
                txtPayMode.setVisibility(View.GONE);
                tv_order_time.setVisibility(View.VISIBLE);

                tv_tile.setText(R.string.need_pay);

                btn.setText(R.string.order_paid_immediately_label);

            }
            break;

            case FLAG_TYPE_PAY_OK: {
                payModeLayout.setVisibility(View.GONE);
                txtPayMode.setVisibility(View.GONE);
                tv_order_time.setVisibility(View.GONE);

                tv_tile.setText(R.string.str_pay_right);

                btn.setText(R.string.go_to_study);

            }
            break;
        }

    }

    /**
     * The button's meaning follows type: pay in the pending or failed states, go to the study area
     * once paid.
     */
    public void onBtnClick() {

        switch (type) {
            case FLAG_TYPE_PAY:
            case FLAG_TYPE_PAY_ERROR:
                toPay(orderId, payType);
                break;
            case FLAG_TYPE_PAY_OK:
                Intent intent = new Intent(this, MainActivity.class);
                // SINGLE_TOP reuses a MainActivity already on top of the stack instead of stacking
                // a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                // Posted after leaving so MainActivity can switch to the study center tab position
                // for the current flavor.
                RxBus.getDefault().post(new MainPageTabChangeEvent(FlavorUtils.getMainStudyCenterPos()));
                break;
        }
    }

    /**
     * 去支付
     *
     * @param orderId 支付的订单号
     * @param payMode 支付方式
     */
    private void toPay(String orderId, String payMode) {
        // Any other value, including the initial "", matches neither branch and starts no payment.
        if ("weixin".equals(payMode)) {
            OrderPayHelper.payByWeChat(PayActivity.this, orderId);
        } else if ("alipay".equals(payMode)) {
            OrderPayHelper.payByAliPay(PayActivity.this, orderId);
        }
    }

    @Override
    public void onBackPressedSupport() {
        // Same back rule as the toolbar navigation button, so both exits behave alike.
        if (type != FLAG_TYPE_PAY_OK) {
            showBackDialog();
        } else {
            finish();
        }
    }

    private void showBackDialog() {
        DialogUtils.showDialog(getSupportFragmentManager(), getResources().getString(R.string.note), getString(R.string.cancel_payment_label),
                "确认离开", "继续支付", new DialogUtils.DialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        // Confirming leave opens the order list and closes this page; choosing to
                        // continue keeps the user here.
                        PayActivity.this.startActivity(new Intent(PayActivity.this, OrderFormActivity.class));
                        PayActivity.this.finish();
                    }

                    @Override
                    public void onNegativeActionClicked() {
                    }
                }, R.style.PaySimpleDialogLight);

    }

    private void getOrder(String orderId) {
        OkGo.get("https://api.shop.example/Order/OrderInfo/OrderDetail")
                .params("orderId", orderId)
                .execute(new JsonCallback<OrderDetail>() {

                    @Override
                    public void onSuccess(OrderDetail result, Call call, Response response) {
                        // The spinner is stopped before the success check so a failed result does
                        // not leave it spinning.
                        refresh_layout.setRefreshing(false);
                        if (!result.Success) {
                            showToast("订单信息获取失败");
                            return;
                        }
                        String str;
                        // 已支付
                        if (result.Data.State == 2) {
                            // State 2 marks the order paid; the order time is not filled because
                            // the paid view hides it.
                            type = FLAG_TYPE_PAY_OK;

                            tv_id.setText(getString(R.string.str_order_id, result.Data.orderNo));
                            // The amount is formatted with thousands separators and two decimals,
                            // wrapped in an HTML font tag coloured from text_org, and rendered
                            // through Html.fromHtml.
                            str = getString(R.string.str_order_need_pay, "<font color='" + getResources().getColor(R.color.text_org) + "'>¥" + MathUtils.formatCommaAnd2Point(result.Data.NeedPay) + "</font>");
                            tv_money.setText(Html.fromHtml(str));

                            showTypeView();
                        // 待支付
                        } else if (result.Data.State == 1) {


                            // State 1 (awaiting payment) leaves type unchanged, so a page already
                            // in the failed state stays failed; both render the payable view.
                            tv_id.setText(getString(R.string.str_order_id, result.Data.orderNo));
                            tv_order_time.setText("下单时间：" + result.Data.CreatedTime);
                            str = getString(R.string.str_order_need_pay, "<font color='" + getResources().getColor(R.color.text_org) + "'>¥" + MathUtils.formatCommaAnd2Point(result.Data.NeedPay) + "</font>");
                            tv_money.setText(Html.fromHtml(str));

                            showTypeView();
                        } else {
                            // Any other order state leaves the fields and the view as they were
                            // and only shows a toast.
                            ToastUtils.showToast("无效的支付订单");
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // The superclass handler runs first, then the spinner is stopped and a
                        // failure toast shown.
                        super.onError(call, response, e);
                        refresh_layout.setRefreshing(false);
                        showToast("订单信息获取失败");
                    }
                });
    }

}
