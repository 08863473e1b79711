/*
 * Builds the two phone-rebinding GET requests as Rx Observables: checkOldPhone verifies the
 * current phone with its captcha, and bindNewPhone binds a new phone with a captcha and a verify
 * code.
 */
package cn.com.telnevan.i.model;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.bean.my_account.CheckOldPhoneBean;
import cn.com.telnevan.i.okhttp.JsonConvert;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

public class ModifyPhoneModel extends BaseModel {


    public Observable<CheckOldPhoneBean> checkOldPhone(String oldPhone, String code) {
        GetRequest getRequest = OkGo
                .get("https://www.learning-site.example/cas/web/phone/bind/verify/original/json")
                .params("phone", oldPhone)
                .params("phoneCaptcha", code);
        // Tags the request with this model, so OkGo can cancel every request of this model by that
        // tag.
        getRequest.tag(this);
        // The anonymous subclass is required, because JsonConvert reads CheckOldPhoneBean from it;
        // a plain new JsonConvert would parse into Object.
        return getRequest.getCall(new JsonConvert<CheckOldPhoneBean>() {
        }, RxAdapter.<CheckOldPhoneBean>create());
    }


    public Observable<BaseResponse> bindNewPhone(String newPhone, String code, String verifyCode) {
        GetRequest getRequest = OkGo
                .get("https://www.learning-site.example/cas/web/phone/bind/edit/json")
                .params("phone", newPhone)
                .params("phoneCaptcha", code)
                .params("verifyCode", verifyCode);
        getRequest.tag(this);
        return getRequest.getCall(new JsonConvert<BaseResponse>() {
        }, RxAdapter.<BaseResponse>create());
    }


}
