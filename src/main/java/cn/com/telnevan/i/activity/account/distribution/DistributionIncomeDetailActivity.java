/*
 * Shows the detail of one distribution income record, identified by the INCOME_ID string extra.
 * IncomeDetailModel loads the record, and the listener fills the fixed text views and inflates one
 * row per course into layout_content. onFail does nothing, so on failure the views keep their
 * layout defaults. onDestroy releases the model and removes the added rows before the superclass
 * teardown.
 */
package cn.com.telnevan.i.activity.account.distribution;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_account.distribution.IncomeDetail;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.distribution.IncomeDetailModel;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.MathUtils;

import okhttp3.Response;

/**
 * 收益详情
 */
public class DistributionIncomeDetailActivity extends BaseActivity {

    /**
     * This is the intent extra key read in initView; callers must put the income id under it as a
     * String.
     */
    public static final String INCOME_ID = "income_id";
    /**
     * 收益
     */
    TextView text_view_income;
    /**
     * 收益状态
     */
    TextView text_view_income_status;
    /**
     * 下单时间
     */
    TextView text_view_order_time;
    /**
     * 订单状态
     */
    TextView text_view_order_state;
    /**
     * 下单用户名称
     */
    TextView text_view_order_user_name;
    /**
     * 订单金額
     */
    TextView text_view_order_money;
    /**
     * 佣金比例
     */
    TextView text_view_commission_ratio;
    /**
     * 订单提醒
     */
    TextView text_view_order_tip;
    /**
     * 实际支付金額
     */
    TextView text_view_actual_money;
    /**
     *内容项布局
     */
    LinearLayout layout_content;
    /**
     * The model is created in onCreate before initView, because initView issues the detail request
     * through it.
     */
    private IncomeDetailModel mModle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_details);
        setTitleAndBackspace("收益详情");
        mModle = new IncomeDetailModel();
        initView();
    }

    private void initView() {
        text_view_income = (TextView) findViewById(R.id.text_view_income);
        text_view_income_status = (TextView) findViewById(R.id.text_view_income_status);
        text_view_order_time = (TextView) findViewById(R.id.text_view_order_time);
        text_view_order_state = (TextView) findViewById(R.id.text_view_order_state);
        text_view_order_user_name = (TextView) findViewById(R.id.text_view_order_user_name);
        text_view_order_money = (TextView) findViewById(R.id.text_view_order_money);
        text_view_commission_ratio = (TextView) findViewById(R.id.text_view_commission_ratio);
        text_view_order_tip = (TextView) findViewById(R.id.text_view_order_tip);
        text_view_actual_money = (TextView) findViewById(R.id.text_view_actual_money);
        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        mModle.getIncomeDetail(getIntent().getStringExtra(INCOME_ID), new LoadObjectListener<IncomeDetail>() {
            @Override
            public void onSuccess(IncomeDetail incomeDetail, Object... args) {
                //收益
                text_view_income.setText(MathUtils.formatCommaAnd2Point(incomeDetail.income));
                //收益状态
                text_view_income_status.setText("元 (" + incomeDetail.statusName + ")");
                // The tip is shown only when it is non-empty; otherwise it is set to GONE so it
                // takes up no space.
                if (!TextUtils.isEmpty(incomeDetail.tip)) {
                    text_view_order_tip.setText(incomeDetail.tip);
                    text_view_order_tip.setVisibility(View.VISIBLE);
                } else {
                    text_view_order_tip.setVisibility(View.GONE);
                }
                //下单时间
                text_view_order_time.setText(AppUtils.formatTime(incomeDetail.createTime));
                //订单状态
                text_view_order_state.setText(incomeDetail.orderStatusName);
                //下单用户名称
                text_view_order_user_name.setText(incomeDetail.user);
                //订单金額
                text_view_order_money.setText(MathUtils.formatCommaAnd2Point(incomeDetail.totalPrice));
                //实际支付金額
                text_view_actual_money.setText(MathUtils.formatCommaAnd2Point(incomeDetail.actualPay));
                //佣金比例
                String str;
                // Whole percentages drop the decimal point. For example, 12.5 shows "12.5%" while
                // 10.0 shows "10%".
                if (incomeDetail.percent - (int)incomeDetail.percent > 0) {
                    str = incomeDetail.percent + "%";
                }else {
                    str = (int)incomeDetail.percent + "%";
                }
                text_view_commission_ratio.setText(str);
                //动态添加布局
                for (IncomeDetail.CoursesBean coursesBean : incomeDetail.courses) {
                    // The row is inflated with a null parent, so its layout parameters are built
                    // explicitly below before it is added.
                    ViewGroup mViewGroup = (ViewGroup) LayoutInflater.from(DistributionIncomeDetailActivity.this).inflate(R.layout.layout_distribution_income_detail_coutse_item, null);
                    TextView txtName = mViewGroup.findViewById(R.id.text_view_distribution_detail_course_name);
                    if (coursesBean.isCanceled) {
                        txtName.setText("《" + coursesBean.courseName + "》");
                        mViewGroup.findViewById(R.id.text_view_distribution_detail_cancel).setVisibility(View.VISIBLE);
                    } else {
                        txtName.setText("《" + coursesBean.courseName + "》");
                        mViewGroup.findViewById(R.id.text_view_distribution_detail_cancel).setVisibility(View.GONE);
                    }
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The top margin from padding_10_dp spaces each course row from the one above
                    // it.
                    mLayoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.padding_10_dp), 0, 0);
                    layout_content.addView(mViewGroup, mLayoutParams);
                }
            }

            @Override
            public void onFail(Response response, Object... args) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        // The null checks guard teardown in case the model or layout was never assigned.
        if (mModle != null) {
            mModle.onDestroy();
        }
        if (layout_content != null) {
            layout_content.removeAllViews();
        }
        super.onDestroy();
    }
}
