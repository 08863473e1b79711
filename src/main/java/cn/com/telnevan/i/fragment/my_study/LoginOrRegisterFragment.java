/*
 * Screen shown in the study center while no user is logged in. It inflates a prompt layout whose
 * login button opens LoginOrRegisterActivity.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.base.BaseFragment;

/**
 * 学习中心未登录时显示：提示登录，点击按钮进入登录/注册页面。
 * 登录成功返回后，MyStudyFragment 在 onResume 中换成 StudyCenterFragment。
 */
public class LoginOrRegisterFragment extends BaseFragment {

    public static LoginOrRegisterFragment newInstance() {
        Bundle args = new Bundle();
        LoginOrRegisterFragment fragment = new LoginOrRegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_login_or_register, container, false);
        // The activity is started without extras, unlike the course-selection entry, which sets
        // "data" to true.
        view.findViewById(R.id.button_login).setOnClickListener(v ->
                startActivity(new Intent(getActivity(), LoginOrRegisterActivity.class)));
        return view;
    }
}
