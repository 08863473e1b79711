/*
 * Fetches the latest app version information for a listener. It also fetches the purchase
 * agreement and caches it in BaseApplication, with no callback to anyone. Both are tagged GETs
 * parsed by JsonCallback.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.APPUpdateBean;
import cn.com.telnevan.i.bean.AgreementBean;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新Model
 */
public class UpdateModel extends BaseModel {

    /**
     * 获取最新版本信息
     */
    public void checkUpdate(final LoadObjectListener listener) {
        OkGo.get(Urls.getUpdateUrl())
                .tag(this)
                .execute(new JsonCallback<APPUpdateBean>() {
                    @Override
                    public void onSuccess(APPUpdateBean appUpdateBean, Call call, Response response) {
                        // Only a null check is made and the Success flag is not read; the listener
                        // is a raw type, so the bean is handed over as a plain Object.
                        if (appUpdateBean != null) {
                            listener.onSuccess(appUpdateBean);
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

    /**
     * 获取购买协议，保存到Application供下单时使用
     */
    public void getAgreement() {
        OkGo.get(Urls.URL_AGREEMENT)
                .tag(this)
                .execute(new JsonCallback<AgreementBean>() {
                    @Override
                    public void onSuccess(AgreementBean agreementBean, Call call, Response response) {
                        // A null agreement or a failed request leaves any agreement already saved
                        // unchanged, because onError is not overridden and nothing else is called.
                        if (agreementBean != null) {
                            BaseApplication.getInstance().saveAgreement(agreementBean);
                        }
                    }
                });
    }
}
