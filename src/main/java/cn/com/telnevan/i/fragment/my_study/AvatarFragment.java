/*
 * Shows the user's nickname and round avatar, or a log-in prompt and a fixed image when logged
 * out. onCreateView binds the views with ButterKnife, fills them once through loadAccountInfo, and
 * subscribes to LoginEvent on RxBus so they are refilled after each login. onDestroyView unbinds
 * the views and cancels that subscription.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_account.User;
import cn.com.telnevan.i.event.LoginEvent;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.utils.RxBus;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.rey.material.widget.TextView;

import rx.Subscription;
import rx.functions.Action1;

public class AvatarFragment extends BaseFragment {
    public static String TAG = AvatarFragment.class.getSimpleName();

    public AvatarFragment() {
    }

    public static AvatarFragment newInstance() {
        return new AvatarFragment();
    }

    private Unbinder unbinder;
    private Subscription rxSubscription;

    @BindView(R.id.portrait)
    SimpleDraweeView imgPortrait;
    @BindView(R.id.txt_login)
    TextView textView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_item_avatar, container, false);
        unbinder = ButterKnife.bind(this, view);
        textView.setGravity(Gravity.CENTER);
        loadAccountInfo();
        // Kept in a field so onDestroyView can cancel it; otherwise later LoginEvents would call
        // loadAccountInfo on views already unbound.
        rxSubscription = RxBus.getDefault().toObserverable(LoginEvent.class).subscribe(new Action1<LoginEvent>() {
            @Override
            public void call(LoginEvent loginEvent) {
                loadAccountInfo();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (rxSubscription != null && !rxSubscription.isUnsubscribed())
            rxSubscription.unsubscribe();
    }

    public void loadAccountInfo() {
        if (LoginUtil.isLogin()) {
            BaseApplication.getInstance().clearHeadCache();
            User user_2 = BaseApplication.getInstance().getUser_2();
            // Each field is applied only when non-empty, so an empty nick or headImg leaves
            // whatever the view showed before.
            if (!TextUtils.isEmpty(user_2.nick))
                textView.setText(user_2.nick + "");
            if (!TextUtils.isEmpty(user_2.headImg)) {
                // With setRoundAsCircle(true) the image is drawn as a circle rather than with 5.0
                // corners.
                RoundingParams roundingParams = RoundingParams.fromCornersRadius(5.0F);
                roundingParams.setRoundAsCircle(true);
                imgPortrait.getHierarchy().setRoundingParams(roundingParams);
                imgPortrait.setImageURI(Uri.parse(user_2.headImg));
            }
        } else {
            textView.setText("你尚未登录，建议登录后再学习");
            imgPortrait.setImageURI(Uri.parse("res:///2130903079"));
        }
    }
}
