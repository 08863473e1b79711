/*
 * Shows the full text of one reply. The reply travels in the fragment arguments, is read back in
 * onCreate, and fills the author, time and content views in onCreateView.
 */
package cn.com.telnevan.i.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_study.qa.Reply;

/**
 * 查看一条回复的完整内容
 */
public class AnswerReplyContentFragment extends BaseBackFragment {

    private Reply mReply;

    /**
     * Storing the reply in the arguments bundle lets it survive the fragment being recreated,
     * which fields set directly would not. This requires Reply to be Serializable.
     */
    public static AnswerReplyContentFragment newInstance(Reply reply) {
        Bundle args = new Bundle();
        args.putSerializable("reply", reply);
        AnswerReplyContentFragment fragment = new AnswerReplyContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A bundle without a "reply" entry leaves mReply null, and onCreateView then shows blank
        // views.
        mReply = (Reply) getArguments().getSerializable("reply");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_answer_reply_content, container, false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar, getString(R.string.reply_content_title));

        TextView account = (TextView) view.findViewById(R.id.account);
        TextView createTime = (TextView) view.findViewById(R.id.create_time);
        TextView content = (TextView) view.findViewById(R.id.content);
        if (mReply != null) {
            // 回复他人时显示 “回复人 @ 被回复人”
            if (mReply.replyAccountAlias == null || mReply.replyAccountAlias.equals(mReply.creatorAlias)) {
                account.setText(mReply.creatorAlias);
            } else {
                account.setText(mReply.creatorAlias + " @ " + mReply.replyAccountAlias);
            }
            createTime.setText(mReply.createTime);
            // The content is treated as HTML and shown as plain text with the tags removed.
            // Trimming again after conversion drops the trailing newlines left by block tags, so
            // "<p>ok</p>" shows as "ok".
            content.setText(mReply.content == null ? "" : Html.fromHtml(mReply.content.trim()).toString().trim());
        }
        return view;
    }
}
