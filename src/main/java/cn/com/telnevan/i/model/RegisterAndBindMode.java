/*
 * Builds the account requests for registration, phone binding, message sending and password
 * recovery as OkGo calls to fixed server endpoints. Each method adds its arguments as named
 * parameters, parses the JSON reply into a BaseResponse through JsonConvert and returns an rx
 * Observable from RxAdapter. bindPhone always sends the tgt read from EduSharedPreferences, and
 * sendMessage sends it only when it is stored.
 */
package cn.com.telnevan.i.model;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.okhttp.JsonConvert;
import cn.com.telnevan.i.utils.EduSharedPreferences;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okrx.RxAdapter;

import rx.Observable;

public class RegisterAndBindMode extends BaseModel {

    /**
     * Sent as POST parameters; no local check that passwordConfirm equals password is made here.
     */
    public Observable<BaseResponse> register(String phone, String password, String passwordConfirm,
                                             String phoneCaptcha) {
        PostRequest postRequest =
                OkGo.post("https://www.learning-site.example/cas/web/register/save/json")
                        .params("phone", phone)
                        .params("password", password)
                        .params("passwordConfirm", passwordConfirm)
                        .params("phoneCaptcha", phoneCaptcha);

        // The empty braces make an anonymous subclass, so the BaseResponse type argument stays in
        // its class signature at runtime; every method below repeats this.
        return postRequest.getCall(new JsonConvert<BaseResponse>() {
        }, RxAdapter.<BaseResponse>create());
    }


    public Observable<BaseResponse> bindPhone(String phone, String phoneCaptcha) {
        // Unlike sendMessage, tgt is always added here, even when the stored value is empty.
        GetRequest getRequest =
                OkGo.get("https://www.learning-site.example/cas/web/phone/bind/save/json")
                        .params("phone", phone)
                        .params("phoneCaptcha", phoneCaptcha)
                        .params("tgt", EduSharedPreferences.getTgt());

        return getRequest.getCall(new JsonConvert<BaseResponse>() {
        }, RxAdapter.<BaseResponse>create());
    }


    public Observable<BaseResponse> sendMessage(String phone, boolean isNewPhone) {
        GetRequest getRequest =
                OkGo.get("https://www.learning-site.example/cas/web/message/send")
                        .params("phone",
                                phone).params("isNewPhone", isNewPhone).params("isApp", true);
        // tgt is only sent when non-empty, so a caller with no stored value still gets a request,
        // just without it.
        if (!EduSharedPreferences.getTgt().isEmpty()) {
            getRequest.params("tgt", EduSharedPreferences.getTgt());
        }

        return getRequest.getCall(new JsonConvert<BaseResponse>() {
        }, RxAdapter.<BaseResponse>create());
    }


    public Observable<BaseResponse> findPassword(String phone, String password,
                                                 String passwordConfirm, String phoneCaptcha) {
        // Same four parameters as register, posted to the password retrieval endpoint instead.
        PostRequest getRequest =
                OkGo.post("https://www.learning-site.example/cas/web/password/retrieve/json")
                        .params("phone", phone)
                        .params("password", password)
                        .params("phoneCaptcha", phoneCaptcha)
                        .params("passwordConfirm", passwordConfirm);

        return getRequest.getCall(new JsonConvert<BaseResponse>() {
        }, RxAdapter.<BaseResponse>create());
    }
}
