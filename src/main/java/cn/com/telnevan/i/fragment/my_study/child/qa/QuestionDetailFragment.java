/*
 * Shows one question with a tab that lists either its answers or its follow-up questions, and acts
 * as the view for a CommonQuestionPresenter. mPresenter is assigned only in setPresenter, so the
 * presenter built in onCreateView has to call it before onResume calls start. The presenter
 * reports back through initView, which clears the old state with myDestroy, rebuilds the toolbar
 * menu and title area, and shows the answer list. Each list pairs a content adapter with a
 * footer-wrapping adapter and a LoadMoreView. A list's pair is built the first time that list is
 * shown, and its first page is requested at that moment. The add and answer buttons open
 * AddQuestionActivity for a result, and a successful return reloads the question.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.content.Intent;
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
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.adapter.my_study.AddQuestionAdpater;
import cn.com.telnevan.i.adapter.my_study.AnswerAdpater;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.document.DocumentBean;
import cn.com.telnevan.i.document.PreviewActivity;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.my_study.qa.CommonQuestionPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;

import java.util.List;

/**
 * Besides acting as the presenter's view, it is the callback target for QuestionTitleView and the
 * click listener for both tabs and both buttons.
 */
public class QuestionDetailFragment extends BaseBackFragment
        implements QuestionContract.CommonView, QuestionTitleView.QuestionTitleViewCallback, View.OnClickListener {

    /**
     * Event type key passed to setRxSubscription in onCreate.
     */
    public static final String RXBUS_EVENT_TYPE = "QuestionDetailFragment";

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycle_view_common_question;
    public Button button_add;
    public Button button_answer;
    public LinearLayout view_question_title_layout;
    public TextView answer;
    public TextView question;
    public TextView answer_icon;
    public TextView question_icon;
    public SwipeRefreshLayout swipeLayout;
    /**
     * Answer list adapters: the wrapper shows mAnswerAdpater's rows and adds mAnswerFoot as the
     * footer. All three are null until buildAnswerRecycleView runs.
     */
    private HeaderAndFooterWrapperAdapter mAnswerWrapperAdapter;
    private AnswerAdpater mAnswerAdpater;
    private LoadMoreView mAnswerFoot;
    /**
     * Follow-up list adapters, built by buildAddQuestionRecycleView on the same pattern as the
     * answer ones.
     */
    private HeaderAndFooterWrapperAdapter mAddQuestionWrapperAdapter;
    private AddQuestionAdpater mAddQuestionAdpater;
    private LoadMoreView mAddQuestionFoot;
    private QuestionContract.CommonPresenter mPresenter;
    /**
     * Question from the latest initView. The menu actions, openAddQuestion and openAnswer read its
     * room id and role flags, and it is null before the first load.
     */
    private Question mQuesiton;
    /**
     * User type from the loaded data, passed to the answer editor.
     */
    private int userType;
    /**
     * Set from the fragment arguments, and replaced when onRefresh receives a non-null id.
     */
    private String questionId;
    private QuestionTitleView mTitleView;
    /**
     * True while the answer list is the one shown, false while the follow-up list is.
     */
    private boolean isAnswer = false;

    /**
     * Stores the id under AddQuestionActivity.KEY_QUESTIONID, the key onCreateView reads it back
     * from. Build the fragment through this method so getArguments() is not null there.
     */
    public static QuestionDetailFragment newInstance(String questionId) {
        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_QUESTIONID, questionId);
        QuestionDetailFragment fragment = new QuestionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRxSubscription(RXBUS_EVENT_TYPE, null);
    }

    private void initView(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        recycle_view_common_question = (LoadMoreRecyclerView) view.findViewById(R.id.recycle_view_common_question);
        button_add = (Button) view.findViewById(R.id.button_add);
        button_answer = (Button) view.findViewById(R.id.button_answer);
        view_question_title_layout = (LinearLayout) view.findViewById(R.id.view_question_title_layout);
        answer = (TextView) view.findViewById(R.id.answer);
        question = (TextView) view.findViewById(R.id.question);
        answer_icon = (TextView) view.findViewById(R.id.answer_icon);
        question_icon = (TextView) view.findViewById(R.id.question_icon);
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeLayout);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);

        View root = inflater.inflate(R.layout.fragment_question_answer_info, container, false);
        initView(root);
        initToolbarNav(toolbar);
        toolbar.setTitle("查看问题");
        toolbar.inflateMenu(R.menu.menu_view_question);
        swipeLayout.setColorSchemeResources(R.color.primary);
        // Pull-to-refresh reloads through start and clears the spinner at once instead of waiting
        // for the data.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.start();
                swipeLayout.setRefreshing(false);
            }
        });
        // Only construction happens here; the instance reaches mPresenter through setPresenter.
        new CommonQuestionPresenter(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from a pushed fragment or another activity reloads
        // the question.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mTitleView only exists after the first initView, so a stop before any data arrives skips
        // it.
        if (mTitleView != null) {
            mTitleView.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 52 comes from openAddQuestion and 53 from openAnswer. After either one succeeds the
        // question is reloaded. Cancelled results and other request codes are ignored.
        if (requestCode == 52 && resultCode == Activity.RESULT_OK) {
            isAnswer = false;
            mPresenter.initQuestion();
        } else if (requestCode == 53 && resultCode == Activity.RESULT_OK) {
            isAnswer = false;
            mPresenter.initQuestion();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses any loading dialog still showing so it does not outlive the view, then lets
        // the presenter and the adapters release their resources.
        closeLoading();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        myDestroy();
    }

    @Override
    public void initView(CommonQuestion data) {
        // With no question in the response, the current screen stays as it is.
        if (data.Data == null) {
            return;
        }
        // Clears the previous title views and nulls both adapter sets. The next
        // buildAnswerRecycleView therefore creates a fresh adapter and requests the first page
        // again.
        myDestroy();
        mQuesiton = data.Data;
        initToolbar(data);
        userType = data.userType;

        if (data.Data == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            TextView add_question_title = layoutInflater.inflate(R.layout.view_question_add_item, view_question_title_layout, true)
                    .findViewById(R.id.add_question_title);
            add_question_title.setText(mQuesiton.Description);
        } else {
            // Builds the title area inside view_question_title_layout, with this fragment as its
            // callback.
            mTitleView = new QuestionTitleView(getContext(), view_question_title_layout, data, getQuestionId(), this);
        }
        recycle_view_common_question.setLinearLayoutManager(true);

        // The tab icon TextViews draw their glyphs from this asset font.
        Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf");
        answer_icon.setTypeface(iconfont);
        question_icon.setTypeface(iconfont);

        // Tab labels carry counts. For example, 3 answers and 2 follow-ups give "回答(3)" and
        // "追问(2)".
        answer.setText("回答" + "(" + data.Data.AnswerCount + ")");
        question.setText("追问" + "(" + data.appendQuestionsCount + ")");
        // The follow-up tab and its icon start hidden, so the answer list is the one shown after
        // every load.
        question.setVisibility(View.GONE);
        question_icon.setVisibility(View.GONE);

        answer.setOnClickListener(this);
        question.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_answer.setOnClickListener(this);
        buildAnswerRecycleView();
    }

    private boolean isOwn = false;

    private void initToolbar(final CommonQuestion commonQuestion) {
        isOwn = true;
        // The recommend action shows for admins always, and for teachers only while the question
        // is not yet classic.
        if (mQuesiton.isAdmin || (mQuesiton.isTeacher && !commonQuestion.Data.IsClassic)) {
            toolbar.getMenu().findItem(R.id.menu_good).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.menu_good).setVisible(false);
        }
        // The delete action shows only when the question belongs to the current user.
        if (commonQuestion.Data.IsMySelf) {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }

        // Both menu items use MenuTextView action views. Tapping recommend pushes
        // QuestionChoicenessFragment for the current questionId.
        MenuTextView mMenuCollect = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_good).getActionView();
        mMenuCollect.setMenuTextView(getString(R.string.icon_recommend), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // 精选
                start(QuestionChoicenessFragment.newInstance(questionId));
            }
        });
        MenuTextView mMenuCollect1 = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_delete).getActionView();
        // Delete asks for confirmation first. Cancelling does nothing.
        mMenuCollect1.setMenuTextView(getString(R.string.icon_delete), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                //删除
                DialogUtils.showDialog(getFragmentManager(), getString(R.string.delete),
                        getString(R.string.delete_content_question),
                        null, null,
                        new DialogUtils.DialogListener() {

                            // The counts checked here come from commonQuestion as captured when
                            // this listener was set. Every initView calls initToolbar again, so
                            // they follow the latest load.
                            @Override
                            public void onPositiveActionClicked(SimpleDialog.Builder dialog) {
                                // 有回答或追问不允许删除

                                if (commonQuestion.appendQuestionsCount > 0 || commonQuestion.Data.AnswerCount > 0) {
                                    showToast(R.string.has_question);

                                    return;
                                }
                                if (mQuesiton.isAdmin || isOwn) {

                                    // The presenter gets the room id and admin flag along with the
                                    // id, and reports success through deleteQuestionResult.
                                    mPresenter.deleteQuestion(questionId, mQuesiton.roomId, mQuesiton.isAdmin);
                                }
                            }

                            @Override
                            public void onNegativeActionClicked() {

                            }
                        });
            }
        });
    }

    @Override
    public void initAnswerResult(List<Answer> answers) {
        mAnswerAdpater.setData(answers);
        mAnswerFoot.setLoadEnd();
    }

    @Override
    public void initAddQuestion(List<Question> questions) {
        mAddQuestionAdpater.setData(questions);
        mAddQuestionFoot.setLoadEnd();
    }

    @Override
    public void addAnswerData(List<Answer> answers) {
        mAnswerAdpater.addAll(answers);
    }

    @Override
    public void addAddQuestionData(List<Question> questions) {
        mAddQuestionAdpater.addAll(questions);
    }

    @Override
    public void onDownLoadFile(AttachedFile attachedFile) {
        DocumentBean mDocumentBean = new DocumentBean();
        mDocumentBean.Url = attachedFile.Path;
        mDocumentBean.Name = attachedFile.Title;
        mDocumentBean.FileSizeName = attachedFile.getSize();
        mDocumentBean.Id = attachedFile.Id;
        Intent i2 = new Intent(getContext(), PreviewActivity.class);
        i2.putExtra("data", mDocumentBean);
        startActivity(i2);
    }


    @Override
    public void showLoading() {
        DialogUtils.showLoadingDialog(getContext());
    }

    @Override
    public void closeLoading() {
        DialogUtils.disMissLoadingDialog();
    }

    @Override
    public void onLoadAnswerAll() {
        mAnswerFoot.setLoadEnd();
    }

    @Override
    public void onLoadAddQuestionAll() {
        mAddQuestionFoot.setLoadEnd();
    }

    @Override
    public void onRefresh(String questionId) {
        if (questionId != null) {
            this.questionId = questionId;
        }
        mPresenter.initQuestion();
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public void onLoadAnswerEmpty() {
        mAnswerFoot.setLoadEmpty();
    }

    @Override
    public void onLoadAddQuestionEmpty() {
        mAddQuestionFoot.setLoadEmpty();
    }

    @Override
    public void deleteQuestionResult() {
        Intent intent = new Intent();
        intent.putExtra("is_delete", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void setPresenter(QuestionContract.Presenter presenter) {
        // Casts to CommonPresenter, so a presenter of any other type fails with
        // ClassCastException.
        this.mPresenter = (QuestionContract.CommonPresenter) presenter;
    }

    @Override
    public void onClick(View v) {
        // The two tabs swap the list's adapter; the two buttons open the editor.
        switch (v.getId()) {
            case R.id.answer:
                buildAnswerRecycleView();
                break;
            case R.id.question:
                buildAddQuestionRecycleView();
                break;
            case R.id.button_add:
                openAddQuestion();
                break;
            case R.id.button_answer:
                openAnswer();
                break;
        }
    }

    /**
     * Highlights the follow-up tab and dims the answer tab. Only the first call after a reset
     * creates the adapter and requests page one; later calls reuse the adapter and its rows.
     */
    private void buildAddQuestionRecycleView() {
        question.setTextColor(getResources().getColor(R.color.primary));
        question_icon.setTextColor(getResources().getColor(R.color.primary));
        answer_icon.setTextColor(getResources().getColor(R.color.secondary_text));
        answer.setTextColor(getResources().getColor(R.color.secondary_text));
        isAnswer = false;
        if (mAddQuestionAdpater == null) {
            mAddQuestionAdpater = new AddQuestionAdpater(getContext());
            mPresenter.initAddQuestion();
        }
        mAddQuestionAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                // A follow-up is itself a question, so tapping one opens another
                // QuestionDetailFragment for its id.
                start(QuestionDetailFragment.newInstance(mAddQuestionAdpater.getItemData(position).id));
            }
        });
        // myDestroy nulls the wrapper together with its content adapter, so the wrapper and footer
        // are rebuilt exactly when the adapter is.
        if (mAddQuestionWrapperAdapter == null) {
            mAddQuestionWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAddQuestionAdpater);
            mAddQuestionFoot = new LoadMoreView(getContext());
            mAddQuestionFoot.setLoadEmptyContent("没有针对本问题的追加问题");
            mAddQuestionWrapperAdapter.setFooterView(mAddQuestionFoot);
        }
        recycle_view_common_question.setAdapter(mAddQuestionWrapperAdapter);
    }

    /**
     * Answer-tab counterpart of buildAddQuestionRecycleView. It also sets isAnswer, and it is the
     * list initView shows after each load.
     */
    private void buildAnswerRecycleView() {

        answer_icon.setTextColor(getResources().getColor(R.color.primary));
        question_icon.setTextColor(getResources().getColor(R.color.secondary_text));
        answer.setTextColor(getResources().getColor(R.color.primary));
        question.setTextColor(getResources().getColor(R.color.secondary_text));
        isAnswer = true;
        if (mAnswerAdpater == null) {
            mAnswerAdpater = new AnswerAdpater(getContext(), this);
            mPresenter.initAnswer();
        }
        mAnswerAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {
                // Passes both the tapped answer and the current question to the detail screen.
                start(AnswerDetailsFragment.newInstance(mAnswerAdpater.getItemData(position), mQuesiton));
            }
        });
        if (mAnswerWrapperAdapter == null) {
            mAnswerWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAnswerAdpater);
            mAnswerFoot = new LoadMoreView(getContext());
            mAnswerFoot.setLoadEmptyContent("暂无回答");
            mAnswerWrapperAdapter.setFooterView(mAnswerFoot);
        }
        recycle_view_common_question.setAdapter(mAnswerWrapperAdapter);
    }

    /**
     * Opens the editor in type 1 with room, question and role data. The result comes back to
     * onActivityResult under request code 52. mQuesiton is set here because this listener is
     * attached only in initView after the question loads.
     */
    private void openAddQuestion() {
        Intent i2 = new Intent(getActivity(), AddQuestionActivity.class);
        i2.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 1);
        i2.putExtra(AddQuestionActivity.KEY_CLASS_ID, mQuesiton.roomId);
        i2.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
        i2.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
        i2.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
        startActivityForResult(i2, 52);
    }

    /**
     * Same as openAddQuestion, but uses type 2, also sends userType, and returns under request
     * code 53.
     */
    private void openAnswer() {
        Intent i2 = new Intent(getActivity(), AddQuestionActivity.class);
        i2.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 2);
        i2.putExtra(AddQuestionActivity.KEY_CLASS_ID, mQuesiton.roomId);
        i2.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
        i2.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
        i2.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
        i2.putExtra(AddQuestionActivity.KEY_USERTYPE, userType);
        startActivityForResult(i2, 53);
    }

    /**
     * Used both when the view is destroyed and before each rebuild. It removes the title views,
     * releases the title view and both content adapters, and nulls the adapters and wrappers so
     * the next build starts over.
     */
    private void myDestroy() {
        if (view_question_title_layout != null) {
            view_question_title_layout.removeAllViews();
        }
        if (mTitleView != null) {
            mTitleView.onDestroy();
        }
        if (mAddQuestionAdpater != null) {
            mAddQuestionAdpater.onDestroy();
            mAddQuestionAdpater = null;
            mAddQuestionWrapperAdapter = null;
        }
        if (mAnswerAdpater != null) {
            mAnswerAdpater.onDestroy();
            mAnswerAdpater = null;
            mAnswerWrapperAdapter = null;
        }
    }
}
