/*
 * Sends okgo GET requests for the course detail screen and reports each result through a
 * LoadObjectListener. Every method follows the same path: build the request, tag it with this
 * model instance, add query parameters, then execute with a JsonCallback. A parsed, non-null bean
 * goes to onSuccess. A null bean or a transport error goes to onFail with whatever Response is
 * available.
 */
package cn.com.telnevan.i.model;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.ExperienceBean;
import cn.com.telnevan.i.bean.creadt_order.AddTrolleyBean;
import cn.com.telnevan.i.bean.products.LikeResult;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 课程详情Model：选班数据、加入购物车、申请试用、点赞
 */
public class CourseInfoModel extends BaseModel {

    /**
     * 获取学院/班级筛选数据，原样返回回复文本
     */
    public void loadCollegesData(final String url, String classGradeId, final LoadObjectListener<String> loadObjectListener) {
        // The URL is supplied by the caller, unlike the other methods, which use fixed Urls
        // constants.
        GetRequest request = OkGo.get(url);
        // Tagging with this model groups all its requests under one tag.
        request.tag(this);
        // The trailing empty boolean array fills okgo's varargs replace flag, so okgo's default
        // for that flag applies.
        request.params("classGradeId", classGradeId, new boolean[0]);
        request.execute(new JsonCallback<String>() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The text is passed on with no Success check, so the caller has to interpret it.
                loadObjectListener.onSuccess(s);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // The base callback's error handling runs before the listener is told.
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    /**
     * 加入购物车：productId 为班级（或逗号分隔的多个班级），type 为学校，count 为逗号分隔的课程。
     * 回复的 Data 是逗号分隔的购物车id
     */
    public void addTrolley(String productId, String type, String count, final LoadObjectListener<AddTrolleyBean> loadObjectListener) {
        GetRequest request = OkGo.get(Urls.URL_ADD_TROLLEY);
        request.tag(this);
        // Each parameter is appended to the GET query string.
        request.params("productId", productId, new boolean[0])
                .params("type", type, new boolean[0])
                .params("count", count, new boolean[0]);
        request.execute(new JsonCallback<AddTrolleyBean>(AddTrolleyBean.class) {
            @Override
            public void onSuccess(AddTrolleyBean bean, Call call, Response response) {
                // A reply that parses to null is reported as a failure, with the HTTP response for
                // the caller to inspect.
                if (bean != null) {
                    loadObjectListener.onSuccess(bean);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // Transport or parse errors reach the listener through onFail; response may be
                // null here.
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    /**
     * 申请试用
     */
    public void applyExperience(String productId, String uid, final LoadObjectListener<ExperienceBean> loadObjectListener) {
        GetRequest request = OkGo.get(Urls.URL_EXPERIENCE);
        request.tag(this);
        // The product id travels under the parameter name "_pcIds".
        request.params("_pcIds", productId, new boolean[0]);
        request.params("uid", uid, new boolean[0]);
        request.execute(new JsonCallback<ExperienceBean>(ExperienceBean.class) {
            @Override
            public void onSuccess(ExperienceBean bean, Call call, Response response) {
                // Same null-bean-means-failure rule as addTrolley.
                if (bean != null) {
                    loadObjectListener.onSuccess(bean);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    /**
     * 点赞
     */
    public void addLike(int type, String id, int like, final LoadObjectListener<LikeResult> loadObjectListener) {
        GetRequest request = OkGo.get(Urls.URL_LIKE);
        request.tag(this);
        // type and like are ints, sent as query values beside the string id.
        request.params("type", type, new boolean[0])
                .params("id", id, new boolean[0])
                .params("like", like, new boolean[0]);
        request.execute(new JsonCallback<LikeResult>(LikeResult.class) {
            @Override
            public void onSuccess(LikeResult result, Call call, Response response) {
                // A null LikeResult is reported through onFail instead of onSuccess.
                if (result != null) {
                    loadObjectListener.onSuccess(result);
                } else {
                    loadObjectListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                // Base error handling runs first, then the listener receives the possibly null
                // response.
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }
}
