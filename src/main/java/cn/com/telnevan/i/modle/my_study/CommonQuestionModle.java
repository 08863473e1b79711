/*
 * Extends QuestionModle with paged loading of a question's answers and of its appended questions,
 * plus vote submission and voter lookup. Answers and appended questions each keep their own page
 * counter: the init methods set it back to 1, and the load-more methods ask for the next page but
 * move the counter only when that page holds items. Errors are posted on RxBus as
 * NetworkErrorEvent with a screen tag, not passed to the listener. Every request is added to the
 * inherited list.
 */
package cn.com.telnevan.i.modle.my_study;

import android.support.annotation.Nullable;

import cn.com.telnevan.i.base.BaseBean;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.bean.my_study.qa.QuestionList;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.okhttp.JsonMapCallback;
import cn.com.telnevan.i.utils.RxBus;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CommonQuestionModle extends QuestionModle {

    /**
     * Last answer page that held items; loadAnswerMore asks for the page after it.
     */
    private int pageAnswer = 1;
    /**
     * Page counter for appended questions, kept apart from the answer counter.
     */
    private int pageAddQuestion = 1;
    /**
     * Items asked for per page in both lists.
     */
    private int pageCount = 50;

    //初始化答案
    public void initAnswer(String questionId, final LoadDataListener<Answer> loadDataListener) {
        pageAnswer = 1;
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/list/" + pageAnswer + "?pageCount=" + pageCount + "&_questionId=" + questionId);
        quest.execute(new JsonMapCallback<Answer>(Answer.class) {
            @Override
            public void onSuccess(List<Answer> answerLists, Call call, Response response) {
                if (answerLists == null) {
                    loadDataListener.onFail(response);
                } else if (answerLists.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    loadDataListener.onSuccess(answerLists);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CommonQuestionFragment"));
            }
        });
        list.add(quest);
    }

    public void loadAnswerMore(String questionId, final LoadDataListener<Answer> loadDataListener) {
        // Asks for pageAnswer + 1 without changing the counter, so a failed or empty reply leaves
        // the next call on the same page.
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/answer/list/" + (pageAnswer + 1) + "?pageCount=" + pageCount + "&_questionId=" + questionId);
        quest.execute(new JsonMapCallback<Answer>(Answer.class) {
            @Override
            public void onSuccess(List<Answer> answerLists, Call call, Response response) {
                if (answerLists == null) {
                    loadDataListener.onFail(response);
                } else if (answerLists.size() == 0) {
                    loadDataListener.onLoadAll();
                } else {
                    // The counter moves only on a page with items: after pageAnswer 1, five
                    // answers for page 2 set it to 2.
                    pageAnswer++;
                    loadDataListener.onSuccess(answerLists);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CommonQuestionFragment"));
            }
        });
        list.add(quest);
    }

    public void initAddQuestion(String questionId, final LoadDataListener<Question> loadDataListener) {
        pageAddQuestion = 1;
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/" + questionId + "/appendquestions/list/" + pageAddQuestion + "?pageCount=" + pageCount);
        quest.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                // The HTTP status is checked before the body; a non-200 reply goes to onFail
                // however the body looks.
                if (response.code() != 200) {
                    loadDataListener.onFail(response);
                } else if (questionList.success && questionList.appendQuestions != null) {
                    if (questionList.appendQuestions.size() == 0) {
                        loadDataListener.onLoadAll();
                    } else {
                        loadDataListener.onSuccess(questionList.appendQuestions);
                    }
                } else {
                    loadDataListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CommonQuestionFragment"));
            }
        });
        list.add(quest);
    }

    public void loadAddQuestionMore(String questionId, final LoadDataListener<Question> loadDataListener) {
        // Uses the same next-page rule as loadAnswerMore, but with the appended-question counter.
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/" + questionId + "/appendquestions/list/" + (pageAddQuestion + 1) + "?pageCount=" + pageCount);
        quest.execute(new JsonCallback<QuestionList>() {
            @Override
            public void onSuccess(QuestionList questionList, Call call, Response response) {
                if (response.code() != 200) {
                    loadDataListener.onFail(response);
                } else if (questionList.success && questionList.appendQuestions != null) {
                    if (questionList.appendQuestions.size() == 0) {
                        loadDataListener.onLoadAll();
                    } else {
                        // Raised only when the page held appended questions, so an empty page is
                        // asked for again on the next call.
                        pageAddQuestion++;
                        loadDataListener.onSuccess(questionList.appendQuestions);
                    }
                } else {
                    loadDataListener.onFail(response);
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "CommonQuestionFragment"));
            }
        });
        list.add(quest);
    }

    /**
     * 上传选择的结果(投票)
     *
     * @param questionId
     * @param choices
     * @param loadObjectListener
     */
    public void submitVote(String questionId, String choices, final LoadObjectListener<BaseBean> loadObjectListener) {
        PostRequest post = OkHttpUtils.post("http://learnhub.example/qa//home/room/question/answer/vote/" + questionId);
        // The chosen answers go as the "_choices" form field of a POST.
        post.params("_choices", choices);
        post.execute(new JsonCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                } else {
                    if (!baseBean.success) {
                        // When the server refuses the vote, its errMsg is passed to the listener
                        // through the onFail overload that takes a message.
                        loadObjectListener.onFail(response, baseBean.errMsg);
                    } else {
                        loadObjectListener.onSuccess(baseBean);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "VoteQuestionFragment"));
            }
        });
        list.add(post);
    }

    public void loadVoterData(String label,String questionId, String questionChoiceId, final LoadObjectListener<VoteUserInfo> loadObjectListener) {
        // Asks for the voters of one choice from offset 0 with a count of 1000000 in a single
        // request; there is no page counter for this list.
        GetRequest quest = OkHttpUtils.get("http://learnhub.example/qa/home/room/question/choice/users/" + questionId + "/" + questionChoiceId + "/json?offset=0&count=1000000");
        quest.execute(new JsonCallback<VoteUserInfo>() {

            @Override
            public void onSuccess(VoteUserInfo voteUserInfo, Call call, Response response) {
                if (response.code() != 200) {
                    loadObjectListener.onFail(response);
                } else {
                    if (!voteUserInfo.success) {
                        loadObjectListener.onFail(response, voteUserInfo.errMsg);
                    } else {
                        // The label the caller passed in is copied onto the result so it comes
                        // back with the voter data.
                        voteUserInfo.label = label;
                        loadObjectListener.onSuccess(voteUserInfo);
                    }
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                RxBus.getDefault().post(new NetworkErrorEvent(response, e, "VoteQuestionFragment"));
            }
        });
        list.add(quest);
    }

}
