/*
 * Defines the view and presenter for an answer's detail screen. The presenter reads the answer id
 * from the view through getAnswerId and reports back through the view's callbacks: a first page of
 * replies, further replies, all loaded or empty, the updated reply count as a string, and answer
 * deletion.
 */
package cn.com.telnevan.i.contract;

import cn.com.telnevan.i.base.BasePresenter;
import cn.com.telnevan.i.base.BaseView;
import cn.com.telnevan.i.bean.my_study.qa.Reply;

import java.util.List;

/**
 * 回答详情：回复列表、删除回答、设为最佳答案、删除回复
 */
public interface AnswerDetailsContract {

    interface View extends BaseView<Presenter> {
        void initReplyResult(List<Reply> data);

        void addReplyData(List<Reply> data);

        void onLoadReplyAll();

        void onLoadReplyEmpty();

        void refreshReplyCountResult(String result);

        String getAnswerId();

        void showLoading();

        void closeLoading();

        void deleteAnswerResult();

        void initReply();

        void showToast(Object msg);
    }

    interface Presenter extends BasePresenter {
        void onDownLoadFile(String url, String fileName);

        void initReply();

        void loadReplyMore();

        /**
         * Takes the question id as its argument, while the answer id comes from the view.
         */
        void deleteAnswer(String questionId);

        void refreshReplyCount();

        void setToGoodAnswer();

        void onDeleteReply(String replyId);

        void onDestroy();
    }
}
