/*
 * Loads the courseware modules of one class with a single GET and sorts the reply into the
 * listener's success, load-all or fail path. It does not extend BaseModle and keeps no request
 * list; network errors are posted on RxBus as a NetworkErrorEvent tagged "CoursewarePlayFragmet"
 * rather than passed to the listener.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.bean.my_study.cws.CourseData;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class CoursewarePlayModle {
    /**
     * Path joined between the host and the class id to build the module URL.
     */
    private static String CWS_MODULE = "/lms/home/my/app/cws/json/";

    protected int pageCount = 3;

    /**
     * 获取课程模块
     *
     * @param classId
     */
    public void getCoursewareModules(String classId,final LoadDataListener loadDataListener) {
        // The class id is the last part of the path, for example ".../cws/json/" followed by the
        // id.
        String url = "http://learnhub.example" + CWS_MODULE + classId;
        Logger.i("cws模块url = " + url);
        OkHttpUtils.get(url)
                .execute(new JsonCallback<CourseData>() {
                    @Override
                    public void onSuccess(CourseData courseData, Call call, Response response) {
                        // A null body or a false success flag goes to onFail; a successful reply
                        // with no modules goes to onLoadAll.
                        if (courseData != null && courseData.success) {
                            if (courseData.module != null && courseData.module.size() != 0) {
                                loadDataListener.onSuccess(courseData.module);
                            } else {
                                Logger.i("已加载全部数据。");
                                loadDataListener.onLoadAll();
                            }
                        } else {
                            Logger.i("HTTP响应失败！");
                            loadDataListener.onFail(response);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);
                        // The listener gets no callback on a network error; the error reaches the
                        // screen only through this event.
                        RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CoursewarePlayFragmet"));
                    }
                });
    }

    public void onDestroy() {

    }
}
