/*
 * Runs a login screen with three routes: account and password, phone number plus SMS verification
 * code, and third-party sign-in through the Umeng share API. initView wires the views, and the
 * login button picks doLogin or doPhoneLogin by which input layout is visible; both hand the work
 * to LoginUtil, whose success callback posts a LoginEvent on RxBus and finishes the host activity
 * with RESULT_OK. Third-party sign-in is two calls in a row (doOauthVerify, then getPlatformInfo),
 * which fill the accessToken and openid fields read later by doQuickLogin and the bind dialog.
 * Typing a username looks up stored User rows by prefix and shows them in a popup. The Rx
 * subscriptions from that lookup and from the code request share one CompositeSubscription, which
 * onDestroyView unsubscribes.
 */
package cn.com.telnevan.i.fragment.login_register;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.BaseResponse;
import cn.com.telnevan.i.bean.products.User;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.gen.UserDao;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.okhttp.JsonConvert;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DensityUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.MD5Utils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.RxJavaHelper;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.CountdownButton;
import cn.com.telnevan.i.view.MenuTextView;

import com.alibaba.fastjson.JSON;
import com.google.android.material.tabs.TabLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okrx.RxAdapter;
import com.rey.material.widget.Button;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.EditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class LoginFragment extends BaseBackFragment implements View.OnClickListener, TextWatcher {
    /**
     * Created lazily by whichever request first needs it. onDestroyView unsubscribes it and sets
     * it to null, so a later request starts a fresh one.
     */
    private CompositeSubscription compositeSubscription;
    private View mView;
    private EditText edit_username;
    private EditText edit_password;
    private android.widget.CheckBox show_password;
    private CheckBox is_save_username_password;
    private Button btn_login;
    private CheckBox check_box_register;
    private Button button_agreement;
    private LoginUserNameListView listView;
    private TabLayout tabLayout;
    private EditText edit_login_phone;
    private EditText edit_verification_code;
    private CountdownButton btn_verification_code;
    private View account_phone_layout;
    private View account_layout;
    public static LoginFragment newInstance() {

        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView must be assigned before initView runs, because initView finds every view through
        // it.
        mView = inflater.inflate(R.layout.fragment_login, container, false);
        initView();
        return mView;
    }


    /**
     * The tab text also works as the key for onTabSelected: a tab whose text equals tabs[1] shows
     * the account layout, and any other tab shows the phone layout.
     */
    private String[] tabs = {"快捷登录", "账号密码登录"};

    private void initView() {
        Toolbar toolbar = mView.findViewById(R.id.toolbar);
        toolbar.setTitle("登录");
        toolbar.inflateMenu(R.menu.menu_item);
        // The toolbar's action view serves as the register entry. It opens
        // RegisterOrRetrieveFragment with 0, while the retrieve-password link below passes 1.
        MenuTextView menuTextView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menuTextView.setMenuTextView(getString(R.string.register), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                start(RegisterOrRetrieveFragment.newInstance(0));
            }
        });
        initToolbarNav(toolbar);
        mView.findViewById(R.id.btn_weixin).setOnClickListener(this);
        mView.findViewById(R.id.btn_qq).setOnClickListener(this);
        mView.findViewById(R.id.btn_weibo).setOnClickListener(this);
        mView.findViewById(R.id.btn_login).setOnClickListener(this);


        edit_login_phone = mView.findViewById(R.id.edit_login_phone);
        edit_verification_code = mView.findViewById(R.id.edit_verification_code);
        btn_verification_code = mView.findViewById(R.id.btn_verification_code);
        account_phone_layout = mView.findViewById(R.id.account_phone_layout);
        account_layout = mView.findViewById(R.id.account_layout);
        tabLayout = mView.findViewById(R.id.tab);
        edit_username = mView.findViewById(R.id.edit_username);
        edit_password = mView.findViewById(R.id.edit_password);
        show_password = mView.findViewById(R.id.check_show_password);
        is_save_username_password = mView.findViewById(R.id.check_box_save_username_password);
        btn_login = mView.findViewById(R.id.btn_login);

        check_box_register = mView.findViewById(R.id.check_box_register);
        button_agreement = mView.findViewById(R.id.button_agreement);

        mView.findViewById(R.id.text_retrieve).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(RegisterOrRetrieveFragment.newInstance(1));
            }
        });
        btn_verification_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getVerificationCode();
            }
        });

        // setCompoundDrawables uses the drawable's bounds as they are, so the bounds are set here
        // to a 30dp square first; with no bounds the icon would not show at a usable size.
        Drawable drawable = getResources().getDrawable(R.drawable.selector_password);
        drawable.setBounds(0, 0, DensityUtils.dp2px(30), DensityUtils.dp2px(30));
        show_password.setCompoundDrawables(null, null, drawable, null);
        show_password.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches between the visible and the masked password input types. The cursor is
                // then moved back to the end of the text, since changing the input type can move
                // it.
                if (isChecked) {
                    edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    edit_password.setSelection(edit_password.getText().length());
                } else {
                    edit_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edit_password.setSelection(edit_password.getText().length());
                }
            }
        });
        edit_username.addTextChangedListener(this);
        // The tag is a Boolean flag read by onTextChanged, where true means the next change came
        // from picking a popup entry. It must be set before any text change, because onTextChanged
        // unboxes it and a null tag would throw.
        edit_username.setTag(false);
        listView = new LoginUserNameListView();

        // The quick-login tab is added only outside the isCei flavor. In that flavor only the
        // account tab exists, so the block below shows the account layout directly.
        if (!FlavorUtils.isCei()){
            tabLayout.addTab(tabLayout.newTab().setText(tabs[0]));
        }
        tabLayout.addTab(tabLayout.newTab().setText(tabs[1]));

        if (FlavorUtils.isJXUT()) {//此版本隐藏快捷登录入口
            mView.findViewById(R.id.layout_quick).setVisibility(View.GONE);
        }
        if (FlavorUtils.isCei()) {
            account_layout.setVisibility(View.VISIBLE);
            account_phone_layout.setVisibility(View.GONE);
        }
        // The listener is added after the tabs, so adding the first tab does not call
        // onTabSelected. The starting visibility therefore comes from the layout or the flavor
        // block above, not from this listener.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tabs[1].equals(tab.getText())) {
                    account_layout.setVisibility(View.VISIBLE);
                    account_phone_layout.setVisibility(View.GONE);
                } else {
                    account_phone_layout.setVisibility(View.VISIBLE);
                    account_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        initLoginAgreement();
    }

    /**
     * Keeps the login button enabled only while the agreement checkbox is checked.
     */
    private void initLoginAgreement() {
        check_box_register.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }
        });
        // Unchecking a box that is already unchecked may not fire the listener, so the button is
        // also disabled directly. Otherwise it could start out enabled.
        check_box_register.setChecked(false);
        btn_login.setEnabled(false);
        button_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in WebViewActivity, passing the page address from
                // resources and a title as the "url" and "title" extras.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", getString(R.string.agreement_url));
                intent.putExtra("title", "用户使用协议");
                startActivity(intent);
            }
        });
    }


    /**
     * Receives the getPlatformInfo result requested in onClickAuth. It resolves openid from the
     * first non-empty source in this order: "openid", "id", the "id" inside the JSON string under
     * "result", then "open_id". For example, a map with only result = {"id":123} gives openid
     * "123". doQuickLogin runs even if openid is still empty.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            openid = map.get("openid");
            if (TextUtils.isEmpty(openid)) {
                openid = map.get("id");
                if (TextUtils.isEmpty(openid)) {
                    String result = map.get("result");
                    // An empty or missing "result" gives a null JSON object, so the lookups that
                    // follow give a null openid instead of throwing.
                    com.alibaba.fastjson.JSONObject resultJson = TextUtils.isEmpty(result) ? null : JSON.parseObject(result);
                    Object resultId = resultJson == null ? null : resultJson.get("id");
                    openid = resultId == null ? null : resultId.toString();
                }
                if (TextUtils.isEmpty(openid)) {
                    openid = map.get("open_id");
                }
            }
            doQuickLogin(share_media);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Only getPlatformInfo failures show this toast. Failures in doOauthVerify are only
            // logged, in onClickAuth.
            Toast.makeText(getActivity(), "一键登录失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };
    /**
     * accessToken is set in the doOauthVerify callback and openid afterwards in umAuthListener.
     * Both stay in these fields for doQuickLogin, showBindDialog and the bind fragments, so a
     * second sign-in overwrites them.
     */
    private String accessToken;
    private String openid;

    /**
     * Maps the tapped button to SHARE_MEDIA.SINA, QQ or WEIXIN. Any other id gives null. The
     * platform is captured as final so that the getPlatformInfo call in the callback uses the same
     * platform.
     */
    public void onClickAuth(View view) {
        final SHARE_MEDIA finalPlatform = view.getId() == R.id.btn_weibo ? SHARE_MEDIA.SINA : view.getId() == R.id.btn_qq ? SHARE_MEDIA.QQ : view.getId() == R.id.btn_weixin ? SHARE_MEDIA.WEIXIN : null;
        BaseApplication.getInstance().getUmShareAPI().doOauthVerify(getActivity(), finalPlatform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Platforms name the token key differently, so "access_token" is tried first and
                // "accesstoken" second.
                accessToken = map.get("access_token");
                if (TextUtils.isEmpty(accessToken)) {
                    accessToken = map.get("accesstoken");
                }
                // Profile data is fetched only after authorization completes. The result goes to
                // umAuthListener, which goes on to doQuickLogin.
                BaseApplication.getInstance().getUmShareAPI().getPlatformInfo(getActivity(), finalPlatform, umAuthListener);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Log.e("test", "error:" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_weibo || v.getId() == R.id.btn_qq || v.getId() == R.id.btn_weixin) {
            onClickAuth(v);
        } else if (v.getId() == R.id.btn_login) {
            // Which layout is visible is the state kept by the tab listener and the flavor setup,
            // so it decides between the password route and the phone route.
            if (account_layout.getVisibility() == View.VISIBLE) {
                doLogin();
            } else {
                doPhoneLogin();
            }
        }
    }

    /**
     * Checks only that both fields are non-empty; the phone format is checked only in
     * getVerificationCode. It shows the loading dialog before calling LoginUtil.phoneLogin, and
     * every callback path that finishes has to dismiss that dialog.
     */
    private void doPhoneLogin() {
        String phone = edit_login_phone.getText().toString().trim();
        String ver_code = edit_verification_code.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(ver_code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        DialogUtils.showLoadingDialog(getActivity());
        LoginUtil.phoneLogin(phone, ver_code, new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                RxBus.getDefault().post(new LoginEvent(true));
                showToast("登录成功!");
                DialogUtils.disMissLoadingDialog();
                // The dialog and the event are handled before this check, so a fragment that
                // detached while the request ran still clears its dialog and still reports the
                // login.
                if (getActivity() == null) {
                    return;
                }
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void loginFailed(String message) {
                // getActivity() can be null if the fragment detached during the request. The try
                // block catches the exception that would follow, so a late failure callback does
                // not crash the app.
                try {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    ToastUtils.showToast(message);
                    DialogUtils.disMissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void newUser() {

            }
        });
    }

    /**
     * Needs a non-empty username and password, both trimmed. The state of the save checkbox is
     * passed to LoginUtil.login along with the credentials.
     */
    private void doLogin() {
        String userName = edit_username.getText().toString().trim();
        String password = edit_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showToast("请输入用户名或手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        DialogUtils.showLoadingDialog(getActivity());
        LoginUtil.login(userName, password, is_save_username_password.isChecked(), new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                RxBus.getDefault().post(new LoginEvent(true));
                showToast("登录成功!");
                DialogUtils.disMissLoadingDialog();
                if (getActivity() == null) {
                    return;
                }
                openZK();
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            }

            @Override
            public void loginFailed(String message) {
                try {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    ToastUtils.showToast(message);
                    DialogUtils.disMissLoadingDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void newUser() {

            }
        });
    }

    /**
     * Chooses the token endpoint from the platform: WEIXIN, QQ and SINA each have their own
     * get_tgt path, and any other value sends an empty address. It sends the openid and
     * accessToken gathered during sign-in. newUser means no linked account exists yet and leads to
     * the bind dialog.
     */
    private void doQuickLogin(final SHARE_MEDIA platform) {
        DialogUtils.showLoadingDialog(getActivity());
        LoginUtil.quickLogin(platform == SHARE_MEDIA.WEIXIN ? "https://api.learning.example/cas/client/weixin/get_tgt" : platform == SHARE_MEDIA.QQ ? "https://api.learning.example/cas/client/qq/get_tgt" : platform == SHARE_MEDIA.SINA ? "https://api.learning.example/cas/client/weibo/get_tgt" : "", openid, accessToken, new LoginUtil.LoginCallback() {
            @Override
            public void loginSuccess() {
                RxBus.getDefault().post(new LoginEvent(true));
                // The toast is queued onto the UI thread through showToastInUIQueue, and the
                // activity is touched only when the fragment is still attached.
                ToastUtils.showToastInUIQueue("登录成功!");
                DialogUtils.disMissLoadingDialog();
                openZK();
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }

            @Override
            public void newUser() {
                showBindDialog(platform);
            }

            @Override
            public void loginFailed(String message) {
                if (getActivity() != null) {
                    getActivity().setResult(Activity.RESULT_CANCELED);
                    ToastUtils.showToastInUIQueue(message);
                    DialogUtils.disMissLoadingDialog();
                }
            }
        });
    }

    /**
     * Forwards results to the Umeng share API so that the authorization started in onClickAuth can
     * deliver its callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseApplication.getInstance().getUmShareAPI().onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Does nothing once isRunning is false, so a late newUser callback shows no dialog. The
     * loading dialog from doQuickLogin is dismissed first because the choice dialog replaces it.
     */
    private void showBindDialog(final SHARE_MEDIA platform) {
        if (!isRunning) {
            return;
        }
        String[] items = new String[2];
        items[0] = "绑定已有旧账号>>";
        items[1] = "快速创建新账号>>";
        DialogUtils.disMissLoadingDialog();

        DialogUtils.showLoginAndroidRadioDialog(getContext(), "您正在使用第三方登录", "取消", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // which == 1 is the "create new account" item. Any other value opens
                // BindUserFragment to link an existing account using the stored token, openid and
                // platform.
                if (which == 1) {
                    // Creates the account with empty values for the last two bind arguments, then
                    // opens BindPhoneFragment. Submitting there fetches the user info, and only
                    // after that is the activity finished with RESULT_OK.
                    LoginUtil.bind(getContext(), accessToken, openid, platform, "", "", new LoginUtil.LoginCallback() {
                        @Override
                        public void loginSuccess() {
                            final BindPhoneFragment bindPhoneFragment = BindPhoneFragment.newInstance("快速创建新账号");
                            start(bindPhoneFragment);
                            bindPhoneFragment.setCallback(new BindPhoneFragment.BindPhoneFragmentCallback() {
                                @Override
                                public void onSubmit() {
                                    LoginUtil.getUserInfo(new LoginUtil.LoginCallback() {
                                        @Override
                                        public void loginSuccess() {
                                            RxBus.getDefault().post(new LoginEvent(true));
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void loginFailed(String message) {

                                        }

                                        @Override
                                        public void newUser() {

                                        }
                                    }, "");
                                }

                                @Override
                                public void onBack() {
                                    // Backing out of the phone-binding step only pops that
                                    // fragment and leaves this login screen in place.
                                    pop();
                                }
                            });
                        }

                        @Override
                        public void loginFailed(String message) {

                        }

                        @Override
                        public void newUser() {

                        }
                    });
                } else {
                    start(BindUserFragment.newInstance(accessToken, openid, platform));
                }
            }
        });

    }

    /**
     * Clears the loading dialog and unsubscribes pending requests so their callbacks cannot reach
     * views being destroyed. It also detaches the text watcher and resets the countdown before the
     * base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        DialogUtils.disMissLoadingDialog();
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
        if (edit_username != null) {
            edit_username.removeTextChangedListener(this);
        }
        if (btn_verification_code != null) {
            btn_verification_code.restTime();
        }
        super.onDestroyView();
    }

    /**
     * Holds at most one suggestion popup at a time: showList dismisses the current one before it
     * builds a new one.
     */
    class LoginUserNameListView {
        PopupWindow popupWindow;

        public void showList(View v, List<User> data) {
            dismissPop();
            CommonAdapter<User> adapter;
            RecyclerView recyclerView = new RecyclerView(getContext());
            adapter = new CommonAdapter<User>(getContext(), R.layout.layout_text_item) {
                @Override
                protected void convert(BaseViewHolder holder, User user, int position) {
                    holder.setText(R.id.text_view_item, user.getUserName());
                }
            };
            adapter.setData(data);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                    // setText fires onTextChanged, so the flag is raised first. That one change
                    // then skips the lookup and clears the flag, and picking an entry does not
                    // reopen the popup.
                    edit_username.setTag(true);
                    edit_username.setText(data.get(position).getUserName());
                    edit_username.setSelection(data.get(position).getUserName().length());
                    // Fills in the stored password together with the username, since the lookup
                    // only returns rows that have a password.
                    edit_password.setText(data.get(position).getPassWord());

                }
            });
            // Each row is the item height plus 1dp. The popup holds up to 10 rows: with a 49px
            // row, 3 matches give 147px, and 15 matches are capped at 490px and scroll.
            int height = (int) getResources().getDimension(R.dimen.text_item_layout_height) + DensityUtils.dp2px(1);

            popupWindow = new PopupWindow(recyclerView, v.getWidth(), data.size() > 10 ? 10 * height : data.size() * height, true);
            popupWindow.setTouchable(true);
            // The popup does not take focus, so the keyboard stays on edit_username and the user
            // can keep typing while suggestions show.
            popupWindow.setFocusable(false);
            popupWindow.setClippingEnabled(true);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing the reference when the popup closes, including when the user
                    // dismisses it, lets dismissPop skip a popup that is already gone.
                    popupWindow = null;
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            popupWindow.showAsDropDown(v, 0, 0);
        }

        private void dismissPop() {
            if (popupWindow != null) {
                popupWindow.dismiss();
                popupWindow = null;
            }
        }
    }


    /**
     * When subscribed, it emits one list of stored users whose name starts with the typed text and
     * whose password is not null. It never calls onCompleted. Empty text emits nothing at all. A
     * typed % or _ acts as a LIKE wildcard, so "a_" matches "ab" and "ac".
     */
    private Observable.OnSubscribe<List<User>> loadUserNameList(final String userName) {
        return new Observable.OnSubscribe<List<User>>() {

            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                if (TextUtils.isEmpty(userName)) {
                    return;
                }
                QueryBuilder<User> queryBuilder = BaseApplication.getInstance().getDaoSession().getUserDao().queryBuilder();
                queryBuilder.where(UserDao.Properties.UserName.like(userName + "%"), UserDao.Properties.PassWord.isNotNull());
                subscriber.onNext(queryBuilder.list());
            }
        };
    }

    /**
     * Checks the phone number with AppUtils.isPhoneLegal, then posts phone, time, signature and
     * type "1" as JSON. On a successful response it starts the countdown. On a failed response it
     * shows the server's Msg, or a default string when Msg is empty. On an error it resets the
     * countdown.
     */
    public void getVerificationCode() {
        String mobile = edit_login_phone.getText().toString().trim();
        // The same millisecond timestamp string goes into both the signature and the "time"
        // parameter, so they have to come from this one value.
        final String timestamp = System.currentTimeMillis() + "";
        // 签名：MD5(时间戳 + 盐 + 手机号)
        String sign = MD5Utils.encodeMD5String(timestamp + "SMS_SIGN_SALT_PLACEHOLDER" + mobile);
        if (!AppUtils.isPhoneLegal(mobile)) {
            showToast("请检查手机号是否输入正确!");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("time", timestamp);
        params.put("code", sign);
        params.put("type", "1");
        final JSONObject jsonObject = new JSONObject(params);

        Observable<BaseResponse> codeRequest = OkGo.<BaseResponse>post("https://api.learning.example/BaseUser/Login/GetValidityCode2").upJson(jsonObject.toString()).
                getCall(new JsonConvert<BaseResponse>() {
                }, RxAdapter.<BaseResponse>create());
        DialogUtils.showLoadingDialog(getContext());
        // Results are observed on the main thread because the handlers touch the dialog, toasts
        // and the countdown button.
        Subscription codeSubscription = codeRequest.observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse baseResponse) {
                        DialogUtils.disMissLoadingDialog();
                        if (!baseResponse.Success) {
                            if (TextUtils.isEmpty(baseResponse.Msg)) {
                                showToast(getString(R.string.error_get_phone_code_late));
                            } else {
                                showToast(baseResponse.Msg);
                            }
                        } else {
                            // The countdown starts only when the server reports success, so a
                            // rejected request leaves the button ready to try again.
                            if (btn_verification_code != null) {
                                btn_verification_code.start();
                                showToast("验证码发送成功");
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        showToast("发送失败");
                        DialogUtils.disMissLoadingDialog();
                        if (btn_verification_code != null) btn_verification_code.restTime();
                    }
                });
        // The subscription is kept so onDestroyView can cancel a request that is still running.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(codeSubscription);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each change closes any open popup first. Then the lookup is skipped while the fragment is
     * hidden, and skipped once when the change came from picking a suggestion.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listView.dismissPop();
        if (isHidden()) return;
        if ((boolean) edit_username.getTag()) {
            edit_username.setTag(false);
            return;
        }
        // The prefix query runs off the main thread through io_main, and the results come back on
        // the main thread, where the popup is anchored below the username field.
        Subscription subscription = Observable.create(loadUserNameList(s.toString())).compose(RxJavaHelper.<List<User>>io_main()).subscribe(new RxJavaHelper<List<User>>() {
            @Override
            public void _onNext(List<User> data) {
                // Nothing is shown when there are no matches; the popup was already closed above.
                if (data == null || data.isEmpty()) return;
                listView.showList(edit_username, data);
            }

            @Override
            public void _onError(Throwable e) {

            }
        });
        // Each lookup subscription joins the shared composite so onDestroyView can cancel it.
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscription);
    }

    private void openZK() {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
