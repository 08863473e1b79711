/*
 * Builds the account requests for registration, phone binding, SMS codes and password reset. Each
 * method returns an rx Observable made with OkGo's getCall, a JsonConvert for the response type
 * and RxAdapter, instead of running a callback, so the caller handles the result by subscribing.
 * The POST methods send a JSON body built from a string map through org.json, while bindPhone
 * sends query parameters that include the stored token.
 */
package cn.com.telnevan.i.model;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.bean.RegisterBean;
import cn.com.telnevan.i.okhttp.JsonConvert;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.MD5Utils;

import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

/**
 * 注册、绑定手机号、获取短信验证码、找回密码
 */

public class RegisterAndBindModel extends BaseModel {

    /**
     * 注册
     */
    public Observable<RegisterBean> register(String phone, String password, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("captcha", captcha);
        // Every registration sends the fixed sourceType "edu" alongside the user's input.
        params.put("sourceType", "edu");
        JSONObject jsonObject = new JSONObject(params);
        return OkGo.<RegisterBean>post("https://api.coursehub.example/BaseUser/Login/RegisterUser")
                .upJson(jsonObject.toString())
                .getCall(new JsonConvert<RegisterBean>() {
                }, RxAdapter.<RegisterBean>create());
    }

    /**
     * 绑定手机号
     */
    public Observable<BaseResponse> bindPhone(String phone, String captcha) {
        // This is a GET whose tgt parameter is the token read from EduSharedPreferences when the
        // method is called, not when the Observable is subscribed to.
        return OkGo.<BaseResponse>get("https://api.coursehub.example/cas/web/phone/bind/save/json")
                .params("phone", phone)
                .params("phoneCaptcha", captcha)
                .params("tgt", EduSharedPreferences.getToken())
                .params("os", "android")
                .params("channel", BaseApplication.sUmengChannel)
                .getCall(new JsonConvert<BaseResponse>() {
                }, RxAdapter.<BaseResponse>create());
    }

    /**
     * 获取短信验证码
     */
    public Observable<BaseResponse> sendMessage(String phone, boolean forBindYHK) {
        // time is the current epoch milliseconds as a decimal string. code is the MD5 of time, a
        // fixed string and the phone number joined in that order, and both time and code are sent,
        // so the same phone yields a different code each millisecond.
        String time = System.currentTimeMillis() + "";
        String code = MD5Utils.encodeMD5String(time + "<SMS_SIGN_SALT>" + phone);
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("time", time);
        params.put("code", code);
        // The "type" field is added with the value "0" only when forBindYHK is true; otherwise it
        // is absent from the body.
        if (forBindYHK) {
            params.put("type", "0");
        }
        JSONObject jsonObject = new JSONObject(params);
        return OkGo.<BaseResponse>post("https://api.coursehub.example/BaseUser/Login/GetValidityCode2")
                .upJson(jsonObject.toString())
                .getCall(new JsonConvert<BaseResponse>() {
                }, RxAdapter.<BaseResponse>create());
    }

    /**
     * 找回密码
     */
    public Observable<BaseResponse> findPassword(String phone, String regitPassword, String confirmPassword, String captcha) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        // The password and its confirmation are both sent as entered; this method does not compare
        // them.
        params.put("password", regitPassword);
        params.put("repassword", confirmPassword);
        params.put("captcha", captcha);
        JSONObject jsonObject = new JSONObject(params);
        return OkGo.<BaseResponse>post("https://api.coursehub.example/BaseUser/Login/ResetPassWord")
                .upJson(jsonObject.toString())
                .getCall(new JsonConvert<BaseResponse>() {
                }, RxAdapter.<BaseResponse>create());
    }
}
