/*
 * Loads and changes the replies under one answer in the question-and-answer area, all over HTTP
 * GET. refreshReplyCount reads a reply count from raw JSON. loadReply and loadReplyMore page
 * through the replies with the pageAnswer counter, which loadReply resets. The delete and
 * mark-as-good actions report whether the reply's success flag is set. Every request is added to
 * the inherited list.
 */
package cn.com.telnevan.i.modle.my_study;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_study.qa.Reply;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;

import com.alibaba.fastjson.JSON;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AnswerDetailsModle extends BaseModle {

    /**
     * Last reply page the listener has received; loadReplyMore asks for the page after this one.
     */
    private int pageAnswer = 1;
    private int pageCount = 50;
    /**
     * 加载某个回答的回复个数
     * @param answerId
     * @param loadObjectListener
     */
    public void refreshReplyCount(String answerId, final LoadObjectListener<String> loadObjectListener){
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/replys/count?_parentId=" +answerId);
        quest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (s == null) {
                    loadObjectListener.onFail(response);
                } else {
                    // The body is parsed by fastjson into a map; "success" is compared as a
                    // string, so both a boolean true and the text "true" pass.
                    Map<String,Object> maps = (Map) JSON.parse(s);
                    if (maps.get("success").toString().equals("true")) {
                        // The count is passed on as text, not as a number.
                        loadObjectListener.onSuccess(maps.get("count").toString());
                    } else {
                        loadObjectListener.onFail(response);
                    }
                }
            }
        });
        list.add(quest);
    }

    public void loadReply(String answerId,final LoadDataListener<Reply> loadDataListener){
        // Resetting here makes the next loadReplyMore ask for page 2.
        pageAnswer = 1;
        GetRequest request = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/replys/list/"+pageAnswer+"?pageCount="+pageCount+"&_parentId=" +answerId);
        request.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onSuccess(List<Reply> list, Call call, Response response) {
                if (list == null) {
                    loadDataListener.onFail(response);
                } else if (list.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(list);
                }
            }
        });
        // this.list names the inherited request list, because the callback parameter named list
        // would hide it.
        this.list.add(request);
    }

    public void loadReplyMore(String answerId,final LoadDataListener<Reply> loadDataListener){
        // The next page number is kept in a final local so the counter changes only once a reply
        // comes back.
        final int page = pageAnswer + 1;
        GetRequest request = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/replys/list/" +page+"?pageCount="+pageCount+"&_parentId=" +answerId);
        request.execute(new JsonMapCallback<Reply>(Reply.class) {
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadDataListener.onFail(response);
            }

            @Override
            public void onSuccess(List<Reply> list, Call call, Response response) {
                if (list != null) {
                    // The counter moves on for any non-null list, an empty one included. After
                    // pageAnswer 1, a reply for page 2 sets it to 2; a failure leaves it at 1, so
                    // the next call asks for page 2 again.
                    pageAnswer = page;
                }
                if (list == null) {
                    loadDataListener.onFail(response);
                } else if (list.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(list);
                }
            }
        });
        this.list.add(request);
    }

    public void deleteAnswer(String answerId,String questionId,final LoadObjectListener<BaseBean> loadObjectListener){
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/del/" + answerId + "?__ajax=true&_questionId=" + questionId);
        quest.execute(new JsonCallback<BaseBean>((Type) Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // A delete counts as done only when the body is present and its success flag is
                // true.
                if (baseBean != null && baseBean.success){
                    loadObjectListener.onSuccess(baseBean);
                }else {
                    loadObjectListener.onFail(response);
                }
            }
        });
        list.add(quest);
    }

    public void setToGoodAnswer(String answerId,final LoadObjectListener<String> loadObjectListener) {
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/update2good/" + answerId);
        quest.execute(new JsonCallback<BaseBean>((Type) Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean,Call call, Response response) {
                if (baseBean != null && baseBean.success) {
                    // Success carries no data; the listener only learns that the answer was
                    // marked.
                    loadObjectListener.onSuccess(null);
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
        list.add(quest);
    }

    public void onDeleteReply(String id,final LoadObjectListener<String> loadObjectListener){
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/replys/del/" + id);
        quest.execute(new JsonCallback<BaseBean>((Type) Reply.class) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                // Same rule as the other actions: a missing body or a false success flag goes to
                // onFail, and success passes null.
                if (baseBean != null && baseBean.success) {
                    loadObjectListener.onSuccess(null);
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
        list.add(quest);
    }

}
