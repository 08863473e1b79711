/*
 * Loads the exam paper list for a course and opens a single exam's result. refreshData sets page
 * to 1 and loadMore does not, but both delegate to getCoursewareModules, which sends the same five
 * query parameters either way. List failures log, toast, post a NetworkErrorEvent and send an
 * error report before notifying the listener. onOpenExamRecord reports its failures only through
 * ErrorModel and the listener.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.exam.ExamData;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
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

public class ExamListModel extends BaseModel {

    private int page = 1;
    private int pageCount = 5;

    /**
     * Sets page back to 1, then sends the same request that loadMore sends.
     */
    public void refreshData(String clazzId, String studentId, String classGradeId, String courseID, String authority,
                            LoadDataListener listener) {
        page = 1;
        getCoursewareModules(clazzId, studentId, classGradeId, courseID, authority, listener);
    }

    /**
     * Leaves page unchanged and delegates with the same arguments.
     */
    public void loadMore(String clazzId, String studentId, String classGradeId, String courseID, String authority,
                         final LoadDataListener listener) {

        getCoursewareModules(clazzId, studentId, classGradeId, courseID, authority, listener);
    }

    /**
     * Builds a GET with the five ids as query params, tags it with this model and parses the body
     * as ExamData.
     */
    protected void getCoursewareModules(String clazzId, String studentId, String classGradeId, String courseID,
                                        String authority, final LoadDataListener listener) {

        GetRequest getRequest = OkGo.get("https://api.campus.example/App_Study/App_Study/CoursePaperList");
        getRequest.tag(this);
        getRequest.params("clazzId", clazzId)
            .params("studentId", studentId)
            .params("classGradeId", classGradeId)
            .params("courseID", courseID)
            .params("authority", authority);
        getRequest.execute(new JsonCallback<ExamData>(ExamData.class) {
            @Override
            public void onSuccess(ExamData data, Call call, Response response) {

                // The listener is told last, after the toast, bus event and error report have been
                // sent.
                if (data == null || !data.Success) {
                    Logger.i("HTTP响应失败！");
                    ToastUtils.toastError(data);
                    RxBus.getDefault().post(new NetworkErrorEvent(response, null, "ExamListFragment"));
                    new ErrorModel().sendError(response, JSONObject.toJSONString(data));
                    listener.onFail(response);
                    return;
                }

                // An empty or missing list gives onLoadAll. A non-empty list gives only onSuccess,
                // with no onLoadAll after it.
                if (data.Data == null || data.Data.size() == 0) {
                    Logger.i("已加载全部数据。");
                    listener.onLoadAll();
                    return;
                }
                listener.onSuccess(data.Data);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Reading the body throws if the response is null; the exception is caught and
                // printed so the toast and event still go out.
                try {
                    new ErrorModel().sendError(response, response.body().string().trim());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ToastUtils.toastError(null);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "ExamListFragment"));
            }
        });
    }

    /**
     * Requests the JSON result view for one exam id. Success passes null to the listener, and a
     * null bean or Success false sends the serialized bean to ErrorModel before onFail.
     */
    public void onOpenExamRecord(int exmaId, final LoadObjectListener loadObjectListener) {
        String viewUrl = "https://api.campus.example/exam-admin/home/my/exam/view/result/json/" + exmaId;
        GetRequest getRequest = OkGo.get(viewUrl);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                if (bean == null || !bean.Success) {
                    new ErrorModel().sendError(response, JSONObject.toJSONString(bean));
                    loadObjectListener.onFail(response, -1);
                    return;
                }
                loadObjectListener.onSuccess(null);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                try {
                    new ErrorModel().sendError(response, response.body().string().trim());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Unlike the list request's error path, this one shows no toast, posts no bus
                // event and does notify the listener.
                loadObjectListener.onFail(response);
            }
        });
    }
}
