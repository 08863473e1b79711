/*
 * Loads the three parts of the home page, each with a GET that carries the chosen projectId and is
 * tagged with this model, so OkGo can cancel the model's pending requests by that tag. The banner
 * and course calls parse the raw reply text with fastjson and check its Success flag themselves.
 * Their network errors are posted on RxBus as a NetworkErrorEvent with HomePageFragment's event
 * type, and the listener is not called. The news call gets an InformationBean already parsed by
 * JsonCallback and reports every outcome to its listener, including network errors.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.BannerData;
import cn.com.telnevan.i.bean.InformationBean;
import cn.com.telnevan.i.bean.products.GroupProductBean;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.fragment.homepage.HomePageFragment;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页Model：banner、课程模块、资讯。三个请求都带上当前选择的考试项目
 */
public class HomePageModel extends BaseModel {

    /** 首页资讯条数 */
    private static final int NEWS_COUNT = 5;

    /**
     * 获取banner，回复 {Success, Data:[BannerData]}
     */
    public void getBannerData(String projectId, final LoadDataListener<BannerData> listener) {
        GetRequest request = OkGo.get(Urls.URL_BANNER);
        request.tag(this);
        request.params("projectId", projectId, new boolean[0]);
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject json = JSON.parseObject(s);
                // An empty or non-JSON-object reply (parseObject gives null) and a false or
                // missing Success flag are both reported as a failure, with the response passed
                // along.
                if (json == null || !json.getBooleanValue("Success")) {
                    listener.onFail(response);
                    return;
                }
                // Data is parsed as an array of BannerData; fastjson returns null for a null
                // string, so a reply without Data hands null to onSuccess rather than an empty
                // list.
                List<BannerData> list = JSON.parseArray(json.getString("Data"), BannerData.class);
                listener.onSuccess(list);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Both response and e may be null here; the event carries them unchanged to
                // whatever subscriber listens for the home page's event type.
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, HomePageFragment.RXBUS_EVENT_TYPE));
            }
        });
    }

    /**
     * 获取首页课程模块，回复 {Success, Data:GroupProductBean}
     */
    public void getCourseData(String projectId, final LoadObjectListener<GroupProductBean> listener) {
        GetRequest request = OkGo.get(Urls.URL_MAIN_CLASS);
        request.tag(this);
        request.params("projectId", projectId, new boolean[0]);
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                JSONObject json = JSON.parseObject(s);
                if (json == null || !json.getBooleanValue("Success")) {
                    listener.onFail(response);
                    return;
                }
                // Data here is a single object, not an array, so parseObject is used instead of
                // parseArray.
                listener.onSuccess(JSON.parseObject(json.getString("Data"), GroupProductBean.class));
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, HomePageFragment.RXBUS_EVENT_TYPE));
            }
        });
    }

    /**
     * 获取首页资讯（第一页），回复 InformationBean
     */
    public void getNewsData(String projectId, final LoadDataListener<InformationBean.InformationD.InformationData> listener) {
        // The home page always shows the first page, sized by NEWS_COUNT (page 1, 5 items).
        getNewsData(projectId, 1, NEWS_COUNT, listener);
    }

    /**
     * 分页获取资讯，page 从1开始；空列表表示没有更多
     */
    public void getNewsData(String projectId, int page, int count, final LoadDataListener<InformationBean.InformationD.InformationData> listener) {
        GetRequest request = OkGo.get(Urls.URL_GET_NEWS_LIST);
        request.tag(this);
        request.params("projectId", projectId, new boolean[0]);
        request.params("pageIndex", page, new boolean[0]);
        request.params("pageSize", count, new boolean[0]);
        request.execute(new JsonCallback<InformationBean>(InformationBean.class) {
            @Override
            public void onSuccess(InformationBean bean, Call call, Response response) {
                // There are three outcomes: a missing bean, a false Success or a missing Data is a
                // failure; a null or empty list means the requested page is past the end
                // (onLoadAll); otherwise the list is delivered.
                if (bean == null || !bean.Success || bean.Data == null) {
                    listener.onFail(response);
                } else if (bean.Data.list == null || bean.Data.list.size() == 0) {
                    listener.onLoadAll();
                } else {
                    listener.onSuccess(bean.Data.list);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // Unlike banner and course, a news network error goes straight to the listener and
                // not to RxBus.
                listener.onFail(response);
            }
        });
    }
}
