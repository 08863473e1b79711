/*
 * Loads one question's detail and deletes a question through the question-room service, reporting
 * to a LoadObjectListener typed to the returned bean; QuestionAnswerModel inherits both. Loading
 * needs status 200 and a true Success flag, while deleting looks only at the bean, and in both an
 * onError goes to the listener's onFail with whatever response exists.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.NonNull;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.ParamsUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class QuestionModel extends BaseModel {
    /**
     * Sends questId as the questionId query parameter of a GET and hands the whole CommonQuestion
     * to onSuccess.
     */
    public void loadQuestionData(@NonNull String questId, LoadObjectListener<CommonQuestion> loadObjectListener) {
        String url = "https://service.learning.example/QuestionRoom/QuestionRoom/QuestionDetail";
        GetRequest request = OkGo.get(url);
        request.params("questionId", questId);
        request.tag(this);
        request.execute(new JsonCallback<CommonQuestion>() {
            @Override
            public void onSuccess(CommonQuestion questionList, Call call, Response response) {
                // Transport errors reach the listener through onError below.
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                } else {
                    // Once the status is 200, the bean's Success flag decides between onSuccess
                    // and onFail.
                    if (questionList.Success) {
                        loadObjectListener.onSuccess(questionList);
                    } else {
                        loadObjectListener.onFail(response);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                loadObjectListener.onFail(response);
            }
        });
    }

    /**
     * Posts a JSON body made from the ParamsUtils.getMap map plus questionId.
     */
    public void deleteQuestion(@NonNull String questId, String roomId, boolean isAdmin,
                               LoadObjectListener<BaseBean> loadObjectListener) {
        Map<String, Object> map = ParamsUtils.getMap();
        map.put("questionId", questId);
        String url = "https://service.learning.example/QuestionRoom/QuestionRoom/QuestionDel";
        PostRequest request = OkGo.post(url);
        String json = JSON.toJSONString(map);
        request.upJson(json);
        request.tag(this);
        request.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBeans, Call call, Response response) {
                // No status check here: any parsed bean with Success true counts as deleted, and a
                // null or false one fails.
                if (baseBeans == null || !baseBeans.Success) {
                    loadObjectListener.onFail(response);
                } else {
                    loadObjectListener.onSuccess(baseBeans);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Unlike the save calls in QuestionAnswerModel, transport errors reach the
                // listener directly.
                loadObjectListener.onFail(response);
            }
        });
    }
}
