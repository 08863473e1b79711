/*
 * Runs the account page: a header with avatar, name and mobile, a trolley count, and three
 * four-column menus (general, settings, distribution). Each onResume calls showAccountInfo, which
 * reads the user data saved in BaseApplication, fetches it through loadAccountInfo when none is
 * saved, and then loads the trolley count and the distribution status. A change in distribution
 * status flips mIsJoinDistribution and rebuilds the menus through initViewAndEvent, which RxBus
 * login and logout events also call. Each @OnLogin method builds a JoinPoint and hands it to a
 * matching static advice method, which opens the login screen when logged out or runs the matching
 * body to start the target activity. A QR scan started with REQUEST_CODE comes back in
 * onActivityResult, where an invitation code either shows its owner or offers to join.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.activity.account.PersonInfoActivity;
import cn.com.telnevan.i.activity.account.SettingActivity;
import cn.com.telnevan.i.activity.account.TrolleyActivity;
import cn.com.telnevan.i.activity.account.distribution.JoinDistributionActivity;
import cn.com.telnevan.i.activity.account.distribution.MyCaptureActivity;
import cn.com.telnevan.i.activity.account.distribution.MyDistributionBusinessCardActivity;
import cn.com.telnevan.i.adapter.my_account.MyAccountMenuAdapter;
import cn.com.telnevan.i.annotation.OnLogin;
import cn.com.telnevan.i.aspect.LoginHelperAspect;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseLazyMainFragment;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_account.distribution.MyDistributionAccountInfo;
import cn.com.telnevan.i.bean.my_account.distribution.SuperiorInfo;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.event.LogoutEvent;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.model.MyAccountMenuModel;
import cn.com.telnevan.i.model.TrolleyModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.VerticalSwipeRefreshLayout;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lzy.okgo.OkGo;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.TextView;

import okhttp3.Call;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Although the base class offers onLazyInitView, this fragment builds its views eagerly in
 * onCreateView and refreshes the header on every onResume.
 */
public class MyAccountFragment extends BaseLazyMainFragment {

    /**
     * Attaches an empty arguments Bundle, so getArguments() returns a Bundle rather than null.
     */
    public static MyAccountFragment newInstance() {
        Bundle bundle = new Bundle();
        MyAccountFragment fragment = new MyAccountFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Root view inflated in onCreateView; initView looks up every widget field below from it.
     */
    private View mView;
    SimpleDraweeView circleImageView;
    RecyclerView recycle_view_menu;
    RecyclerView recycle_view_set;
    RecyclerView recycle_view_distribution;
    TextView txt_login;
    TextView txt_login_des;
    /**
     * Public, unlike the other widget fields, so code outside this class can reach the swipe
     * layout; initViewAndEvent sets its colour and refresh listener.
     */
    public VerticalSwipeRefreshLayout refresh_layout;
    TextView text_view_trolley_count;
    RelativeLayout layout_portrait;
    /**
     * Request code for the capture screen opened from the general menu; onActivityResult ignores
     * results that carry any other code.
     */
    private int REQUEST_CODE = 10001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A login event rebuilds all three menus on the main thread, so they reflect the new
        // account state without the fragment being recreated.
        Subscription subscription = RxBus.getDefault().toObserverable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LoginEvent>() {
                    @Override
                    public void call(LoginEvent loginEvent) {
                        initViewAndEvent();
                    }
                });
        // Subscriptions are registered under this fragment and all of them are dropped together by
        // unSubscribe(this) in onDestroy.
        RxBus.getDefault().addSubscription(this, subscription);

