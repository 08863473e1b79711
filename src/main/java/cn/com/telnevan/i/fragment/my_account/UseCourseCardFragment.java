/*
 * Lets the user activate a course card by entering its number and activation code. submit checks
 * both fields, then submitCourseCard posts the trimmed values. A successful result opens
 * CourseMultipleFragment with the returned info, and any failure shows the server's message or a
 * fixed fallback. The loading dialog shown before the request is closed in the success callback,
 * on a reported network error, or when the view is destroyed.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.CourseCardInfo;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.lzy.okgo.OkGo;
import com.rey.material.widget.EditText;

import okhttp3.Call;
import okhttp3.Response;

public class UseCourseCardFragment extends BaseBackFragment {

    /**
     * Card number input; its trimmed text is sent as the idHolder parameter.
     */
    EditText editNumber;
    // 激活码
    EditText editPassword;
    Toolbar toolbar;

    private String TOOLBAR_TITLE = "开课卡";

    public static UseCourseCardFragment newInstance() {
        Bundle args = new Bundle();
        UseCourseCardFragment fragment = new UseCourseCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_card, container, false);

        editNumber = view.findViewById(R.id.edit_course_card_number);
        editPassword = view.findViewById(R.id.edit_course_card_password);
        toolbar = view.findViewById(R.id.toolbar);

        view.findViewById(R.id.btn_course_card_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        initToolbarNav(toolbar, TOOLBAR_TITLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismisses a dialog still open from a pending request, so it does not outlive the form.
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Checks the number first and returns at the first empty field, so only one error shows at a
     * time, and whitespace-only input counts as empty. Example: "  1234 " passes and is sent as
     * "1234".
     */
    public void submit() {
        if (editNumber.getText().toString().trim().isEmpty()) {
            editNumber.setHelper("不能有空格");
            editNumber.setError("开课卡号不能为空");
            return;
        }

        if (editPassword.getText().toString().trim().isEmpty()) {
            editPassword.setHelper("不能有空格");
            editPassword.setError("激活码不能为空");
            return;
        }

        submitCourseCard(editNumber.getText().toString().trim(), editPassword.getText().toString().trim());
    }

    /**
     * 提交开课卡请求
     */
    private void submitCourseCard(String number, String password) {
        DialogUtils.showLoadingDialog(getContext());
        OkGo.post("https://api.example/lms/home/my/clazz/card/save")
                .params("idHolder", number)
                .params("password", password)
                .execute(new JsonCallback<CourseCardInfo>() {
                    @Override
                    public void onSuccess(CourseCardInfo info, Call call, Response response) {
                        DialogUtils.disMissLoadingDialog();

                        // A null result and a failure with no message both fall back to the same
                        // generic text.
                        if (info == null) {

                            showToast("开课失败,请检查卡号和激活码");

                        } else {

                            if (info.Success) {
                                start(CourseMultipleFragment.newInstance(info));
                            } else {
                                if (TextUtils.isEmpty(info.Msg)){
                                    showToast("开课失败,请检查卡号和激活码");
                                }else {
                                    showToast(info.Msg);
                                }
                            }
                        }

                    }
                });
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multiStatusLayout) {
        DialogUtils.disMissLoadingDialog();
    }
}
