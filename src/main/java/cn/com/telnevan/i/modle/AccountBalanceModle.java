/*
 * Fetches the signed-in account's money data over HTTP GET and hands the result to a listener. The
 * two loadBalance overloads are told apart only by listener type: one returns the transaction log
 * as a list, the other the current balance object. Each request is added to the inherited list
 * after execute is called. Every network error reaches the listener as a failure carrying the
 * response, which may be null.
 */
package cn.com.telnevan.i.modle;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_account.AccountTransactionRecord;
import cn.com.telnevan.i.bean.my_account.Balance;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class AccountBalanceModle extends BaseModle {
    public AccountBalanceModle() {
    }

    /**
     * Asks for page 1 with pageCount 1000, so up to 1000 log entries arrive in one call. A null
     * parsed list counts as failure, while an empty list is still passed to onSuccess.
     */
    public void loadBalance(final LoadDataListener<AccountTransactionRecord> listener) {
        GetRequest quest = OkHttpUtils.get("http://portal.learning-site.example/sale/home/user/my/balance/logs/list/1?pageCount=1000");
        quest.execute(new JsonMapCallback<AccountTransactionRecord>(AccountTransactionRecord.class) {
            @Override
            public void onSuccess(List<AccountTransactionRecord> accountTransactionRecords, Call call, Response response) {
                if (accountTransactionRecords == null) {
                    listener.onFail(response);
                } else {
                    listener.onSuccess(accountTransactionRecords);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // super.onError runs first, so the shared callback's own error handling happens
                // before the listener is told.
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
        list.add(quest);
    }

    public void loadBalance(final LoadObjectListener<Balance> listener) {
        GetRequest quest = OkHttpUtils.get("http://portal.learning-site.example/sale/home/user/my/balance/view");
        quest.execute(new JsonCallback<Balance>() {
            @Override
            public void onSuccess(Balance balance, Call call, Response response) {
                // A parsed Balance whose success flag is false is treated like a missing body and
                // reported as a failure.
                if (balance != null && balance.success) {
                    listener.onSuccess(balance);
                } else {
                    listener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                listener.onFail(response);
            }
        });
        list.add(quest);
    }
}
