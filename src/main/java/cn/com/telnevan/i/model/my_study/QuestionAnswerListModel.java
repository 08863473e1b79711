/*
 * Fetches one page at a time of a class's question list from the question-room service and reports
 * it to a LoadDataListener. refreshData stores the filters and restarts at page 1, loadMore
 * advances the page, and both send the stored fields through getCoursewareModules as GET
 * parameters. The page field is state shared between calls and their callbacks, so a failed load
 * of a later page rolls it back and the next loadMore asks for that page again.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.qa.QAModule;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.ErrorModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerListModel extends BaseModel {
    private String clazzId;
    /**
     * Used as the "which" filter until refreshData replaces it.
     */
    private String which = "all";
    private int page = 1;
    /**
     * Sent as the "limit" parameter, the page size.
     */
    private int pageCount = 10;
    private String classGradeId;
    private String CourseID;

    public void refreshData(@NonNull String clazzId, String which, String classGradeId, String courseID, LoadDataListener loadDataListener) {
        this.clazzId = clazzId;
        this.which = which;
        this.classGradeId = classGradeId;
        this.CourseID = courseID;
        page = 1;
        getCoursewareModules(loadDataListener);
    }

    public void loadMore(LoadDataListener loadDataListener) {
        page++;
        getCoursewareModules(loadDataListener);
    }

    protected void getCoursewareModules(LoadDataListener loadDataListener) {
        String url = "https://service.learning.example/QuestionRoom/QuestionRoom/QuestionList";
        GetRequest request = OkGo.get(url);
        request.params("which", which)
                .params("clazzId", clazzId)
                .params("keywords", "")
                .params("page", page)
                .params("limit", pageCount)
                .params("classGradeId", classGradeId)
                .params("courseID", CourseID);
        request.tag(this);
        // Remembers which page this request asked for, so a callback arriving after refreshData or
        // another loadMore has moved page does not roll it back.
        final int requestedPage = page;
        request.execute(new JsonCallback<QAModule>(QAModule.class) {
            @Override
            public void onSuccess(QAModule moduleListModel, Call call, Response response) {
                if (moduleListModel == null || !moduleListModel.Success) {
                    new ErrorModel().sendError(response, JSONObject.toJSONString(moduleListModel));
                    ToastUtils.toastError(moduleListModel);
                    RxBus.getDefault().post(new NetworkErrorEvent(response, null, "QuestionAnswerListFragment"));
                    // Undoes the advance from loadMore: a failed page 3 sets page back to 2, so
                    // the next loadMore requests 3 again; page 1 is never lowered.
                    if (page == requestedPage && page > 1) page--;
                    loadDataListener.onFail(response);
                } else {
                    // A successful reply with no rows means there are no more pages.
                    if (moduleListModel.Data == null || moduleListModel.Data.size() == 0) {
                        loadDataListener.onLoadAll();
                    } else {
                        loadDataListener.onSuccess(moduleListModel.Data);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                if (page == requestedPage && page > 1) page--;
                // Reading the error body can throw, and response may be null here, so failures
                // only print a stack trace and the toast and event still follow.
                try {
                    new ErrorModel().sendError(response, response.body().string().trim());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                ToastUtils.toastError(null);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionAnswerListFragment"));
            }
        });
    }
}
