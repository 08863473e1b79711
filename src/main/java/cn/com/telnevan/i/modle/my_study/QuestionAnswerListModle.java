/*
 * Builds paged question-and-answer room list requests for a class, ten rooms per page, and reports
 * results to a LoadDataListener. refreshData resets the page to 1 and loadMore raises it; both
 * fill the same URL template before getCoursewareModules sends the GET. A non-empty rooms list
 * goes to onSuccess, an empty one to onLoadAll, and a missing or unsuccessful body to onFail.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_study.qa.QAData;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionAnswerListModle extends BaseModle {

    private int page = 1, pageCount = 10;

    public void refreshData(@NonNull String clazzId, LoadDataListener listener) {
        this.page = 1;
        // The template's placeholders are filled one by one, so class 12 on page 1 gives
        // ".../qa/json/12/?page=1&pageCount=10".
        String url = "http://service.example/lms/home/my/app/qa/json/%classid/?page=%d&pageCount=%p"
                .replace("%classid", clazzId);
        url = url.replace("%d", page + "");
        url = url.replace("%p", pageCount + "");
        getCoursewareModules(url, listener);
    }

    /**
     * 加载更多分组
     */

    public void loadMore(@NonNull String clazzId, LoadDataListener listener) {
        String url = "http://service.example/lms/home/my/app/qa/json/%classid/?page=%d&pageCount=%p"
                .replace("%classid", clazzId);
        // Pre-increment: after a refresh, the first loadMore requests page=2. The page is
        // lowered again if the request fails on the network.
        url = url.replace("%d", ++page + "");
        url = url.replace("%p", pageCount + "");
        getCoursewareModules(url, listener);
    }

    protected void getCoursewareModules(String url, LoadDataListener listener) {
        GetRequest quest = OkHttpUtils.get(url);
        quest.execute(new JsonCallback<QAData>(QAData.class) {
            @Override
            public void onSuccess(QAData qaData, Call call, Response response) {
                if (qaData != null && qaData.success) {
                    if (qaData.rooms != null && qaData.rooms.size() != 0) {
                        listener.onSuccess(qaData.rooms);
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
                // Any network error lowers the page, whichever request failed, but never below 1:
                // a failure at page 3 gives 2, and a failed refresh at 1 stays at 1.
                if (page > 1) {
                    page--;
                }
                // Errors go to the RxBus tagged "QuestionAnswerListFragment" rather than to the
                // listener.
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionAnswerListFragment"));
            }
        });
        list.add(quest);
    }
}
