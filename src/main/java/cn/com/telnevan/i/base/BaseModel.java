/*
 * Base for data models that run OkGo requests tagged with the model, so one call to onDestroy
 * cancels all of them.
 */
package cn.com.telnevan.i.base;

import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.DownloadFileCallBack;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class BaseModel {
    /** 取消本模型发起的所有请求 */
    public void onDestroy() {
        OkGo.getInstance().cancelTag(this);
    }


    public void onDownLoadFile(String url, String filePath, final LoadObjectListener<String> loadObjectListener) {

        // Tagging with this links the request to the cancelTag call in onDestroy.
        GetRequest stringGetRequest = OkGo.get(url).tag(this);
        stringGetRequest.execute(new DownloadFileCallBack(filePath) {
            @Override
            public void onSuccess(String ret, Call call, Response response) {
                // A successful HTTP call that returns a null path is reported to the listener as a
                // failure.
                if(ret==null) loadObjectListener.onFail(response);
                else {
                    loadObjectListener.onSuccess(ret);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A null exception is passed on as an empty message.
                loadObjectListener.onFail(response, ((e != null) ? e.getMessage() : ""));
            }
        });
    }
}
