/*
 * Wraps the network calls behind a single answer's reply thread: counting replies, paging through
 * reply lists, deleting an answer, marking an answer as good and deleting a reply. Each call
 * builds a URL, tags the request with this model instance and passes the parsed result to a
 * LoadDataListener or LoadObjectListener. The only shared state is pageAnswer: loadReply resets it
 * to 1 and loadReplyMore advances it, so loadReply must run first for paging to start from page 2.
 * The page size stays at 100 for every list request.
 */
package cn.com.telnevan.i.model.my_study;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.qa.Reply;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerDetailsModel extends BaseModel {
    /**
     * Page number of the last reply page that came back as a non-null list; loadReply sets it to 1
     * and loadReplyMore moves it forward.
     */
    private int pageAnswer = 1;
    /**
     * Sent as the pageCount query parameter on every reply list request; no shown code changes it.
     */
    private int pageCount = 100;

    /**
     * Reads the raw body as a string instead of using a typed callback. A null body or a "success"
     * value other than true goes to onFail, and otherwise the "count" value is passed on as a
     * string.
     */
    public void refreshReplyCount(String parentId, LoadObjectListener<String> loadObjectListener) {
        String url = "https://api.campus.example/qa/home/room/question/answer/replys/count?_parentId=" + parentId;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String body, Call call, Response response) {
                if (body == null) {
                    loadObjectListener.onFail(response);
                    return;
                }
                // fastjson's parse returns a plain Object, so the cast assumes the body is a JSON
                // object and not an array.
                Map<String, Object> maps = (Map<String, Object>) JSON.parse(body);
                // Comparing the string form accepts both a JSON boolean true and the string
                // "true".
                if (maps.get("success").toString().equals("true")) {
                    loadObjectListener.onSuccess(maps.get("count").toString());
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
    }

    /**
     * Always requests page 1, with the page in the path. For parentId "a1" the URL ends in
     * list/1?pageCount=100&_parentId=a1. A null list goes to onFail, an empty list to onLoadAll
     * and any other list to onSuccess.
     */
    public void loadReply(String parentId, final LoadDataListener<Reply> loadDataListener) {
        // Resetting here makes the next loadReplyMore ask for page 2 and not continue an older
        // thread.
        pageAnswer = 1;
        String url = "https://api.campus.example/qa/home/room/question/answer/replys/list/" + pageAnswer + "?pageCount=" + pageCount + "&_parentId=" + parentId;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onSuccess(List<Reply> replies, Call call, Response response) {
                if (replies == null) {
                    loadDataListener.onFail(response);
                } else if (replies.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(replies);
                }
            }
        });
    }

    /**
     * Reports outcomes the same way as loadReply, but for the page after the last one kept.
     */
    public void loadReplyMore(String parentId, final LoadDataListener<Reply> loadDataListener) {
        // The next page number is used to build the URL and is kept only once a reply list
        // arrives. After loadReply, the first call here asks for page 2.
        final int nextPage = pageAnswer + 1;
        String url = "https://api.campus.example/qa/home/room/question/answer/replys/list/" + nextPage + "?pageCount=" + pageCount + "&_parentId=" + parentId;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onSuccess(List<Reply> replies, Call call, Response response) {
                // Only a non-null list commits the page, so after a failure a retry asks for the
                // same page again. An empty list still advances it.
                if (replies != null) {
                    pageAnswer = nextPage;
                }
                if (replies == null) {
                    loadDataListener.onFail(response);
                } else if (replies.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(replies);
                }
            }
        });
    }

    /**
     * POSTs a JSON body made from ParamsUtils.getMap() with answerId added. A null bean or Success
     * false goes to onFail, and otherwise the parsed bean is passed to onSuccess.
     */
    public void deleteAnswer(String answerId, String questionId, LoadObjectListener<BaseBean> loadObjectListener) {
        String url = "https://api.campus.example/QuestionRoom/QuestionRoom/AnswerDel";
        Map map = ParamsUtils.getMap();
        map.put("answerId", answerId);
        PostRequest postRequest = OkGo.post(url);
        postRequest.upJson(JSON.toJSONString(map));
        postRequest.tag(this);

        postRequest.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean == null || !baseBean.Success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(baseBean);
                }
            }
        });
    }

    /**
     * Marks the answer by putting its id in the GET path. On success the listener gets null, so
     * callers must not read the value.
     */
    public void setToGoodAnswer(String answerId, LoadObjectListener<String> loadObjectListener) {
        String url = "https://api.campus.example/qa/home/room/question/answer/update2good/" + answerId;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<BaseBean>((Type) Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean == null || !baseBean.Success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(null);
                }
            }
        });
    }

    /**
     * Same pattern as setToGoodAnswer with the reply id in the path. A null bean or Success false
     * goes to onFail, and success passes null.
     */
    public void onDeleteReply(String replyId, LoadObjectListener<String> loadObjectListener) {
        String url = "https://api.campus.example/qa/home/room/question/answer/replys/del/" + replyId;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<BaseBean>((Type) Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean == null || !baseBean.Success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(null);
                }
            }
        });
    }
}
