/*
 * Shows the settings screen from a preference XML and acts on taps on five keyed preferences.
 * onCreate registers this fragment as the click listener for each key, and onPreferenceClick
 * branches on the key. Logout and cache clearing first ask for confirmation in AlertDialogs held
 * in fields. Password editing and About open activities, and the update item starts
 * UpdateAppPresenter. A confirmed cache clear runs the Action1 from clearCache on an IO-scheduler
 * thread, and onDestroy dismisses any dialog still referenced so none outlives the fragment.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.AboutActivity;
import cn.com.telnevan.i.activity.account.EditPasswordActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.event.LogoutEvent;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.modle.TrolleyModle;
import cn.com.telnevan.i.okhttp.ECookieStore;
import cn.com.telnevan.i.presenter.UpdateAppPresenter;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public static final String TAG = "SettingsFragment";
    /**
     * The last dialog built by each branch, kept only so onDestroy can dismiss it.
     */
    private AlertDialog account_dialog;
    private AlertDialog catch_dialog;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_setting); //从配置文件获取偏好设置

        // findPreference returns null for a key absent from the XML, so each key here must exist
        // in preference_setting or onCreate throws.
        findPreference("loginout_account").setOnPreferenceClickListener(this);
        findPreference("password_edit").setOnPreferenceClickListener(this);
        findPreference("clear_cache").setOnPreferenceClickListener(this);
        findPreference("setting_about").setOnPreferenceClickListener(this);
        findPreference("versions_update").setOnPreferenceClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Removes the default padding around the preference list, but only when the inflated view
        // has an android.R.id.list child.
        View listView = view == null ? null : view.findViewById(android.R.id.list);
        if (listView != null) {
            listView.setPadding(0, 0, 0, 0);
        }
        return view;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning false rejects a change, so no new value would be stored; onCreate registers no
        // preference with this listener.
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Tells the framework whether the click was handled: the logout, password and cache
        // branches return true even when a logged-out user gets nothing, while About and update
        // return false.
        boolean isHandle = true;
        if (preference.getKey().equals("loginout_account")) {   //  清空
            if (LoginUtil.isLogin()) {
                account_dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.note))
                        .setMessage("确定注销用户")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the user from the application object, shared preferences
                                // and cookie store, then posts LogoutEvent on RxBus so subscribers
                                // can react.
                                BaseApplication.getInstance().clearUser();
                                EduSharedPreferences.clearUser();
                                ECookieStore.getInstance().removeAllCookie();
                                RxBus.getDefault().post(new LogoutEvent());
                                dialog.dismiss();

                                ToastUtils.showToast(getActivity(), "注销成功");
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        } else if (preference.getKey().equals("password_edit")) {
            if (LoginUtil.isLogin())
                getActivity().startActivity(new Intent(getActivity(),EditPasswordActivity.class));
        } else if (preference.getKey().equals("clear_cache")) {
            catch_dialog = new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.note))
                    .setMessage("确定删除缓存信息?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Emits a single null item so that clearCache's action runs once, on a
                            // Schedulers.io() thread rather than the UI thread.
                            Observable.just(null)
                                    .subscribeOn(Schedulers.io())
                                    .subscribe(clearCache());
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            if (preference.getKey().equals("setting_about")) {
                getActivity().startActivity(new Intent(getActivity(), AboutActivity.class));  //关于
            } else if (preference.getKey().equals("versions_update")) {
                new UpdateAppPresenter(getActivity()).start();
            }
            // About, update and any other key reach this point, so the method returns false for
            // them.
            isHandle = false;
        }
        return isHandle;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (account_dialog != null)
            account_dialog.dismiss();
        if (catch_dialog != null)
            catch_dialog.dismiss();
    }

    /**
     * Builds the action that deletes every entry under the SD card path except the one named
     * ACache, then empties the trolley data through TrolleyModle. The path is joined to each name
     * by plain concatenation, so SDPath's result has to end with a separator. An IOException ends
     * the loop and skips the trolley clearing; its stack trace is only printed.
     */
    private Action1<Object> clearCache() {
        return new Action1<Object>() {
            @Override
            public void call(Object o) {
                try {
                    // Logs the current thread id, which shows which thread the deletion runs on.
                    Logger.e("" + Thread.currentThread().getId());
                    String path = SDCardUtils.SDPath(BaseApplication.getInstance().getBaseContext());
                    List<String> list = FileUtils.getFileNames(path);

                    for (String name : list) {
                        if (!"ACache".equals(name)) {
                            FileUtils.delete(new File(path + name), true);
                        }
                    }
                    TrolleyModle trolleyModle = new TrolleyModle();
                    trolleyModle.clearAllTrolley();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
