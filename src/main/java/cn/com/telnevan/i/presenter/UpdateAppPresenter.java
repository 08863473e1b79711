/*
 * Checks for a newer app version and, if there is one, offers a download in a dialog. start() runs
 * a silent check. start(true) also toasts when the app is already current or when the check fails.
 * The dialog text is built from the version label and the feature list. A forced update gets no
 * cancel label and exits the process on the negative action. Every start also calls getAgreement
 * on the model.
 */
package cn.com.telnevan.i.presenter;

import android.content.Context;
import android.content.Intent;

import cn.com.telnevan.i.bean.APPUpdateBean;
import cn.com.telnevan.i.contract.UpdateAppContract;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.UpdateModel;
import cn.com.telnevan.i.service.DownloadService;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.rey.material.app.Dialog;

import okhttp3.Response;

public class UpdateAppPresenter  implements UpdateAppContract.Presenter {

    private UpdateModel updateModle;
    private Context context ;

    public UpdateAppPresenter(Context context) {
        updateModle = new UpdateModel();
        this.context = context ;
    }

    @Override
    public void start() {
        start(false);
    }

    @Override
    public void start(final boolean showold) {
        updateModle.checkUpdate(new LoadObjectListener<APPUpdateBean>() {
            @Override
            public void onSuccess(APPUpdateBean appUpdateBean, Object... extras) {
                if (appUpdateBean == null)return;
                // For example, server version 12 against installed version code 11 shows the
                // dialog. An equal or lower version only toasts when showold is true.
                if (appUpdateBean.version > AppUtils.getVersionCode()){
                    showDialog(appUpdateBean);
                }else if (showold){
                    ToastUtils.showToast("恭喜您，已经是最新版本！");
                }
            }

            @Override
            public void onFail(Response response, Object... extras) {
                if (showold){
                    ToastUtils.showToast("检查更新失败，请稍后重试！");
                }
            }
        });

        // This is called outside the check callback, so it runs whatever the check returns.
        updateModle.getAgreement();
    }


    @Override
    public void onDestroy(){}

    public void  showDialog(final APPUpdateBean bean ){
        String title = "发现新版本："+bean.versionLabel;
        String message = "";
        // Each feature is followed by a newline, so features a and b give "a\nb\n". An empty list
        // leaves the message empty.
        for (String str:bean.features){
            message +=str+"\n";
        }
        String cancle = "";
        // Only non-forced updates get a cancel label; a forced update passes the empty string set
        // above.
        if (!bean.force) cancle = "暂不更新";
        DialogUtils.showDialog(context, title, message, "立即更新", cancle, new DialogUtils.OnDialogListener2() {

            @Override
            public void onPositiveActionClicked(Dialog dialog) {
                // The download URL goes to DownloadService under the extra key "url", and the
                // dialog is closed after the service starts.
                context.startService(new Intent(context, DownloadService.class).putExtra("url",bean.updateUrl));
                dialog.dismiss();
            }

            @Override
            public void onNegativeActionClicked(Dialog dialog) {
                // For a forced update, declining ends the process, so dismiss below is reached
                // only for optional updates.
                if (bean.force){
                    System.exit(0);
                }
                dialog.dismiss();
            }
        });
    }

}
