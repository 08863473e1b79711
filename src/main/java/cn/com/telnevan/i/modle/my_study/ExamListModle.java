/*
 * Builds paged exam-list requests for a class and reports results to a LoadDataListener.
 * refreshData and loadMore both pass their URL to getCoursewareModules, which runs the GET and
 * sends a non-empty module list to onSuccess, an empty one to onLoadAll, and a missing or
 * unsuccessful body to onFail. The page counter is the shared state: refreshData resets it to 1,
 * loadMore raises it, and a network error on the request for the current page lowers it again.
 * onOpenExamRecord is a separate one-off request whose success carries no data.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_study.exam.ExamData;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class ExamListModle extends BaseModle {

    /**
     * page is the last page asked for; pageCount stays at 5 and only loadMore sends it.
     */
    private int page = 1, pageCount = 5;

    public void refreshData(String clazzId, LoadDataListener listener) {
        this.page = 1;
        // The clazzId fills the placeholder and no query is added, so the refresh request carries
        // no page or pageCount.
        String url = "http://service.example/lms/home/my/app/exam/json/%d".replace("%d", clazzId);
        getCoursewareModules(url, listener);
    }

    /**
     * 加载更多分组
     */

    public void loadMore(String clazzId, LoadDataListener listener) {
        String url = "http://service.example/lms/home/my/app/exam/json/%d".replace("%d", clazzId);
        // The page is raised before the request is sent and is lowered again if that request
        // meets a network error. After a refresh, the first call builds "...?page=2&pageCount=5".
        url = url + "?page=" + ++page + "&pageCount=" + pageCount;
        getCoursewareModules(url, listener);
    }

    protected void getCoursewareModules(String url, LoadDataListener listener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonCallback<ExamData>(ExamData.class) {
            @Override
            public void onSuccess(ExamData examData, Call call, Response response) {
                if (examData != null && examData.success) {
                    if (examData.modules != null && examData.modules.size() != 0) {
                        listener.onSuccess(examData.modules);
                    } else {
                        Logger.i("已加载全部数据。");
                        listener.onLoadAll();
                    }
                } else {
                    Logger.i("HTTP响应失败！");
                    listener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Only lowers page when the failed URL carries the current page: with page at 3, a
                // failed "...?page=3&pageCount=5" sets it to 2, while a failed refresh, which has
                // no query, leaves it unchanged.
                if (url.endsWith("?page=" + page + "&pageCount=" + pageCount)) {
                    page--;
                }
                // Network errors are posted on the RxBus with the "ExamListFragment" tag instead
                // of reaching the listener.
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "ExamListFragment"));
            }
        });
        list.add(quest);
    }

    /**
     * 请求查看考试记录
     */
    public void onOpenExamRecord(int examId, final LoadObjectListener loadObjectListener) {
        String url = "http://service.example/exam-admin/home/my/exam/view/result/json/" + examId;
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonCallback<BaseBean>(BaseBean.class) {
            @Override
            public void onSuccess(BaseBean exam, Call call, Response response) {
                if (exam != null && exam.success) {
                    // Success passes null; an unsuccessful body reports -1 as the extra argument,
                    // while a network error calls the one-argument onFail.
                    loadObjectListener.onSuccess(null);
                } else {
                    loadObjectListener.onFail(response, -1);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
        list.add(quest);
    }
}
