/*
 * Base activity that the app's screens extend for shared behaviour. Lifecycle overrides lock
 * portrait orientation, drop the window background, report resume and pause to Umeng analytics and
 * dismiss the loading dialog on destroy. Every setContentView call recolours the status bar, and a
 * configuration change recolours it again according to the requested orientation. Helpers set
 * toolbar titles and back arrows, show toasts from resource ids or any object, and hide the soft
 * keyboard on finish. They also add a floating feedback menu for edu builds and a customer-service
 * toolbar button.
 */
package cn.com.telnevan.i.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CustomerServiceActivity;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.bean.FeedBackBean;
import cn.com.telnevan.i.event.cws.OpenFeedBackEvent;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.StatusBarUtil;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;
import cn.com.telnevan.i.view.MenuTextView;

import com.github.clans.fab.FloatingActionMenu;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaseActivity extends SupportActivity {

    //屏幕方向
    protected boolean isScreenPortrait = true;

    /**
     * True from onResume until onPause, for checks that the screen is in the foreground.
     */
    protected boolean isRunning = false;

    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a subclass must set the field to false before calling super.onCreate,
        // e.g. in a field initializer, to avoid the portrait lock.
        if (isScreenPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }
        // Clears the window's own background so that only the layout's background is drawn.
        getWindow().setBackgroundDrawable(null);
        MobclickAgent.setDebugMode(false);
    }

    @Override
    protected void onResume() {
        isRunning = true;
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Closes a loading dialog that is still showing before the activity goes away.
        DialogUtils.disMissLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape requests get a translucent status bar in the primary colour; every other
        // orientation gets the normal status bar colour.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            StatusBarUtil.setTranslucent4Color(this, getResources().getColor(R.color.primary), 0);
        } else {
            setStatusBarColor();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Every layout set through this method also gets the primary status bar colour;
        // setContentView2 sets the layout without that step.
        super.setContentView(layoutResID);
        setStatusBarColor();
    }

    public void setContentView2(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    private void setStatusBarColor() {
        // API 21 and above use setColor (both branches are the same), API 19–20 use
        // setColorNoTranslucent, and older devices are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.primary), 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.primary), 0);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.primary));
        }
    }

    protected void setMyContentView4Color(int layoutResID) {
        setContentView(layoutResID);
        // Runs after setContentView has already applied the status bar colour, so this transparent
        // style is applied on top of it.
        StatusBarUtil.transparentStatusBar4Color(this, getResources().getColor(R.color.primary));
    }

    /**
     * @param title 当前页面标题
     * @param drawables 回退键的icon
     */
    protected void setTitleAndBackspace(String title, @DrawableRes int drawables) {
        // The toolbar field is replaced on each call; if the layout has no R.id.toolbar it becomes
        // null and nothing else is set.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(drawables);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back arrow goes through navigationOnClick, so a subclass can override
                    // that method to do more than finish.
                    navigationOnClick();
                }
            });
        }
    }

    /**
     * 只设置标题
     *
     * @param title 当前页面标题
     */
    protected void setTitle(String title) {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    protected void navigationOnClick() {
        finish();
    }

    public void setTitleAndBackspace(String title) {
        // The animated vector arrow needs API 21; older versions get the bitmap arrow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setTitleAndBackspace(title, R.drawable.anim_vector_arrows);
        } else {
            setTitleAndBackspace(title, R.mipmap.ic_arrow_back_white_24dp);
        }
    }

    public void showToast(Object object) {
        // An Integer is taken as a string resource id, and the load-error message is dropped while
        // LoginOrRegisterActivity.isCreate is true; any other value is shown as text, so null
        // shows as "null".
        if (object instanceof Integer) {
            Integer integer = (Integer) object;
            if (integer == R.string.load_error_msg && LoginOrRegisterActivity.isCreate) {
                return;
            }
            ToastUtils.showToast(this, integer.intValue());
        } else {
            ToastUtils.showToast("" + object);
        }
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return super.getFragmentAnimator();
    }

    @Override
    public void finish() {
        // The keyboard is hidden through the focused view's window token before the activity
        // closes, and only when some view has focus.
        InputMethodManager inputManager = (InputMethodManager) BaseActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (BaseActivity.this.getCurrentFocus() != null &&
                inputManager != null && inputManager.isActive()) {
            inputManager.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        super.finish();
    }

    /**
     * Shared by both feedback buttons and read at click time, so a later setFeedBackData call
     * changes the URLs they open; it must be non-null when a button is pressed.
     */
    private FeedBackBean feedBackBean;

    public void setFeedBackData(FeedBackBean feedBackBean) {
        this.feedBackBean = feedBackBean;
    }

    /**
     * 提供给有评课数据的页面添加评课的FloatButton
     *
     * @param feedBackBean       评课所需要数据实体bean
     * @param openFeedBackEvent 评课操作打开事件回调执行函数
     */
    public void addFeedBackButton(FeedBackBean feedBackBean, @NonNull final OpenFeedBackEvent openFeedBackEvent) {
        // 过滤掉非edu的版本
        if (!FlavorUtils.isEdu()) return;
        this.feedBackBean = feedBackBean;
        View inflate = getLayoutInflater().inflate(R.layout.layout_feedback, null);
        // The inflated menu fills the content area, sits at the bottom right, and is 10 dp from
        // the right and bottom edges.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.setMargins(0, 0, DensityUtil.dp2px(10f), DensityUtil.dp2px(10f));
        FloatingActionMenu feedback_cx = inflate.findViewById(R.id.main_fab_menu);
        feedback_cx.setIconAnimated(false);
        // 有奖评课
        inflate.findViewById(R.id.action_pk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller's event runs first, then the evaluation page opens in
                // WebViewActivity.
                openFeedBackEvent.onClick();
                Intent intent = new Intent(BaseActivity.this, WebViewActivity.class);
                // The seven bean values are filled in this fixed order, which must match the
                // placeholders in the URL template; the error-report URL below uses the same
                // order.
                intent.putExtra("url", String.format(Urls.URL_FEEDBACK_EVALUATION,
                        BaseActivity.this.feedBackBean.coursewareId,
                        BaseActivity.this.feedBackBean.accountId,
                        BaseActivity.this.feedBackBean.coursewareName,
                        BaseActivity.this.feedBackBean.source,
                        BaseActivity.this.feedBackBean.appName,
                        BaseActivity.this.feedBackBean.appVersion,
                        BaseActivity.this.feedBackBean.phoneModel
                ));
                intent.putExtra("title", "有奖评课");
                BaseActivity.this.startActivity(intent);
            }
        });
        // 有奖纠错
        inflate.findViewById(R.id.action_jc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedBackEvent.onClick();
                Intent intent = new Intent(BaseActivity.this, WebViewActivity.class);
                intent.putExtra("url", String.format(Urls.URL_FEEDBACK_ERROR,
                        BaseActivity.this.feedBackBean.coursewareId,
                        BaseActivity.this.feedBackBean.accountId,
                        BaseActivity.this.feedBackBean.coursewareName,
                        BaseActivity.this.feedBackBean.source,
                        BaseActivity.this.feedBackBean.appName,
                        BaseActivity.this.feedBackBean.appVersion,
                        BaseActivity.this.feedBackBean.phoneModel));
                intent.putExtra("title", "有奖纠错");
                startActivity(intent);
            }
        });
        // Added next to the existing content instead of replacing it, so the menu floats over the
        // page.
        addContentView(inflate, lp);
    }

    /**
     * 构建Toolbar客服按钮
     */
    protected void buildToolbarCustomerService(Toolbar toolbar) {
        // 构建Toolbar上边的Menu
        toolbar.inflateMenu(R.menu.menu_item);
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.menu_item);
        // The action view declared for R.id.menu_item must be a MenuTextView, or this cast throws.
        MenuTextView actionView = (MenuTextView) menuItem.getActionView();
        actionView.setMenuTextView(getString(R.string.icon_message), view -> {
            // 进入客服界面
            if (getBaseContext() != null) {
                // The customer-service screen opens only while the base context is non-null.
                startActivity(new Intent(getBaseContext(), CustomerServiceActivity.class));
            }
        });
    }
}
