/*
 * Shows one material file's name, size and type icon, and downloads, opens or shares a local copy
 * of it. The item arrives as a serializable extra. Its local path joins the download directory
 * with the item Id and the file name taken from its URL. Whether that file exists decides if the
 * button reads download or open and whether sharing goes ahead. A download streams the URL to that
 * path, shows percent progress on the button, and deletes the file on error.
 */
package cn.com.telnevan.i.document;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.GetIconByFileName;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.ToastUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.rey.material.widget.Button;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.net.URLConnection;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

public class PreviewActivity extends BaseActivity {

    public Button button_download;
    public TextView tv_tile,tv_size;
    public ImageView imageView;
    public Toolbar toolbar;
    String fileName;
    /**
     * This is resolved once, when the activity is constructed, and both filePath and the download
     * target are built on it.
     */
    String dir = StorageUtils.getDownLoadDir();
    String filePath;
    private AlertDialog dialog;

    DocumentBean documentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // The value is null when the activity starts without a "data" extra. In that case initView
        // returns before the labels and button are set up.
        documentBean = (DocumentBean) getIntent().getSerializableExtra("data");
        setTitleAndBackspace("");
        initView();
    }

    private void initView() {
        this.button_download = findViewById(R.id.button_download);
        TextView tv_tile = findViewById(R.id.tv_tile);
        TextView tv_size = findViewById(R.id.tv_size);
        ImageView IvIcon =  findViewById(R.id.imageView);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_share);
        // Sharing goes ahead only when the local file exists. Returning false leaves the menu's
        // default handling to continue.
        toolbar.getMenu().findItem(R.id.menu_share).setOnMenuItemClickListener(item -> {
            if(FileUtils.isFileExists(filePath)){
                shareFile(PreviewActivity.this,filePath);
            }else {
                ToastUtils.showToast("请先下载");
            }
            return false;
        });

        if(documentBean ==null){
            return;
        }

        if(TextUtils.isEmpty(documentBean.Url)){
            ToastUtils.showToast("下载地址为空");
            return;
        }

        // Prefixing the Id keeps items whose URLs end in the same file name from sharing one local
        // file. For example, Id 42 with a URL file name of a.pdf gives 42a.pdf.
        fileName = documentBean.Id + StringUtils.getUrlFileName(documentBean.Url);
        filePath = dir+File.separator+fileName;

        tv_tile.setText(documentBean.Name);
        tv_size.setText(documentBean.FileSizeName);

        // The label depends on a file already being on disk, so an earlier download shows as ready
        // to open.
        if(FileUtils.isFileExists(filePath)){
            button_download.setText("打开");
        }else {
            button_download.setText("下载");
        }

        button_download.setOnClickListener(v->{
            // Existence is checked again on each click, because a download may have finished or
            // failed since the label was set.
            if(FileUtils.isFileExists(filePath)){
                OpenFileUtils.openFile(PreviewActivity.this,new File(filePath));
            }else{
                onPermissions();
            }
        });

        // The icon comes from the item's Format when one is present, and otherwise from the local
        // file name.
        if(TextUtils.isEmpty(documentBean.Format)){
            IvIcon.setImageResource(GetIconByFileName.getIcon("",fileName));
        }else {
            IvIcon.setImageResource(GetIconByFileName.getIcon("",documentBean.Format));
        }

    }

    private void download(){
        // onSuccess and onError make the button clickable again.
        button_download.setClickable(false);
        OkGo.get(documentBean.Url)
                .tag(documentBean.Url)
                .execute(new FileCallback(dir,fileName) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        button_download.setClickable(true);
                        button_download.setText("打开");
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A part written before the break would be opened as the finished file.
                        new File(filePath).delete();
                        button_download.setClickable(true);
                        button_download.setText("下载");
                    }

                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        // progress is a fraction, so a value of 0.375 shows as 37%.
                        button_download.setText((int) (100 * progress) + "%");
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                    }
                });
    }

    public static void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(context, "cn.com.telnevan.i.fileProvider", file);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            // The MIME type is guessed from the file name, falling back to any type.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            intent.setType(type != null ? type : "*/*");
            // setFlags replaces every flag set before it, so the read grant is added again on the
            // next line. NEW_TASK lets the chooser start from a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "分享文件"));
        } else {
            ToastUtils.showToast("分享文件不存在");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog here keeps it from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 brings up a toast saying a permission is off.
        if (requestCode == 1){
            ToastUtils.showToast("权限未开启，部分功能可能使用异常，打开权限后恢复");
        }
    }

    // Starts the download directly, without requesting the storage permission first.
    private void onPermissions(){
        download();
    }

    /**
     * This listener receives the outcome of the storage-permission request made by
     * onPermissions(listener).
     */
    private interface PermissionsSuccessListener {
        void OnPermissionsSuccess();
        void OnPermissionsFail();
    }
    @SuppressLint("CheckResult")
    public void onPermissions(final PermissionsSuccessListener listener) {
        // Requests write access to external storage and reports a grant or a denial to the
        // listener. An error raised by the request is also reported as a failure.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            if (listener != null) {
                                listener.OnPermissionsSuccess();
                            }
                        } else {
                            listener.OnPermissionsFail();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.OnPermissionsFail();
                    }
                });
    }

}
