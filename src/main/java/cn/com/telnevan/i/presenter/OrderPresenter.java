/*
 * Presents a paged order list and order actions through OrderModel. start() triggers
 * refreshAllData, which replaces the view's list, while loadAllMore appends the next batch. Both
 * report data, end-of-data or failure to the view and close the loading indicator in each case.
 * Pay-mode lookup, cancellation and pay-mode change are single requests whose results become view
 * calls or toasts. A successful cancellation asks the view to refresh its data.
 */
package cn.com.telnevan.i.presenter;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.contract.OrderContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.OrderModel;

import java.util.List;

import okhttp3.Response;

public class OrderPresenter implements OrderContract.Presenter {
    private OrderContract.View mView;

    private OrderModel mModle;

    public OrderPresenter(OrderContract.View fragment) {
        mView = fragment;
        mModle = new OrderModel();
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        refreshAllData();
    }

    @Override
    public void onDestroy() {
        mModle.onDestroy();
    }

    @Override
    public void refreshAllData() {
        // The loading indicator is shown only for a full refresh. Each of the three callbacks
        // below closes it.
        mView.showLoading();
        mModle.refreshAllData(new LoadDataListener<Order>() {
            public void onSuccess(List<Order> list) {
                // setData replaces the shown list, whereas loadAllMore uses addData to append.
                mView.setData(list);
                mView.closeLoading();
            }

            public void onLoadAll() {
                // The model reports that nothing more is available. The view is told through
                // onLoadAll rather than through an empty data call.
                mView.onLoadAll();
                mView.closeLoading();
            }

            public void onFail(Response response) {
                mView.onLoadFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadAllMore() {
        // Unlike refreshAllData, no showLoading comes before this request, yet every callback
        // still calls closeLoading.
        mModle.loadAllMore(new LoadDataListener<Order>() {
            public void onSuccess(List<Order> list) {
                mView.addData(list);
                mView.closeLoading();
            }

            public void onLoadAll() {
                mView.onLoadAll();
                mView.closeLoading();
            }

            public void onFail(Response response) {
                mView.onLoadFail();
                mView.closeLoading();
            }
        });
    }

    @Override
    public void loadPaidPattern(String orderNo) {
        mModle.loadPaidPattern(orderNo, new LoadObjectListener<PayMode>() {
            @Override
            public void onSuccess(PayMode payModes, Object... extras) {
                // The PayMode object goes to the view as received. A failure shows the generic
                // load error string instead.
                mView.loadPaidPatternResult(payModes);
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void cancelOrder(String orderNo) {
        mModle.cancelOrder(orderNo, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                // After cancelling, the view is asked to refresh instead of the presenter changing
                // the list itself.
                mView.showToast("取消完成");
                mView.refreshData();
            }

            @Override
            public void onFail(Response response, Object... extras) {
                mView.showToast(R.string.load_error_msg);
            }
        });
    }

    @Override
    public void editPayMode(String orderNo, String payModeId){
        mModle.editPayMode(orderNo, payModeId, new LoadObjectListener<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Object... extras) {
                // No refresh follows a pay-mode change; only a confirmation toast is shown.
                mView.showToast("修改完成");
            }

            @Override
            public void onFail(Response response, Object... extras) {
                // When extras is not null and not empty, its first element is shown as the message.
                // Otherwise a fixed text is used.
                if (extras != null && extras.length > 0){
                    mView.showToast(extras[0].toString());
                }else {
                    mView.showToast("更改支付方式失败");
                }
            }
        });

    }
}
