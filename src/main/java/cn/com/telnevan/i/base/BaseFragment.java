/*
 * Fragment base shared by the app's screens. It routes NetworkErrorEvents from RxBus to
 * networkError, shows toasts and the loading dialog, and adds a customer-service toolbar item.
 * Subscriptions are registered with RxBus under this fragment and removed in onDestroyView.
 * isRunning is true only between onResume and onPause.
 */
package cn.com.telnevan.i.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CustomerServiceActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.orhanobut.logger.Logger;

import me.yokeyword.fragmentation.SupportFragment;

import rx.Subscription;
import rx.functions.Action1;

public class BaseFragment extends SupportFragment {
    protected boolean isRunning = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 设置相关的事件订阅处理，比如网络错误加载界面处理
     *
     * @param RXBUS_EVENT_TYPE     模块对应的错误标识事件
     * @param multi_status_layout 页面加载状态布局（进度条，加载失败、网络连接失败、登录超时界面）
     */
    public void setRxSubscription(String RXBUS_EVENT_TYPE, MultiStatusLayout multi_status_layout) {
        // Every fragment that calls this receives every NetworkErrorEvent; the event type filter
        // is applied inside the callback.
        Subscription subscription =
                RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                        .subscribe(new Action1<NetworkErrorEvent>() {
                            @Override
                            public void call(NetworkErrorEvent event) {
                                try {
                                    // Only events whose eventType matches update the status layout
                                    // or show the toast.
                                    if (event.eventType.equals(RXBUS_EVENT_TYPE)) {
                                        networkError(event, multi_status_layout);
                                    }
                                    // Runs for every event, matching or not, so an error anywhere
                                    // closes the shared loading dialog.
                                    closeLoading();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        RxBus.getDefault().addSubscription(this, subscription);
    }

    @Override
    public void onResume() {
        isRunning = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunning = false;
    }

    @Override
    public void onDestroyView() {
        // Removes all subscriptions registered under this fragment, so no event reaches a view
        // that has been destroyed.
        RxBus.getDefault().unSubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The loading dialog is shared through DialogUtils, so destroying this fragment closes it
        // even if another screen opened it.
        DialogUtils.disMissLoadingDialog();
        super.onDestroy();
    }

    /**
     * 网络错误回调，此方法可以重写
     */
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multi_status_layout) {
        // With no status layout, the error is shown as a toast instead.
        if (multi_status_layout != null) {
            multi_status_layout.showError();
        } else {
            showToast(R.string.load_error_msg);
        }

        if (event != null) {
            Logger.w("" + event.exception);
        }
    }

    /**
     * Toast显示
     */
    public void showToast(Object msg) {
        // An Integer is treated as a string resource ID. Anything else is shown as its string
        // form, and null becomes the text "null".
        if (msg instanceof Integer) {
            int code = (int) msg;
            // The generic load-error toast is suppressed while the login screen's flag is set.
            if (code == R.string.load_error_msg && LoginOrRegisterActivity.isCreate) {
                return;
            }
            ToastUtils.showToast(BaseApplication.getInstance().getApplicationContext(), code);
        } else {
            ToastUtils.showToast("" + msg);
        }
    }

    /**
     * 加载对话框
     */
    public void showLoading() {
        DialogUtils.showLoadingDialog(getActivity());
    }

    /**
     * 关闭对话框
     */
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }
    protected void buildToolbarCustomerService(Toolbar toolbar){
        toolbar.inflateMenu(R.menu.menu_item);
        // Depends on menu_item declaring a MenuTextView as the action view of R.id.menu_item; a
        // different view type would fail this cast.
        MenuTextView mMenuTextView = (MenuTextView)toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        mMenuTextView.setMenuTextView(getString(R.string.icon_message), v -> {
            // The click can come after the fragment has detached, so a null context skips the
            // navigation.
            if (getContext() != null) {
                //客户
                Intent intent = new Intent(getContext(), CustomerServiceActivity.class);
                startActivity(intent);
          }
        });
    }
}
