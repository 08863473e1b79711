/*
 * Loads a question's answers and its appended questions, submits a vote and fetches the users
 * behind a vote choice. Every request is tagged with this model instance. Server results are split
 * into onFail, onLoadAll or onSuccess on the listener, and vote calls can also send the server's
 * message through onFail. Transport errors go to the default handling in the callback and are then
 * posted on RxBus as a NetworkErrorEvent labelled with a fragment name. The page fields are reset
 * to 1 by the two init methods and, with a page size of 500, each list is meant to arrive in one
 * request.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.bean.my_study.qa.QuestionList;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Call;
import okhttp3.Response;

public class CommonQuestionModel extends QuestionModel {

    /**
     * The page numbers are set to 1 by initAnswer and initAddQuestion. pageCount is sent as limit
     * for answers and as pageCount for appended questions.
     */
    private int pageAnswer = 1, pageAddQuestion = 1, pageCount = 500;

    /**
     * 加载问题留言（回答）
     *
     * @param questionId
     * @param loadDataListener
     */
    public void initAnswer(String questionId, final LoadDataListener<Answer> loadDataListener) {
        // With page 1 and limit 500, only the first 500 answers are requested.
        pageAnswer = 1;
        String url = "https://api.campus.example/QuestionRoom/QuestionRoom/QuestionAnswer";
        // For a GET, OkGo adds these params to the query string, so questionId "q9" gives
        // questionId=q9&page=1&limit=500.
        GetRequest getRequest = OkGo.get(url)
                                    .params("questionId", questionId)
                                    .params("page", pageAnswer)
                                    .params("limit", pageCount);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<Answer>() {
            @Override
            public void onSuccess(Answer answer, Call call, Response response) {
                // A null body or a null Data list is treated as failure, an empty list means there
                // is nothing to show, and any other list is passed on as is.
                if (answer == null || answer.Data == null) {
                    loadDataListener.onFail(response);
                } else if (answer.Data.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(answer.Data);
                }
            }

            // The listener is not called on a transport error; callers learn of it only through
            // the bus event, which carries the response and exception (either may be null).
            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionDetailFragment"));
            }
        });
    }

    /**
     * 初始化问题表
     *
     * @param questionId
     * @param loadDataListener
     */
    public void initAddQuestion(String questionId, final LoadDataListener<Question> loadDataListener) {
        // The question id and page go in the path, so "q9" gives
        // question/q9/appendquestions/list/1?pageCount=500.
        pageAddQuestion = 1;
        String url = "https://api.campus.example/qa/home/room/question/" + questionId + "/appendquestions/list/" + pageAddQuestion + "?pageCount=" + pageCount;
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                // The HTTP status is checked before the body is read, so a non-200 reply fails
                // without looking at questionList.
                if (response.code() != 200) {
                    loadDataListener.onFail(response);
                    return;
                }
                // Success false and a missing list are both reported as a plain failure, with no
                // server message.
                if (!questionList.Success || questionList.appendQuestions == null) {
                    loadDataListener.onFail(response);
                    return;
                }
                if (questionList.appendQuestions.size() == 0) {
                    loadDataListener.onLoadAll();
                    return;
                }
                loadDataListener.onSuccess(questionList.appendQuestions);
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "QuestionDetailFragment"));
            }
        });
    }

    /**
     * Posts the chosen options as the form field _choices, with the question id in the path. When
     * the server answers with Success false, the two-argument onFail passes baseBean.Msg so the
     * caller can show the server's reason.
     */
    public void submitVote(String questionId, String choices, final LoadObjectListener<BaseBean> loadObjectListener) {
        String url = "https://api.campus.example/qa//home/room/question/answer/vote/" + questionId;
        PostRequest postRequest = OkGo.post(url);
        postRequest.tag(this);
        postRequest.params("_choices", choices);
        postRequest.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (!baseBean.Success) {
                    loadObjectListener.onFail(response, baseBean.Msg);
                } else {
                    loadObjectListener.onSuccess(baseBean);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "VoteQuestionFragment"));
            }
        });
    }

    /**
     * Asks for at most 1000 voters of one choice in a single request (offset 0). The caller's
     * label is copied onto the result before onSuccess, so a caller that loads several choices can
     * tell which result belongs to which label.
     */
    public void loadVoterData(final String label, String questionId, String questionChoiceId, final LoadObjectListener<VoteUserInfo> loadObjectListener) {
        String url = "https://api.campus.example/qa/home/room/question/choice/users/" + questionId + "/" + questionChoiceId + "/json?offset=0&count=1000";
        GetRequest getRequest = OkGo.get(url);
        getRequest.tag(this);
        getRequest.execute(new JsonCallback<VoteUserInfo>() {

            @Override
            public void onSuccess(VoteUserInfo voteUserInfo, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                    return;
                }
                if (!voteUserInfo.Success) {
                    loadObjectListener.onFail(response, voteUserInfo.Msg);
                    return;
                }
                voteUserInfo.label = label;
                loadObjectListener.onSuccess(voteUserInfo);
            }

            // Posted under the vote fragment's name, like submitVote, and not under the question
            // detail name used by the loaders above.
            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "VoteQuestionFragment"));
            }
        });

    }
}
