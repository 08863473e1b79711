/*
 * Reuses the question editor to reply to an answer. The answer id and the replied account's id and
 * alias travel through the arguments and are read back in onCreate. submitData sends them with the
 * text in a single presenter call, with no uploads. On success the screen goes back and asks an
 * AnswerDetailsFragment found in the stack to reload its replies.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.bean.my_study.qa.Accessory;

public class AnswerReplyFragment extends QuestionBaseFragment{

    private String answerId;
    private String replyAccountId;
    private String replyAccountAlias;

    public static AnswerReplyFragment newInstance(String answerId,String accountId,String replyAccountAlias){
        Bundle args = new Bundle();
        args.putString("answerId",answerId);
        args.putString("replyAccountId",accountId);
        args.putString("replyAccountAlias",replyAccountAlias);

        AnswerReplyFragment fragment = new AnswerReplyFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; a fragment created without them has no bundle to
        // read here.
        answerId = getArguments().getString("answerId");
        replyAccountId = getArguments().getString("replyAccountId");
        replyAccountAlias = getArguments().getString("replyAccountAlias");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View  root = super.onCreateView(inflater, container, savedInstanceState);
        // Attachment controls are hidden because a reply carries text only, which is also why
        // uploadingSuccess does nothing.
        hiddenAddAccessory();
        mToolbar.setTitle("回复");

        // Scrolls to the top after the base view is built.
        scrollView.scrollTo(0, 0);//滚动到顶部
        return root;
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void submitData(String content) {
        mPresenter.onReply(answerId, replyAccountId, replyAccountAlias, content);
    }

    @Override
    public void uploadingSuccess(Accessory accessory) {

    }

    @Override
    public void submitQuestionResult() {
        // Goes back first, then has the details fragment, if it is still found, reload its replies
        // through initReply.
        _mActivity.onBackPressed();
        AnswerDetailsFragment answerDetailsFragment = findFragment(AnswerDetailsFragment.class);
        if (answerDetailsFragment != null) {
            answerDetailsFragment.initReply();
        }
    }

}
