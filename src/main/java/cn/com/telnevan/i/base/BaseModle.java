/*
 * Tracks the HTTP requests a model starts so they can be cancelled together. onDownLoadFile issues
 * a GET through OkHttpUtils, hands the response to a DownloadFile callback built with the target
 * path, records the request in the shared list and routes the outcome to the listener; onDestroy
 * then cancels the call of every recorded request.
 */
package cn.com.telnevan.i.base;

import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.DownloadFile;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.BaseRequest;
import com.lzy.okhttputils.request.GetRequest;

import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BaseModle {
    /**
     * 请求队列
     */
    protected List<BaseRequest> list = new LinkedList<>();

    /**
     * 清除对象执行的方法
     */
    public void onDestroy() {
        if (list != null && !list.isEmpty()) {
            for (BaseRequest quest : list) {
                quest.getCall().cancel();
            }
        }
    }

    public void onDownLoadFile(String url, String filePath, final LoadObjectListener<String> loadObjectListener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new DownloadFile(filePath) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // A null result string is reported as a failure that carries only the response.
                if (null == s) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(s);
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadObjectListener.onFail(response, e != null ? e.getMessage() : "");
            }
        });
        list.add(quest);
    }

}
