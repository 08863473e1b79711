/*
 * Settings screen whose five actions all go through one onClick that dispatches by view id. Logout
 * and cache clearing each ask for confirmation through an AlertDialog kept in a field, so
 * onDestroy can dismiss it. onResume checks the logout button's visibility against
 * LoginUtil.isLogin again, so it follows login changes made while the screen was hidden. Cache
 * clearing hands the cache directory path to an Action1 run on an RxJava IO thread, which deletes
 * everything under it except the top-level entry named "ACache".
 */
package cn.com.telnevan.i.activity.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.login.LoginUtil;
import cn.com.telnevan.i.login.LogoutUtils;
import cn.com.telnevan.i.presenter.UpdateAppPresenter;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 设置：修改密码、清除缓存、检查更新、关于、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both dialogs are held only so onDestroy can dismiss them if they are still open.
     */
    private AlertDialog account_dialog;
    private AlertDialog catch_dialog;
    private View button_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitleAndBackspace(getString(R.string.setting));
        findViewById(R.id.text_setting_password).setOnClickListener(this);
        findViewById(R.id.text_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.text_setting_update).setOnClickListener(this);
        findViewById(R.id.text_setting_about).setOnClickListener(this);
        button_logout = findViewById(R.id.button_logout);
        button_logout.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 未登录时不显示退出登录
        button_logout.setVisibility(LoginUtil.isLogin() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.text_setting_password) {
            // When not logged in, tapping the password row does nothing.
            if (LoginUtil.isLogin()) {
                startActivity(new Intent(this, EditPasswordActivity.class));
            }
        } else if (id == R.id.text_setting_clear_cache) {
            showClearCacheDialog();
        } else if (id == R.id.text_setting_update) {
            new UpdateAppPresenter(this).start(true);
        } else if (id == R.id.text_setting_about) {
            startActivity(new Intent(this, AboutActivity.class));
        } else if (id == R.id.button_logout) {
            showLogoutDialog();
        }
    }

    private void showLogoutDialog() {
        // Login is checked again at tap time because the button's visibility is refreshed only in
        // onResume.
        if (!LoginUtil.isLogin()) {
            return;
        }
        account_dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.note))
                .setMessage("确定注销用户")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // 清除用户信息、本地保存的登录信息和cookie，并发送LogoutEvent
                        new LogoutUtils().logout(new LogoutUtils.LogoutCallback() {
                            @Override
                            public void onLogout() {
                                ToastUtils.showToast("注销成功");
                            }
                        });
                        // The activity finishes straight after logout starts, without waiting for
                        // onLogout; the success toast comes from that callback.
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void showClearCacheDialog() {
        catch_dialog = new AlertDialog.Builder(this).setTitle(getString(R.string.note))
                .setMessage("确定删除缓存信息?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 在IO线程删除，不等待删除完成
                        Observable.just(SDCardUtils.SDPath(getApplicationContext()))
                                .subscribeOn(Schedulers.io())
                                .subscribe(clearCache());
                        // The toast appears right away, before the IO thread has finished or even
                        // started deleting.
                        dialog.dismiss();
                        ToastUtils.showToast("缓存已清除");
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除缓存目录下除 ACache 以外的所有文件
     */
    private Action1<String> clearCache() {
        return new Action1<String>() {
            @Override
            public void call(String path) {
                File[] files = new File(path).listFiles();
                // listFiles returns null when the path is not a readable directory; in that case
                // nothing is deleted.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    // The name test applies only to direct children of the cache directory; an
                    // entry named "ACache" deeper down is deleted with its parent.
                    if (!"ACache".equals(file.getName())) {
                        delete(file);
                    }
                }
            }
        };
    }

    /**
     * Deletes depth first, because File.delete cannot remove a directory that still has entries.
     * For a plain file listFiles returns null, so the file is deleted directly. A failed delete
     * returns false, which is ignored, so the loop carries on.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    @Override
    protected void onDestroy() {
        // 关闭仍在显示的对话框
        if (account_dialog != null) {
            account_dialog.dismiss();
        }
        if (catch_dialog != null) {
            catch_dialog.dismiss();
        }
        super.onDestroy();
    }
}
