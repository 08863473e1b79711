/*
 * Shows one answer to a question and its replies. The Answer and Question arrive through the
 * arguments. onCreate reads them and creates the presenter, which registers itself through
 * setPresenter. onCreateView picks toolbar actions by role and ownership, builds the answer title
 * view and sets up the reply list with a load-more footer. Each onResume and pull-to-refresh calls
 * initReply, which restarts the presenter and clears the list. The presenter answers through
 * initReplyResult, onLoadReplyAll, onLoadReplyEmpty and refreshReplyCountResult. Deleting the
 * answer pops this screen and refreshes the QuestionDetailFragment below it. onDestroyView tears
 * down the title view, presenter and adapter.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.ReplyAdpater;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.bean.my_study.qa.Reply;
import cn.com.telnevan.i.contract.AnswerDetailsContract;
import cn.com.telnevan.i.document.DocumentBean;
import cn.com.telnevan.i.document.PreviewActivity;
import cn.com.telnevan.i.fragment.AnswerReplyContentFragment;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.listener.OnItemLongClickListener;
import cn.com.telnevan.i.presenter.my_study.qa.AnswerDetailsPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.qa.AnswerTitleView;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

import com.rey.material.app.DialogFragment;
import com.rey.material.app.SimpleDialog;

import java.util.List;

public class AnswerDetailsFragment extends BaseBackFragment implements AnswerDetailsContract.View, QuestionTitleView.QuestionTitleViewCallback {

    public static final String TOOLBAR_TITLE = "查看回答";

    public Toolbar toolbar;
    public JudgeSlideScrollView scroll_view_question_view;
    public LoadMoreRecyclerView recycle_view_common_question;
    public LinearLayout view_question_add_item;

    public SwipeRefreshLayout swipeLayout;

    private AnswerTitleView mTitleView;

    public TextView answer;
    public LinearLayout layout_bottom;
    public TextView answer_icon;


    private LoadMoreView mFoot;
    private ReplyAdpater mReplyAdpater;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private AnswerDetailsContract.Presenter mPresenter;
    private Answer answerData;
    private Question mQuestion;

    public static AnswerDetailsFragment newInstance(Answer data, Question question) {
        Bundle args = new Bundle();
        args.putSerializable("Answer", data);
        // Key spelled exactly as it is read in onCreate; both sides must match.
        args.putSerializable("quesiton", question);
        AnswerDetailsFragment fragment = new AnswerDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        answerData = (Answer) getArguments().getSerializable("Answer");
        mQuestion = (Question) getArguments().getSerializable("quesiton");
        // mPresenter is set only through setPresenter, which this constructor call is relied on to
        // trigger.
        new AnswerDetailsPresenter(this);
    }

    //重写Oritation change，标题需要赋值
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mTitleView.mLinesPictureCount = 4;
        } else {
            mTitleView.mLinesPictureCount = 7;
        }
    }

    private void initView(View rootView) {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        scroll_view_question_view = (JudgeSlideScrollView) rootView.findViewById(R.id.scroll_view_question_view);
        recycle_view_common_question = (LoadMoreRecyclerView) rootView.findViewById(R.id.recycle_view_common_question);
        view_question_add_item = (LinearLayout) rootView.findViewById(R.id.view_question_title_layout);
        answer = (TextView) rootView.findViewById(R.id.answer);
        answer_icon = (TextView) rootView.findViewById(R.id.answer_icon);
        layout_bottom = (LinearLayout) rootView.findViewById(R.id.layout_bottom);
        swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeLayout);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_answer_info, container, false);
        initView(view);



        layout_bottom.setVisibility(View.GONE);
        initToolbarNav(toolbar);
        toolbar.inflateMenu(R.menu.menu_view_answer);
        toolbar.setTitle(TOOLBAR_TITLE);
        // The recommend action appears only for an admin or teacher and only while the answer is
        // not already a good answer. A teacher viewing an answer whose IsGoodAnswer is true gets
        // no recommend item.
        if ((mQuestion.isAdmin || mQuestion.isTeacher) && !answerData.IsGoodAnswer) {
            toolbar.getMenu().findItem(R.id.menu_recommend).setVisible(true);
            ((MenuTextView) toolbar.getMenu().findItem(R.id.menu_recommend).getActionView()).setMenuTextView(getString(R.string.icon_recommend), new MenuTextView.MenuTextViewListener() {
                @Override
                public void onClickAnim(View clickedView) {
                    mPresenter.setToGoodAnswer();
                }
            });
        }
        ((MenuTextView) toolbar.getMenu().findItem(R.id.menu_edit).getActionView()).setMenuTextView(getString(R.string.icon_edit), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View clickedView) {
                // Opens the reply editor for this answer with no target account or alias, unlike
                // the long-press reply, which fills both.
                start(AnswerReplyFragment.newInstance(answerData.id,null,null));
            }
        });
        swipeLayout.setColorSchemeResources(R.color.primary);
        // Reloads replies first, then hides the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initReply();
                swipeLayout.setRefreshing(false);
            }
        });
        // The delete action is shown only when the answer belongs to the current user, and it asks
        // for confirmation first.
        if (answerData.IsMySelf) {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(true);
            ((MenuTextView) toolbar.getMenu().findItem(R.id.menu_delete).getActionView()).setMenuTextView(getString(R.string.icon_delete), new MenuTextView.MenuTextViewListener() {
                @Override
                public void onClickAnim(View clickedView) {
                    DialogUtils.showDialog(getFragmentManager(), getString(R.string.delete), getString(R.string.delete_content_question), null, null, new DialogUtils.DialogListener() {
                        @Override
                        public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                            // On confirm, the question's id, not the answer's, is passed to the
                            // presenter.
                            mPresenter.deleteAnswer(mQuestion.id);
                        }

                        @Override
                        public void onNegativeActionClicked() {

                        }
                    });

                }
            });
        }

        // Built with this fragment as callback; it fills view_question_add_item, which
        // onDestroyView empties again.
        mTitleView = new AnswerTitleView(getContext(), view_question_add_item, answerData, mQuestion, this);
        answer_icon.setTextColor(getResources().getColor(R.color.primary));
        // The reply icon is a glyph from the bundled icon font, so the string resource is drawn as
        // an icon.
        answer_icon.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf"));
        answer_icon.setText(getString(R.string.icon_reply));
        answer.setTextColor(getResources().getColor(R.color.primary));

        recycle_view_common_question.setLinearLayoutManager(true);
        mReplyAdpater = new ReplyAdpater(getContext());
        // Wraps the reply adapter so a footer can sit under the replies without changing
        // ReplyAdpater.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mReplyAdpater);
        //添加尾布局
        mFoot = new LoadMoreView(getContext());
        // The footer text shown when the list is empty.
        mFoot.setLoadEmptyContent("暂无回复");
        mWrapperAdapter.setFooterView(mFoot);
        recycle_view_common_question.setAdapter(mWrapperAdapter);
        mReplyAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                // Looks up the tapped reply by adapter position and opens its full content.
                Reply mReply= mReplyAdpater.getItemData(position);
                start(AnswerReplyContentFragment.newInstance(mReply));
            }
        });

        // The long-press menu depends on ownership: the author of the reply gets Reply and Delete,
        // and anyone else gets only Reply. So index 1 (Delete) can be chosen only on one's own
        // reply.
        mReplyAdpater.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position, View itemView, RecyclerView.ViewHolder holder) {
                SimpleDialog.Builder builder = new SimpleDialog.Builder() {
                    @Override
                    public void onPositiveActionClicked(DialogFragment fragment) {
                        super.onPositiveActionClicked(fragment);
                        // The selected index maps to the item order: 0 opens a reply addressed to
                        // that reply's account and alias, and 1 deletes it by id.
                        switch (getSelectedIndex()) {
                            case 0:
                                start(AnswerReplyFragment.newInstance(answerData.id,mReplyAdpater.getItemData(position).replyAccountId,  mReplyAdpater.getItemData(position).creatorAlias));
                                break;
                            case 1:
                                mPresenter.onDeleteReply(mReplyAdpater.getItemData(position).id);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragment fragment) {
                        super.onNegativeActionClicked(fragment);
                    }
                };
                Userinfo userInfo = BaseApplication.getInstance().getUserData();
                // Compares the reply's creator id with the logged-in user's id from the
                // application.
                if (mReplyAdpater.getItemData(position).creatorId.equals(userInfo.id)) {
                    builder.items(new String[]{"回复", "删除"}, 0).title("请选择").positiveAction(getString(R.string.str_ok)).negativeAction(getString(R.string.str_cancel));
                } else {
                    builder.items(new String[]{"回复"}, 0).title("请选择").positiveAction(getString(R.string.str_ok)).negativeAction(getString(R.string.str_cancel));
                }
                // The dialog is shown with a null tag, so repeated long presses each add a new
                // dialog fragment.
                DialogFragment fragment = DialogFragment.newInstance(builder);
                fragment.show(getFragmentManager(), null);
            }
        });

        // The tab bar, the edit action and the reply list end up hidden, along with the bottom bar
        // hidden earlier. The list still receives data, and the answer title and toolbar stay
        // visible.
        view.findViewById(R.id.layout_tab).setVisibility(View.GONE);
        toolbar.getMenu().findItem(R.id.menu_edit).setVisible(false);
        recycle_view_common_question.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads replies on every resume, so coming back from the reply editor or a reply's
        // content shows the current list.
        initReply();
    }

    /**
     * The null checks matter because onDestroyView sets the adapter to null while presenter
     * results may still arrive.
     */
    @Override
    public void initReplyResult(List<Reply> data) {
        if (mReplyAdpater != null) {
            mReplyAdpater.setData(data);
        }
        if (mFoot != null) {
            // After a full first page arrives, the footer moves from the empty text to its end
            // state.
            mFoot.setLoadEnd();
        }

    }

    @Override
    public void addReplyData(List<Reply> data) {
        // Appends a further page after the replies already shown.
        mReplyAdpater.addAll(data);
    }

    /**
     * Copies the attachment's path, title, size and id into a DocumentBean and opens
     * PreviewActivity with it under the extra "data".
     */
    @Override
    public void onDownLoadFile(AttachedFile data) {
        DocumentBean mDoc = new DocumentBean();
        mDoc.Url = data.Path;
        mDoc.Name = data.Title;
        mDoc.FileSizeName = data.getSize();
        mDoc.Id = data.Id;
        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("data", mDoc);
        startActivity(intent);
    }

    @Override
    public void onLoadReplyAll() {
        if (mFoot != null) {
            mFoot.setLoadEnd();
        }
    }

    @Override
    public void onLoadReplyEmpty() {
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }

    @Override
    public void refreshReplyCountResult(String result) {
        // Shows the presenter's count string, for example "5" gives "回复 ( 5 )".
        answer.setText("回复 ( " + result + " )");
    }

    @Override
    public String getAnswerId() {
        // Gives the presenter the answer's AnswerId field, which is separate from the id field
        // used for the reply editor.
        return answerData.AnswerId;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void closeLoading() {
    }

    @Override
    public void deleteAnswerResult() {
        // Pops this screen first; then, if a QuestionDetailFragment is still on the stack, it is
        // refreshed with a null key so it drops the deleted answer.
        _mActivity.onBackPressed();
        QuestionDetailFragment questionDetailFragment = findFragment(QuestionDetailFragment.class);
        if (questionDetailFragment != null) {
            questionDetailFragment.onRefresh(null);
        }
    }

    @Override
    public void setPresenter(AnswerDetailsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDestroyView() {
        // Clears the title container before the title view is destroyed. The adapter is set to
        // null so later result callbacks skip it.
        super.onDestroyView();
        if (view_question_add_item != null) {
            view_question_add_item.removeAllViews();
        }
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mReplyAdpater != null) {
            mReplyAdpater.onDestroy();
            mReplyAdpater = null;
        }
    }

    @Override
    public void onRefresh(String key) {

    }

    //切换到该界面需要进行刷新
    @Override
    public void initReply() {
        mPresenter.start();
        mReplyAdpater.clear();
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }
}