        // A logout event takes the same path as login and rebuilds the menus.
        subscription = RxBus.getDefault().toObserverable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<LogoutEvent>() {
                    @Override
                    public void call(LogoutEvent loginEvent) {
                        initViewAndEvent();
                    }
                });
        RxBus.getDefault().addSubscription(this, subscription);
        // The menu model must exist before onCreateView, because initViewAndEvent reads its menu
        // lists straight away.
        model = new MyAccountMenuModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_my_account, container, false);
        // initView must run first: it assigns the widget fields that initViewAndEvent
        // dereferences, such as refresh_layout and the three RecyclerViews.
        initView(mView);
        initViewAndEvent();
        return mView;
    }

    private void initView(final View view) {
        circleImageView = view.findViewById(R.id.portrait);
        recycle_view_menu = view.findViewById(R.id.recycle_view_menu);
        recycle_view_set = view.findViewById(R.id.recycle_view_set);
        recycle_view_distribution = view.findViewById(R.id.recycle_view_distribution);
        txt_login = view.findViewById(R.id.txt_login);
        txt_login_des = view.findViewById(R.id.txt_login_des);
        layout_portrait = view.findViewById(R.id.layout_portrait);
        text_view_trolley_count = view.findViewById(R.id.text_view_trolley_count);
        refresh_layout = view.findViewById(R.id.refresh_layout);
        // Tapping the avatar does nothing while logged out; when logged in, toPersonInfo repeats
        // the login check through its advice.
        view.findViewById(R.id.portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isLogin()) {
                    toPersonInfo();
                }
            }
        });
        // When logged out, the advice behind toLoginOrRegister opens the login screen; when logged
        // in, its body opens the personal info screen.
        view.findViewById(R.id.txt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toLoginOrRegister();
            }
        });
        // The trolley row goes through toTrolley, so a logged-out tap lands on the login screen
        // rather than the trolley.
        view.findViewById(R.id.ll_trolley).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTrolley();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume means that returning from login, person info or the trolley
        // screen shows the current name, avatar and count.
        showAccountInfo();
    }

    private void showAccountInfo() {
        if (LoginUtil.isLogin()) {
            // The cached head image is cleared before the avatar URI is set again, so a changed
            // avatar at the same URI is fetched fresh.
            BaseApplication.getInstance().clearHeadCache();
            Userinfo userinfo = BaseApplication.getInstance().getUserData();
            // Logged in but nothing saved: loadAccountInfo fetches the user and, on success, calls
            // this method again, which then finds the saved data.
            if (userinfo == null) {
                loadAccountInfo();
                return;
            }
            txt_login.setText(userinfo.getShowName());
            txt_login_des.setText(userinfo.Mobile);
            // With an empty HeadImage the view keeps whatever image it already shows, and the
            // rounding is left unchanged.
            if (!TextUtils.isEmpty(userinfo.HeadImage)) {
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5f);
                roundingParams.setRoundAsCircle(true);
                circleImageView.getHierarchy().setRoundingParams(roundingParams);
                circleImageView.setImageURI(Uri.parse(userinfo.HeadImage));
            }
        } else {
            txt_login.setText(getString(R.string.login_register));
            txt_login_des.setText("登录后查看更多内容");
            circleImageView.setImageURI(Uri.parse("res:///" + R.mipmap.default_head));
        }
        // When isRunning is false, only the header is filled in and neither the trolley nor the
        // distribution request is sent.
        if (!isRunning) {
            return;
        }
        // Both requests need a session; logged out, the trolley count is simply reset to 0.
        if (LoginUtil.isLogin()) {
            loadTrolleyCount();
            loadDistributionInfo();
        } else {
            text_view_trolley_count.setText("0");
        }
    }

    private void loadTrolleyCount() {
        TrolleyModel.loadTrolleyCount(new LoadObjectListener<Integer>() {
            @Override
            public void onSuccess(Integer entity, Object... objects) {
                // Guards the callback in case it runs while the count view field has not been
                // assigned.
                if (text_view_trolley_count == null) return;
                if (entity == null) {
                    text_view_trolley_count.setText("0");
                } else {
                    // A null count shows 0; otherwise the Integer is concatenated into text, e.g.
                    // 3 becomes "3".
                    text_view_trolley_count.setText("" + entity);
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
                if (text_view_trolley_count == null) return;
                // A failed request shows 0 rather than leaving an older count in place.
                text_view_trolley_count.setText("0");
            }
        });
    }

    @OnLogin
    public void toPersonInfo() {
        // The join point carries this fragment as both its this and its target; the advice
        // receives it along with the LoginHelperAspect instance and does the login check itself.
        JoinPoint point = Factory.makeJP(toPersonInfoPoint, this, this);
        toPersonInfoAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final JoinPoint.StaticPart toPersonInfoPoint;

    static {
        // Runs once when the class loads and builds one static join-point part per @OnLogin
        // method, describing its name, declaring class, parameter types and names, and return
        // type. Several of the fields are declared further down; Java allows a static initializer
        // to assign them before their declaration.
        Factory factory = new Factory("MyAccountFragment.java", MyAccountFragment.class);
        toPersonInfoPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toPersonInfo", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 102);
        toLoginOrRegisterPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toLoginOrRegister", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 108);
        toTrolleyPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toTrolley", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 114);
        toFeedBackPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toFeedBack", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 120);
        openActivityPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "openActivity", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "java.lang.Class:java.lang.Integer", "clazz:resultCode", "", "void"), 131);
        toJoinDistributionPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "toJoinDistribution", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 154);
        toMyDistributionBusinessCardPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "toMyDistributionBusinessCard", "cn.com.telnevan.i.fragment.my_account.MyAccountFragment", "", "", "", "void"), 161);
    }

    // Login advice: runs the body when logged in, otherwise opens the login screen.
    private static final Object openActivityAdvice(MyAccountFragment fragment, Class clazz, Integer resultCode, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Logs the join point's short form at error level under the LoginHelperAspect tag on every
        // call, whether or not the user is logged in.
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            // Starts the login screen from the application context. FLAG_ACTIVITY_NEW_TASK is
            // required because that context is not an Activity; SINGLE_TOP and CLEAR_TOP reuse an
            // existing login screen instead of stacking another one.
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            // Any Throwable from the body is printed and swallowed, so a failed start never
            // propagates back to the click handler.
            try {
                openActivityBody(fragment, clazz, resultCode, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        // Returns null because every wrapped method is void; callers discard the value.
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toFeedBackBody.
     */
    private static final Object toFeedBackAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toFeedBackBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toJoinDistributionBody.
     */
    private static final Object toJoinDistributionAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toJoinDistributionBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toLoginOrRegisterBody.
     */
    private static final Object toLoginOrRegisterAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toLoginOrRegisterBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toMyDistributionBusinessCardBody.
     */
    private static final Object toMyDistributionBusinessCardAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toMyDistributionBusinessCardBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toPersonInfoBody.
     */
    private static final Object toPersonInfoAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toPersonInfoBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Same check as openActivityAdvice; when logged in, it runs toTrolleyBody.
     */
    private static final Object toTrolleyAdvice(MyAccountFragment fragment, JoinPoint joinPoint, LoginHelperAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        StringBuilder sb = new StringBuilder();
        sb.append(proceedingJoinPoint.toShortString());
        Log.e("LoginHelperAspect", sb.toString());
        if (!LoginUtil.isLogin()) {
            Intent mIntent = new Intent(BaseApplication.getInstance(), LoginOrRegisterActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            BaseApplication.getInstance().getApplicationContext().startActivity(mIntent);
        } else {
            try {
                toTrolleyBody(fragment, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reached only through toPersonInfoAdvice after the login check has passed.
     */
    private static final void toPersonInfoBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        fragment.startActivity(new Intent(fragment.getActivity(), PersonInfoActivity.class));
    }

    /**
     * Assigned in the static initializer above and then passed to Factory.makeJP on every
     * toLoginOrRegister call.
     */
    private static final JoinPoint.StaticPart toLoginOrRegisterPoint;

    @OnLogin
    public void toLoginOrRegister() {
        JoinPoint point = Factory.makeJP(toLoginOrRegisterPoint, this, this);
        toLoginOrRegisterAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Opens the personal info screen, so the login text leads to login when logged out and to
     * person info when logged in.
     */
    private static final void toLoginOrRegisterBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        fragment.startActivity(new Intent(fragment.getActivity(), PersonInfoActivity.class));
    }

    private static final JoinPoint.StaticPart toTrolleyPoint;

    @OnLogin
    public void toTrolley() {
        JoinPoint point = Factory.makeJP(toTrolleyPoint, this, this);
        toTrolleyAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Reached only after toTrolleyAdvice has confirmed a login.
     */
    private static final void toTrolleyBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        fragment.startActivity(new Intent(fragment.getActivity(), TrolleyActivity.class));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The model is released and nulled here; loadDistributionInfo's callback checks model for
        // null, so a reply that arrives after this point does not rebuild the menus.
        if (model != null) {
            model.onDestroy();
            model = null;
        }
        // Drops both event subscriptions taken in onCreate before the fragment goes away.
        RxBus.getDefault().unSubscribe(this);
        super.onDestroy();
    }

    /**
     * Left empty: everything this page needs is set up in onCreateView and onResume.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * Each call creates new adapters and click listeners for all three menus, replacing the
     * previous ones; it runs on view creation, on login and logout events, and when the
     * distribution status flips.
     */
    public void initViewAndEvent() {
        refresh_layout.setColorSchemeResources(R.color.primary);
        // Pull-to-refresh re-fetches the user from the server and stops the spinner at once; the
        // loading dialog shown by loadAccountInfo covers the request instead.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadAccountInfo();
                refresh_layout.setRefreshing(false);
            }
        });
        // Four columns, so for example an eight-item list shows as two rows.
        recycle_view_menu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        final MyAccountMenuAdapter menuAdapter = new MyAccountMenuAdapter(getContext());
        recycle_view_menu.setAdapter(menuAdapter);
        // The click handler below reads model.loadMenuItems() again and indexes it by the clicked
        // position, so that list must stay in the same order as the one given to the adapter.
        menuAdapter.setData(model.loadMenuItems());
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                // Checks are tried in order: the item whose a equals 联系客服 calls service, the
                // capture screen opens for a result, the item whose a equals 我的反馈 opens feedback,
                // and anything else opens its class c.
                if ("联系客服".equals(model.loadMenuItems().get(position).a)) {
                    toService();
                } else if (model.loadMenuItems().get(position).c == MyCaptureActivity.class) {
                    // Opening the capture screen with REQUEST_CODE routes its scan result to
                    // onActivityResult.
                    openActivity(model.loadMenuItems().get(position).c, REQUEST_CODE);
                } else if ("我的反馈".equals(model.loadMenuItems().get(position).a)) {
                    toFeedBack();
                } else
                    openActivity(model.loadMenuItems().get(position).c);
            }
        });

        recycle_view_set.setLayoutManager(new GridLayoutManager(getContext(), 4));
        final MyAccountMenuAdapter setAdapter = new MyAccountMenuAdapter(getContext());
        recycle_view_set.setAdapter(setAdapter);
        // The settings grid checks only the service item; every other item opens its class c.
        setAdapter.setData(model.loadMenuItems_set());
        setAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                if ("联系客服".equals(model.loadMenuItems_set().get(position).a)) {
                    toService();
                } else
                    openActivity(model.loadMenuItems_set().get(position).c);
            }
        });

        // 分销菜单：未加入时为灰色图标，点击进入加入分销页
        recycle_view_distribution.setLayoutManager(new GridLayoutManager(getContext(), 4));
        final MyAccountMenuAdapter distributionAdapter = new MyAccountMenuAdapter(getContext());
        recycle_view_distribution.setAdapter(distributionAdapter);
        // The distribution list is loaded once per rebuild, so a status change takes effect only
        // through another initViewAndEvent call.
        distributionAdapter.setData(model.loadDistribution());
        distributionAdapter.notifyInvalidStatus(!mIsJoinDistribution);
        distributionAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                // While not joined, every distribution item leads to the join page, whatever its
                // class.
                if (!mIsJoinDistribution) {
                    toJoinDistribution();
                } else if (model.loadDistribution().get(position).c == MyDistributionBusinessCardActivity.class) {
                    toMyDistributionBusinessCard();
                } else
                    openActivity(model.loadDistribution().get(position).c);
            }
        });
    }

    /**
     * 取分销账户信息（存入 BaseApplication），有引荐码即已加入分销，状态变化时刷新菜单
     */
    private void loadDistributionInfo() {
        model.loadDistributionAccountInfo(new LoadObjectListener<MyDistributionAccountInfo>() {
            @Override
            public void onSuccess(MyDistributionAccountInfo info, Object... objects) {
                // Operator precedence makes this (flag differs from "has invitation code") &&
                // model != null. For example, with the flag false and invitationCode "AB12", the
                // code is non-empty, the two differ, so the flag becomes true and the menus are
                // rebuilt.
                if (mIsJoinDistribution != !TextUtils.isEmpty(info.invitationCode) && model != null) {
                    mIsJoinDistribution = !mIsJoinDistribution;
                    // The rebuild is what re-reads mIsJoinDistribution for the greyed state and
                    // the click routing.
                    initViewAndEvent();
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
            }
        });
    }

    @OnLogin
    public void toFeedBack() {
        // Routed through toFeedBackAdvice, so feedback opens only for a logged-in user.
        JoinPoint point = Factory.makeJP(toFeedBackPoint, this, this);
        toFeedBackAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final JoinPoint.StaticPart toFeedBackPoint;

    private static final void toFeedBackBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        final Intent intent = new Intent(fragment.getContext(), WebViewActivity.class);
        // The logged-in user's id is formatted into the feedback list URL. When no user data is
        // saved yet, it is fetched instead and the page is not opened.
        Userinfo userinfo = BaseApplication.getInstance().getUserData();
        if (userinfo == null) {
            fragment.loadAccountInfo();
            return;
        }
        // The user's id fills the format placeholder in Urls.URL_FEEDBACK_LIST, and the resulting
        // URL is passed to WebViewActivity under the "url" key.
        intent.putExtra("url", String.format(Urls.URL_FEEDBACK_LIST, userinfo.id));
        fragment.startActivity(intent);
    }

    /**
     * Passing a null result code makes openActivityBody choose startActivity over
     * startActivityForResult.
     */
    protected void openActivity(Class c) {
        openActivity(c, null);
    }

    @OnLogin
    private void openActivity(Class clazz, Integer resultCode) {
        // Unlike the other join points, this one also carries the two arguments, class and result
        // code.
        JoinPoint point = Factory.makeJP(openActivityPoint, this, this, clazz, resultCode);
        openActivityAdvice(this, clazz, resultCode, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final JoinPoint.StaticPart openActivityPoint;

    private static final void openActivityBody(MyAccountFragment fragment, Class clazz, Integer resultCode, JoinPoint joinPoint) {
        // A menu item with no class does nothing after the login check has passed.
        if (clazz == null) return;
        Intent intent = new Intent(fragment.getActivity(), clazz);
        if (resultCode == null) {
            fragment.startActivity(intent);
        } else {
            // Used only when a result code is given, such as REQUEST_CODE for the capture screen.
            fragment.startActivityForResult(intent, resultCode);
        }
    }

    private void toSetting() {
        startActivity(new Intent(getActivity(), SettingActivity.class));
    }

    private void toService() {
        // Customer service is handled entirely by BaseApplication, using this fragment's activity.
        BaseApplication.getInstance().callService(getActivity());
    }

    @OnLogin
    private void toJoinDistribution() {
        JoinPoint point = Factory.makeJP(toJoinDistributionPoint, this, this);
        toJoinDistributionAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final JoinPoint.StaticPart toJoinDistributionPoint;

    private static final void toJoinDistributionBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        Intent mIntent = new Intent(fragment.getActivity(), JoinDistributionActivity.class);
        // The only caller invokes this method while mIsJoinDistribution is false, so the extra
        // sent under IS_JOIN is false.
        mIntent.putExtra(JoinDistributionActivity.IS_JOIN, fragment.mIsJoinDistribution);
        fragment.startActivity(mIntent);
    }

    @OnLogin
    private void toMyDistributionBusinessCard() {
        JoinPoint point = Factory.makeJP(toMyDistributionBusinessCardPoint, this, this);
        toMyDistributionBusinessCardAdvice(this, point, LoginHelperAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    private static final JoinPoint.StaticPart toMyDistributionBusinessCardPoint;

    private static final void toMyDistributionBusinessCardBody(MyAccountFragment fragment, JoinPoint joinPoint) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyDistributionBusinessCardActivity.class));
    }

    /**
     * Starts false, so the distribution menu begins in the not-joined state until
     * loadDistributionInfo finds an invitation code.
     */
    private boolean mIsJoinDistribution = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the capture screen opened with REQUEST_CODE are handled here.
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                // A result with no extras is ignored.
                if (bundle == null)
                    return;
                // Type 1 carries the scanned text in result_string; text without invitationCode is
                // shown to the user as is.
                if (bundle.getInt("result_type") == 1) {
                    String result = bundle.getString("result_string");
                    if (result.contains("invitationCode")) {
                        // Cuts away everything up to the 14-letter key plus one more character:
                        // "x?invitationCode=AB12" gives indexOf + 15 pointing past "=", leaving
                        // "AB12".
                        result = result.subSequence(result.indexOf("invitationCode") + 15, result.length()).toString();
                        // A joined user sees who owns the scanned code; a user who has not joined
                        // is offered to join under it.
                        if (mIsJoinDistribution) {
                            showSuperiorInfo(result);
                        } else {
                            joinDistribution(result);
                        }
                    } else {
                        showToast(result);
                    }
                } else if (bundle.getInt("result_type") == 2) {
                    showToast("解析二维码失败");
                }
            }
        }
    }

    private void showSuperiorInfo(final String code) {
        model.showSuperiorInfo(code, new LoadObjectListener<SuperiorInfo>() {
            @Override
            public void onSuccess(SuperiorInfo entity, Object... objects) {
                // The lookup can succeed at the network level yet report Success false; that case,
                // like a failed request, shows the same "code does not exist" toast.
                if (entity.Success) {
                    DialogUtils.showSimpleDialog(getFragmentManager(), entity.nick + " 的引荐码 : " + code);
                } else {
                    ToastUtils.showToast("引荐码不存在");
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
                ToastUtils.showToast("引荐码不存在");
            }
        });
    }

    private MyAccountMenuModel model;

    /**
     * Asks the user to confirm the scanned code as their inviter before any request is sent;
     * cancelling sends nothing.
     */
    public void joinDistribution(final String code) {
        DialogUtils.showDialog(getFragmentManager(), null, "引荐码 : " + code + "\n您是否将他(她)设为您的邀请人", null, null, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                // The soft keyboard is hidden before the join request is sent.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Reads getActivity() without a null check, so this assumes the fragment is still
                // attached when the dialog button is pressed.
                imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                // On success only a toast is shown; mIsJoinDistribution changes at the next
                // loadDistributionInfo, which runs on resume.
                model.JoinDistribution(code, new LoadObjectListener<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean entity, Object... objects) {
                        showToast(getResources().getString(R.string.text_join_seccuss));
                    }

                    @Override
                    public void onFail(Response response, Object... objects) {
                        // Shows the first extra argument from the failure, when one is given, as
                        // the message; otherwise a generic join-failed text.
                        if (objects != null && objects.length > 0) {
                            showToast("" + objects[0]);
                        } else
                            showToast("加入失败,请检查引荐码或者网络连接.");
                    }
                });
            }

            @Override
            public void onNegativeActionClicked() {
            }
        });
    }

    /**
     * Fetches the current user from the server, saves it in BaseApplication and redraws the header
     * through showAccountInfo.
     */
    private void loadAccountInfo() {
        // A refresh while logged out only shows a toast; no request is sent.
        if (!LoginUtil.isLogin()) {
            ToastUtils.showToast("请登录后再刷新");
            return;
        }
        // The loading dialog is dismissed in both onSuccess and onError, so it does not stay open
        // after the request ends.
        DialogUtils.showLoadingDialog(getContext());
        OkGo.get("https://api.example/BaseUser/BaseUser/GetUserInfo").execute(new JsonCallback<Userinfo>() {
            @Override
            public void onSuccess(Userinfo model, Call call, Response response) {
                DialogUtils.disMissLoadingDialog();
                // The reply wraps the user in its Data field; the outer object is only the
                // envelope.
                Userinfo userinfo = model.Data;
                // A reply without Data (a session the server no longer knows) is not saved, or
                // showAccountInfo would find nothing saved and fetch again.
                if (userinfo == null) {
                    ToastUtils.showToast("请登录后再刷新");
                    return;
                }
                // Saving first means showAccountInfo now finds user data, so it fills the header
                // instead of calling this method again.
                BaseApplication.getInstance().saveUserData(userinfo);
                showAccountInfo();
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // The base JsonCallback handling runs first; then the loading dialog is closed,
                // and the header keeps what it showed before.
                super.onError(call, response, e);
                DialogUtils.disMissLoadingDialog();
            }
        });
    }
}
