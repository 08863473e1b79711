/*
 * Issues the GET requests for a single question-and-answer topic: loading its data and deleting
 * it. Each request is recorded in the inherited list and answered through a LoadObjectListener;
 * QuestionAnswerModle extends this class with the posting and upload requests.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.NonNull;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModle;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionModle extends BaseModle {

    /**
     * 加载话题
     */
    public void loadQuestionData(@NonNull String questionId, final LoadObjectListener<CommonQuestion> listener) {
        String url = "http://service.example/qa/home/room/question/";
        // The question id sits between the fixed prefix and "/json", so id 42 gives
        // ".../room/question/42/json".
        GetRequest quest = OkHttpUtils.get(url + questionId + "/json");
        quest.execute(new JsonCallback<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion commonQuestion, Call call, Response response) {
                // A non-200 status fails before the body is read; with 200 the success flag
                // decides.
                if (response.code() != 200) {
                    listener.onFail(response);
                } else {
                    if (commonQuestion.success) {
                        listener.onSuccess(commonQuestion);
                    } else {
                        listener.onFail(response);
                    }
                }
            }
        });
        list.add(quest);
    }

    /**
     * 删除问题
     */
    public void deleteQuestion(@NonNull String questionId, String roomId, boolean admin, final LoadObjectListener<BaseBean> loadObjectListener) {
        // The admin flag is written as text, so question 7 in room 3 by a manager gives
        // "...del/7?_roomId=3&_isManager=true&_keywords=&_which=latest".
        String requestUrl = "http://service.example/qa/home/room/questions/del/" + questionId + "?_roomId=" + roomId + "&_isManager=" + admin + "&_keywords=&_which=latest";
        GetRequest quest = OkHttpUtils.get(requestUrl);
        quest.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean bean, Call call, Response response) {
                // Only the body decides here; the HTTP status is not checked, and a null body
                // counts as failure.
                if (bean != null && bean.success) {
                    loadObjectListener.onSuccess(bean);
                } else {
                    loadObjectListener.onFail(response);
                }
            }
        });
        list.add(quest);
    }
}
