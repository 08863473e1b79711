/*
 * Fetches the account balance on each start() and gives it to the view, or shows a toast when the
 * reply fails or says Success is false. The request is tagged with the presenter, which lets
 * onDestroy find and cancel it.
 */
package cn.com.telnevan.i.presenter;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_account.Balance;
import cn.com.telnevan.i.contract.AccountBalanceContract;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 账户余额：余额和使用记录一次取回 {Success, Msg, Balance, tradeList}
 */
public class AccountBalancePresenter implements AccountBalanceContract.Presenter {
    private AccountBalanceContract.View mView;

    public AccountBalancePresenter(AccountBalanceContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        OkGo.get(Urls.URL_ACCOUNT_BALANCE)
                .tag(this)
                .execute(new JsonCallback<Balance>() {
                    @Override
                    public void onSuccess(Balance balance, Call call, Response response) {
                        if (balance != null && balance.Success) {
                            mView.loadBalanceResult(balance);
                        } else {
                            // The server's Msg is preferred, with a fixed text as the fallback
                            // when there is no reply or no Msg.
                            ToastUtils.showToast(balance == null || balance.Msg == null ? "获取余额失败" : balance.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // super logs the URL and the exception; only the toast is added here.
                        super.onError(call, response, e);
                        ToastUtils.showToast("获取余额失败");
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels the request from start() by the tag it was given there.
        OkGo.getInstance().cancelTag(this);
    }
}
