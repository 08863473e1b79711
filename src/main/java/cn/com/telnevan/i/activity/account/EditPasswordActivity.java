/*
 * Lets the user change the login password through a submit item in the toolbar. Its click checks
 * the three fields in order and stops at the first failure with a toast. It then posts old, new
 * and confirm values as JSON. On success it sends a message to the application's logout handler so
 * the user must log in again, then closes. On a server rejection it shows the server's Msg.
 */
package cn.com.telnevan.i.activity.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.ValidateErrors;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MenuTextView;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.rey.material.widget.EditText;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 修改登录密码页
 */
public class EditPasswordActivity extends BaseActivity {

    public EditText edit_old_password; // 旧密码
    public EditText edit_new_password; // 新密码
    public EditText edit_new_password_verify; // 新密码确认

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_edit);
        setTitleAndBackspace("修改密码");

        edit_old_password = (EditText) findViewById(R.id.edit_old_password);
        edit_new_password = (EditText) findViewById(R.id.edit_new_password);
        edit_new_password_verify = (EditText) findViewById(R.id.edit_new_password_verify);

        // The menu_item action view must be a MenuTextView, or the cast below throws.
        toolbar.inflateMenu(R.menu.menu_item);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_item);
        MenuTextView menuTextView = (MenuTextView) menuItem.getActionView();
        menuTextView.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {

                // All checks use trimmed text, so a field of only spaces counts as empty.
                if (TextUtils.isEmpty(edit_old_password.getText().toString().trim())) {
                    ToastUtils.showToast("旧密码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(edit_new_password.getText().toString().trim())) {
                    ToastUtils.showToast("新密码不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(edit_new_password_verify.getText().toString().trim())) {
                    ToastUtils.showToast("确认密码不能为空！");
                    return;
                }

                // Length is measured after trimming: " abcd " becomes "abcd", length 4, which is
                // below 5 and rejected.
                if (edit_new_password.getText().toString().trim().length()<5) {
                    ToastUtils.showToast("新密码不能少于5位！");
                    return;
                }

                if (edit_new_password_verify.getText().toString().trim().length()<5) {
                    ToastUtils.showToast("确认密码不能少于5位！");
                    return;
                }

                // Both values are compared after trimming, so "abcde" and "abcde " are treated as
                // equal.
                if (!edit_new_password.getText().toString().trim().equals(edit_new_password_verify.getText().toString().trim())) {
                    ToastUtils.showToast("新密码和确认密码不一致！");
                    return;
                }
                DialogUtils.showLoadingDialog(EditPasswordActivity.this);
                // The shared base parameter map is extended with the three trimmed values and sent
                // as the JSON body.
                Map<String, String> paramsMap = ParamsUtils.getMap();
                paramsMap.put("oldPW",edit_old_password.getText().toString().trim());
                paramsMap.put("newPW",edit_new_password.getText().toString().trim());
                paramsMap.put("confirmPW",edit_new_password_verify.getText().toString().trim());
                OkGo.post("https://api.learning.example/BaseUser/BaseUser/ChangePassWord").upJson(JSON.toJSONString(paramsMap)).execute(new JsonCallback<ValidateErrors>() {
                    @Override
                    public void onSuccess(ValidateErrors validateErrors, Call call, Response response) {
                        DialogUtils.disMissLoadingDialog();
                        // Success false keeps the user on this screen with the server's Msg.
                        if (validateErrors.Success) {

                            // 发送退出登录消息，要求重新登录
                            Message message = new Message();
                            // The bundle carries the LOGIN_MESSAGE text for the login screen, and
                            // what is 0. The activity finishes right after the message is queued.
                            Bundle bundle = new Bundle();
                            bundle.putString(LoginOrRegisterActivity.LOGIN_MESSAGE, "密码修改成功,请重新登录!");
                            message.setData(bundle);
                            message.what = 0;
                            BaseApplication.getInstance().getLogoutHandler().sendMessage(message);
                            EditPasswordActivity.this.finish();

                        } else {
                            ToastUtils.showToast(validateErrors.Msg);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // A null exception still shows a toast, reading "错误：" with nothing after
                        // it.
                        ToastUtils.showToast("错误：" + (e != null ? e.getMessage() : ""));
                    }
                });





            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
