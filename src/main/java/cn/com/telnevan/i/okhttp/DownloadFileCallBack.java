/*
 * OkGo callback that streams a response body to a fixed path in 4 KB chunks, creating the missing
 * parent folder and file first and deleting a partly written file when a step fails.
 */
package cn.com.telnevan.i.okhttp;

import cn.com.telnevan.i.utils.FileUtils;

import com.lzy.okgo.callback.AbsCallback;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Writes the response body to mFilePath and returns that path on success; any exception is logged
 * and thrown on to the caller.
 */
public abstract class DownloadFileCallBack extends AbsCallback<String> {
    private String mFilePath;


    public DownloadFileCallBack(String filePath) {this.mFilePath = filePath;}

    @Override
    public String convertSuccess(Response response) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[4096];
        int len;
        FileOutputStream fos = null;

        try {
            is = response.body().byteStream();
            final long total = response.body().contentLength();

            long sum = 0;

            File file = new File(mFilePath);
            // Makes the parent folder first, since createNewFile throws when the directory does
            // not exist.
            if (!file.exists()) {
                FileUtils.isFolderExists(file.getParent(), true);
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so a file left at this path by an
            // earlier download is overwritten from the start.
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                int progress = (int)(sum * 1.0f / total * 100);
            }

            fos.flush();
            Logger.d("文件下载成功");
            return mFilePath;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(mFilePath+"文件下载失败");
            // fos is set only once the file was opened, so the file is deleted only after writing
            // could have begun; a failure before that leaves any file that was created in place.
            if (fos != null) {
                new File(mFilePath).delete();
            }
            throw e;
        } finally {
            // Each stream is closed in its own try, so an error while closing the input still lets
            // the output close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
