/*
 * Binds orders to rows and reports button taps through one callback. Each bind hides the divider
 * on the last row and maps State to a status label wrapped in an HTML font tag. It fills in the
 * order number, the amount in text_org colour, the creation time and the pay method. A pending
 * order (State 1) shows the pay and cancel buttons; any other state shows only the detail button.
 * All three buttons call onImmediatelyPay with the order id and their own view id.
 */
package cn.com.telnevan.i.adapter.my_account;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.bean.my_account.Order;

import com.rey.material.widget.Button;

public class OrderFormAdapter extends CommonAdapter<Order> {
    /**
     * May be null, in which case this adapter sets no button listeners.
     */
    private OrderFormAdapterCallback mCallback;
    public OrderFormAdapter(Context context, OrderFormAdapterCallback callback) {
        super(context, R.layout.layout_orders_list_item);
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Order item, int position) {

        View view = holder.getView(R.id.divider);
        // Compares the holder's adapter position with the data size so that only the final row
        // loses its divider.
        if (holder.getAdapterPosition() == getDatas().size()-1) {
            view.setVisibility(View.GONE);
        }else {
            view.setVisibility(View.VISIBLE);
        }

        String status;
        // The default branch shares case 0, so 0 and any unlisted value, such as 3, display "未知".
        switch (item.State){
            case -3:
                status = "已退款";
                break;
            case -2:
                status = "已过期";
                break;
            case -1:
                status = "已取消";
                break;
            case 0:
            default:
                status = "未知";
                break;
            case 1:
                status = "待支付";
                break;
            case 2:
                status = "已支付";
                break;

        }
        // The amount's colour is the resolved text_org int, concatenated straight into the font
        // tag.
        holder.setText(R.id.tv_orders_serialNO,"订单编号："+item.OrderNo)
                .setText(R.id.tv_state,Html.fromHtml(getPaidStatus(item.State, status)))
                .setText(R.id.tv_orders_amount,Html.fromHtml("订单金额："+"<font color='"+mContext.getResources().getColor(R.color.text_org)+"'>"+ item.TotalPriceName+"</font>"))
                .setText(R.id.tv_orders_create_time,mContext.getString(R.string.order_create_time_label)+item.CreatedTime);
        TextView tvOrdersPayPattern = (TextView)holder.getView(R.id.tv_orders_pay_pattern);
        String other =mContext.getResources().getString(R.string.other);
        // A null or empty pay-method name falls back to the "other" string resource.
        String payPatternName = !TextUtils.isEmpty(item.PayPatternName) ? item.PayPatternName :other;
        // Visibility is reset on each bind because rows are recycled.
        tvOrdersPayPattern.setVisibility(View.VISIBLE);
        tvOrdersPayPattern.setText(mContext.getString(R.string.order_pay_pattern_label)+payPatternName);

        Button buttonPaid = (Button)holder.getView(R.id.btn_orders_paid_immediately);
        Button buttonCancel = (Button)holder.getView(R.id.btn_orders_cancel);
        Button buttonDetail = (Button)holder.getView(R.id.btn_orders_detail) ;
        if (item.State==1){
            buttonPaid.setVisibility(View.VISIBLE);
            buttonCancel.setVisibility(View.VISIBLE);
            buttonDetail.setVisibility(View.GONE);

        }else {
            // Any state other than 1 hides the pay button and shows the detail button.
            buttonPaid.setVisibility(View.GONE);
            if (item.State==1){
                buttonCancel.setVisibility(View.VISIBLE);
            }else{
                buttonCancel.setVisibility(View.GONE);
            }
            buttonDetail.setVisibility(View.VISIBLE);
        }

        // Each listener captures this bind's item, so a recycled row reports the order it now
        // shows. The second argument tells the callback which button was tapped.
        if (mCallback!= null) {
            buttonPaid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onImmediatelyPay(item.Id, R.id.btn_orders_paid_immediately);
                }
            });
            buttonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onImmediatelyPay(item.Id, R.id.btn_orders_cancel);
                }
            });
            buttonDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCallback.onImmediatelyPay(item.Id, R.id.btn_orders_detail);
                }
            });
        }

    }

    /**
     * Wraps name in a font tag only for sign 1 (text_org colour) or 2, 3 and -1 (the darker_gray
     * reference string); any other sign returns name unchanged. For example, sign 2 with "已支付"
     * returns that text inside the darker_gray font tag.
     */
    private String getPaidStatus(int sign, String name) {
        String result = name;
        switch (sign) {
            case 1:
                result = "<font color='"+mContext.getResources().getColor(R.color.text_org)+"'>" + result + "</font>";
                break;
            case 2:
                result = "<font color=\"@android:color/darker_gray\">" + result + "</font>";
                break;
            case 3:
                result = "<font color=\"@android:color/darker_gray\">" + result + "</font>";
                break;
            case -1:
                result = "<font color=\"@android:color/darker_gray\">" + result + "</font>";
                break;
        }
        return result;
    }


    /**
     * resId is the view id of the tapped button: pay, cancel or detail.
     */
    public interface OrderFormAdapterCallback {
        void onImmediatelyPay(String orderId, int resId);
    }

}
