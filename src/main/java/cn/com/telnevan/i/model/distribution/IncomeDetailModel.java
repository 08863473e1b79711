/*
 * Loads the details of one distribution income record and reports them to a listener only when the
 * reply parses and has Success true.
 */
package cn.com.telnevan.i.model.distribution;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_account.distribution.IncomeDetail;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分销收益详情
 */
public class IncomeDetailModel extends BaseModel {

    public void getIncomeDetail(String incomeId, final LoadObjectListener<IncomeDetail> listener) {
        // The id replaces the literal "%d" in the URL template as text; concatenating with ""
        // turns a null id into the string "null".
        OkGo.get(Urls.MY_ORDER_INCOME_DETAIL.replace("%d", "" + incomeId))
                .tag(this)
                .execute(new JsonCallback<IncomeDetail>() {
                    @Override
                    public void onSuccess(IncomeDetail incomeDetail, Call call, Response response) {
                        // A null bean and a false Success both go to the one-argument onFail, so
                        // the caller gets no server message.
                        if (incomeDetail != null && incomeDetail.Success) {
                            listener.onSuccess(incomeDetail);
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
    }
}
