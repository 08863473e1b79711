/*
 * Links a third-party social login (access token, openid and platform) to an existing account that
 * the user identifies by username and password. newInstance packs these values into the arguments,
 * with the platform coded as an int. init decodes them into fields when the view is created.
 * onSubmit passes everything to LoginUtil.bind. On success it posts a LoginEvent, sets RESULT_OK
 * on the hosting activity and finishes it; a failure or new-user reply leaves the screen
 * unchanged.
 */
package cn.com.telnevan.i.fragment.login_register;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.model.RegisterAndBindModel;
import cn.com.telnevan.i.utils.RxBus;

import com.rey.material.widget.EditText;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**绑定已有账号*/
public class BindUserFragment extends BaseBackFragment {
private final static String ACCESSTOKEN_KEY = "accessToken";
private final static String OPENID_KEY = "openid";
private final static String PLATFORM_KEY = "platform";
/**
 * The platform enum is stored as an int code that init maps back: WEIXIN is 0, QQ is 1 and SINA is
 * 2. Any other platform keeps -1.
 */
public static BindUserFragment newInstance(String accessToken, String openid, SHARE_MEDIA platform){
    Bundle bundle = new Bundle();
    bundle.putString(ACCESSTOKEN_KEY,accessToken);
    bundle.putString(OPENID_KEY,openid);
    int p = -1;
    switch (platform) {
        case WEIXIN:
            p = 0;
            break;
        case QQ:
            p = 1;
            break;
        case SINA:
            p = 2;
            break;
    }
    bundle.putInt(PLATFORM_KEY,p);
    BindUserFragment fragment = new BindUserFragment();
    fragment.setArguments(bundle);
    return fragment;
}

    private RegisterAndBindModel mode;

    public BindUserFragment() {
        // Required empty public constructor
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bind_user,container,false);

        // The views must be looked up before init runs, because init passes toolbar to
        // initToolbarNav.
        toolbar = view.findViewById(R.id.toolbar);
        edit_user = view.findViewById(R.id.edit_user);
        edit_password = view.findViewById(R.id.edit_password);
        view.findViewById(R.id.button_submit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onSubmit();
                    }
                }
        );

        init();
        return view;
    }

    public Toolbar toolbar;
    public EditText edit_user;
    public EditText edit_password;

    private SHARE_MEDIA platform;
    private String accessToken;
    private String openid;

    private void init(){
        // This decodes the code written by newInstance; for example, 1 becomes QQ.
        int p = getArguments().getInt(PLATFORM_KEY);
        switch (p){
            case 0:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 1:
                platform = SHARE_MEDIA.QQ;
                break;
            case 2:
                platform = SHARE_MEDIA.SINA;
                break;
            // A code of -1, from an unsupported platform, leaves platform null, and null is then
            // passed to LoginUtil.bind.
            default:
                break;
        }
        accessToken = getArguments().getString(ACCESSTOKEN_KEY);
        openid = getArguments().getString(OPENID_KEY);
        initToolbarNav(toolbar,"绑定已有旧账号");
    }

    public void onSubmit(){
        String user = edit_user.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        // Both fields must be non-empty after trimming before bind is attempted; otherwise a
        // single toast covers both.
        if (!TextUtils.isEmpty(user) && !TextUtils.isEmpty(password))
        {
            LoginUtil.bind(getContext(), accessToken, openid, platform, user, password, new LoginUtil.LoginCallback() {
                @Override
                public void loginSuccess() {
                    // The LoginEvent is posted before the activity finishes, so RxBus subscribers
                    // learn of the login, and the caller receives RESULT_OK.
                    RxBus.getDefault().post(new LoginEvent(true));
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }

                // Failure and new-user replies are ignored here: the form stays open and no
                // message is shown.
                @Override
                public void loginFailed(String failReason) {

                }

                @Override
                public void newUser() {

                }
            });
        }
        else {
            showToast("用户名密码必须填写!");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
