/*
 * Fetches the learning info for one course from a fixed path, using class, grade, course and
 * authority ids as query params. Network and cached results both go through notifyListener, which
 * either fails, reports that everything is loaded, or delivers the list and then reports that
 * everything is loaded. Failures are reported four ways: to the listener, as a toast, as a
 * NetworkErrorEvent on RxBus and through ErrorModel.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.cws.CourseData;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.ErrorModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class CoursewarePlayModel extends BaseModel {

    /**
     * Path joined to the fixed host to form the request URL.
     */
    private static String CWS_MODULE = "/App_Study/App_Study/GetLearnInfo";

    protected int pageCount = 3;//分页加载：每页的数量

    public void getCoursewareModules(String clazzId, String classGradeId, String courseID, String authority,
                                     final LoadDataListener listener) {
        GetRequest getRequest = OkGo.get("https://api.campus.example" + CWS_MODULE)
                                    .params("clazzId", clazzId)
                                    .params("classGradeId", classGradeId)
                                    .params("courseID", courseID)
                                    .params("authority", authority)
                                    .tag(this);
        getRequest.execute(new JsonCallback<CourseData>() {
            @Override
            public void onSuccess(CourseData data, Call call, Response response) {
                notifyListener(data, response, listener);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // The response is marked @Nullable. If it or its body is missing, the exception is
                // caught and printed, so the toast and bus event below still run.
                try {
                    new ErrorModel().sendError(response, response.body().string().trim());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ToastUtils.toastError(null);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CoursewarePlayFragmet"));
            }

            @Override
            public void onCacheSuccess(CourseData data, Call call) {
                super.onCacheSuccess(data, call);
                notifyListener(data, null, listener);
            }
        });
    }

    /**
     * Shared by the network and cache paths. A null result or Success false triggers onFail, a
     * toast, a bus event and an error report, in that order. A null or empty Data list gives only
     * onLoadAll.
     */
    private void notifyListener(CourseData data, Response response, LoadDataListener listener) {
        if (data == null || !data.Success) {
            Logger.i("HTTP响应失败！");
            listener.onFail(response);
            ToastUtils.toastError(data);
            RxBus.getDefault().post(new NetworkErrorEvent(response, null, "CoursewarePlayFragmet"));
            new ErrorModel().sendError(response, JSONObject.toJSONString(data));
            return;
        }

        if (data.Data == null || data.Data.isEmpty()) {
            Logger.i("已加载全部数据。");
            listener.onLoadAll();
            return;
        }
        // A non-empty list is followed at once by onLoadAll, because the whole list comes in one
        // response and there are no further pages to ask for.
        listener.onSuccess(data.Data);
        listener.onLoadAll();
    }
}
