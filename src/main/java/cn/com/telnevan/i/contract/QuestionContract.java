/*
 * Declares the question-detail contract as parallel hierarchies. The base View and Presenter cover
 * loading, deleting and file download. CommonView with CommonPresenter adds two paged lists,
 * answers and follow-up questions, each with its own add, all-loaded and empty callbacks. VoteView
 * with VotePresenter adds voting and listing voters. A view subtype should be paired with the
 * presenter subtype of the same kind.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;

import java.util.List;

/**
 * 问题详情：普通问题（回答、追问）与投票问题
 */
public interface QuestionContract {

    interface View extends BaseView<Presenter> {
        String getQuestionId();

        void initView(CommonQuestion commonQuestion);

        void deleteQuestionResult();

        void showLoading();

        void closeLoading();

        void showToast(Object msg);
    }

    /**
     * 普通问题：回答列表和追问列表
     */
    interface CommonView extends View {
        void initAnswerResult(List<Answer> answers);

        void addAnswerData(List<Answer> answers);

        void onLoadAnswerAll();

        void onLoadAnswerEmpty();

        void initAddQuestion(List<Question> questions);

        void addAddQuestionData(List<Question> questions);

        void onLoadAddQuestionAll();

        void onLoadAddQuestionEmpty();
    }

    /**
     * 投票问题：投票和查看投票人
     */
    interface VoteView extends View {
        void submitVoteResult();

        void loadVoterDataResult(VoteUserInfo voteUserInfo);
    }

    interface Presenter extends BasePresenter {
        void initQuestion();

        /**
         * The room id and an admin flag travel with the question id, so the presenter needs them
         * from the caller rather than the view.
         */
        void deleteQuestion(String questionId, String roomId, boolean isAdmin);

        void onDownLoadFile(String url, String fileName);

        void onDestroy();
    }

    /**
     * initAnswer and initAddQuestion feed the CommonView answer and follow-up lists respectively.
     */
    interface CommonPresenter extends Presenter {
        void initAnswer();

        void initAddQuestion();
    }

    interface VotePresenter extends Presenter {
        void submitVote(String optionId);

        /**
         * Voter data is keyed by a label and a choice id and comes back through
         * loadVoterDataResult.
         */
        void loadVoterData(String label, String questionChoiceId);
    }
}
