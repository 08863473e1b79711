/*
 * Shows one question in detail: a header, a toolbar with recommend and delete actions, and a list
 * that switches between the question's answers and its follow-up questions. A presenter is created
 * with this view in onCreateView and started on every resume. It reports back through the
 * CommonView callbacks: initView rebuilds the header, toolbar and answer list, and the load
 * callbacks fill whichever adapter exists. The add and answer buttons open AddQuestionActivity,
 * and a long press first offers audio recording or video capture, with each result routed through
 * onActivityResult. A successful post reloads the question, and a delete finishes the host
 * activity.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.activity.qa.RecordAudioActivity;
import cn.com.telnevan.i.adapter.my_study.AddQuestionAdpater;
import cn.com.telnevan.i.adapter.my_study.AnswerAdpater;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.User;
import cn.com.telnevan.i.bean.my_study.qa.Answer;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.my_study.CommonQuestionPresenter;
import cn.com.telnevan.i.utils.AppUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.Button;

import java.util.List;

public class CommonQuestionFragment extends BaseBackFragment implements QuestionContract.CommonView, QuestionTitleView.QuestionTitleViewCallback, View.OnClickListener {
    @BindView(R.id.toolbar)
    public Toolbar                  toolbar;
    @BindView(R.id.recycle_view_common_question)
    public LoadMoreRecyclerView                               recycle_view_common_question;
    @BindView(R.id.button_add)
    public Button button_add;
    @BindView(R.id.button_answer) public Button button_answer;
    @BindView(R.id.view_question_title_layout) public LinearLayout view_question_title_layout;
    @BindView(R.id.answer) public TextView answer;
    @BindView(R.id.question) public TextView question;
    @BindView(R.id.answer_icon) public TextView      answer_icon;
    @BindView(R.id.question_icon) public TextView       question_icon;
    /**
     * Assigned only in setPresenter, so every use here depends on that call having happened before
     * onResume.
     */
    private QuestionContract.CommonPresenter               mPresenter;
    private AnswerAdpater                                       mAnswerAdpater;
    private AddQuestionAdpater                                    mAddQuestionAdpater;
    /**
     * Created only when the loaded data carries a question; it stays null for the plain-title
     * header.
     */
    private QuestionTitleView                                   mTitleView;
    private boolean isAnswer = false;
    /**
     * Read from the arguments when the view is created, and replaced by onRefresh when it is given
     * a non-null id.
     */
    private String                                             questionId;
    /**
     * Set from initView. The toolbar, launch and long-press code read roomId and the role flags
     * from it.
     */
    private Question                                          mQuesiton;
    /**
     * True when the question's creator id equals the current user's id; together with isAdmin it
     * gates deletion.
     */
    private boolean isOwn=false;
    /**
     * Taken from the loaded data and passed to the answer screens only.
     */
    private int userType;
    private Unbinder unbinder;
    public static final String RXBUS_EVENT_TYPE = "CommonQuestionFragment";

    public CommonQuestionFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRxSubscription(RXBUS_EVENT_TYPE, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is null unless the fragment was built through newInstance, so creating it
        // with the bare constructor fails here.
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);
        View view = inflater.inflate(R.layout.fragment_question_answer_info, container, false);
        unbinder = ButterKnife.bind(this, view);
        initToolbarNav(toolbar);
        toolbar.setTitle("问题详情");
        toolbar.inflateMenu(R.menu.menu_view_question);
        // The instance is not kept here; mPresenter is filled in through setPresenter.
        new CommonQuestionPresenter(this);
        return view;

    }

    /**
     * Use this factory so that onCreateView can find the question id under KEY_QUESTIONID.
     */
    public static CommonQuestionFragment newInstance(String questionId) {
        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_QUESTIONID, questionId);
        CommonQuestionFragment fragment = new CommonQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including returns from launched activities and popped fragments,
        // so whatever start does is repeated then.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a question header has a title view to stop.
        if (mTitleView != null)
            mTitleView.stop();
    }

    /**
     * Codes 52 and 53 come back from the add-question and answer screens, and 57 and 58 from the
     * two video captures; results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 52 && resultCode == Activity.RESULT_OK) {
            isAnswer = false;
            // A post succeeded, so the whole question is reloaded, and initView then rebuilds the
            // screen.
            mPresenter.initQuestion();
        } else if (requestCode == 53 && resultCode == Activity.RESULT_OK) {
            isAnswer = false;
            mPresenter.initQuestion();
        } else if (requestCode == 57 && resultCode == Activity.RESULT_OK) {
            // Passes the capture intent on, so its data URI becomes the video path for the
            // add-question screen.
            openAddQuestion(intent);
        } else if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            openAnswer(intent);
        }
    }

    /**
     * unbind nulls the bound views first, so the null check in myDestroy then skips removeAllViews
     * and only the title view and adapters are released.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
        unbinder.unbind();
        mPresenter.onDestroy();
        myDestroy();
    }


    /**
     * May run several times, for example after onRefresh or a posted answer. myDestroy runs first,
     * so the old header views and adapters are dropped, and buildAnswerRecycleView then finds a
     * null adapter and requests the first page again.
     */
    @Override
    public void initView(CommonQuestion commonQuestion) {
        myDestroy();
        mQuesiton = commonQuestion.question;
        initToolbar(commonQuestion);
        userType = commonQuestion.userType;
        // Question header: plain title without a question, full title view otherwise
        if (commonQuestion.question == null) {
            // The view is attached to the title layout, so the returned view is that layout, and
            // findViewById searches inside it for the inflated title.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_question_add_item, view_question_title_layout, true);
            TextView add_question_title = (TextView) view.findViewById(R.id.add_question_title);
            add_question_title.setText(commonQuestion.shortTitle);
        } else {
            mTitleView = new QuestionTitleView(getContext(), view_question_title_layout, commonQuestion, getQuestionId(), this);
        }
        recycle_view_common_question.setLinearLayoutManager(true);
        // The icon font is read from assets on each initView.
        Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "iconfont/iconfont.ttf");
        answer_icon.setTypeface(iconFont);
        question_icon.setTypeface(iconFont);
        // Without a question the answer label is not updated and keeps its previous text.
        if (commonQuestion.question != null)
            answer.setText("回答(" + commonQuestion.question.answerNum + ")");
        question.setText("追问(" + commonQuestion.appendQuestionsCount + ")");
        question.setVisibility(View.VISIBLE);
        question_icon.setVisibility(View.VISIBLE);
        // All four views go through onClick.
        answer.setOnClickListener(this);
        question.setOnClickListener(this);
        button_add.setOnClickListener(this);
        button_answer.setOnClickListener(this);
        // The answers tab is the default each time the data is loaded.
        buildAnswerRecycleView();

    }

    /**
     * Sets which toolbar actions the user sees and wires them. With no question, both items are
     * hidden and no listeners are attached. Recommend shows for admins, or for teachers when the
     * question is not classic. Delete shows for admins and the creator. For example, a teacher who
     * did not create a classic question sees neither action.
     */
    private void initToolbar(CommonQuestion commonQuestion){
        if (commonQuestion.question == null) {
            toolbar.getMenu().findItem(R.id.menu_good).setVisible(false);
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(false);
            return;
        }
        // Compares the creator id with the current user's id, so a question without a creator id
        // cannot be shown here.
        isOwn=commonQuestion.question.creatorId.equals(((User)BaseApplication.getInstance().getUser_2()).id);
        if (mQuesiton.isAdmin || (mQuesiton.isTeacher && !commonQuestion.question.isClassic)) {
            toolbar.getMenu().findItem(R.id.menu_good).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.menu_good).setVisible(false);
        }
        if (mQuesiton.isAdmin || isOwn) {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(true);
        } else {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }
        // The action views are wired even when their items are hidden.
        MenuTextView menu_good = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_good).getActionView();
        menu_good.setMenuTextView(getString(R.string.icon_recommend), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                // Pushes the recommend screen for the current question id.
                start(QuestionChoicenessFragment.newInstance(questionId));
            }
        });
        MenuTextView menu_delete = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_delete).getActionView();
        menu_delete.setMenuTextView(getString(R.string.icon_delete), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View v) {
                DialogUtils.showDialog(getFragmentManager(), getString(R.string.delete), getString(R.string.delete_content_question), null, null, new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        // Uses the follow-up count captured when initView ran. While any follow-up
                        // exists, the delete is refused with a toast.
                        if (commonQuestion.appendQuestionsCount > 0) {
                            showToast(R.string.has_question);
                        } else {
                            // Checks the permission again before asking the presenter to delete,
                            // passing the room and admin flag with the id.
                            if (mQuesiton.isAdmin || isOwn) {
                                mPresenter.deleteQuestion(questionId, mQuesiton.roomId, mQuesiton.isAdmin);
                            }
                        }
                    }

                    @Override
                    public void onNegativeActionClicked() {

                    }
                });

            }
        });

    }

    /**
     * A first page replaces the adapter's data and the load-more state is ended.
     */
    @Override
    public void initAnswerResult(List<Answer> answers) {
        mAnswerAdpater.setDatas(answers);
        mAnswerAdpater.setLoadEnd();
    }

    @Override
    public void initAddQuestion(List<Question> questions) {
        mAddQuestionAdpater.setDatas(questions);
        mAddQuestionAdpater.setLoadEnd();
    }

    /**
     * Later pages are appended to the current list.
     */
    @Override
    public void addAnswerData(List<Answer> answers) {
        mAnswerAdpater.addAll(answers);
    }

    @Override
    public void addAddQuestionData(List<Question> questions) {
        mAddQuestionAdpater.addAll(questions);
    }

    /**
     * The view passes the download request straight to the presenter.
     */
    @Override
    public void onDownLoadFile(String url, String per) {
        mPresenter.onDownLoadFile(url, per);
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
        mAnswerAdpater.setLoadEnd();
    }

    @Override
    public void onLoadAddQuestionAll() {
        mAddQuestionAdpater.setLoadEnd();
    }

    /**
     * A null id keeps the current question and only reloads it.
     */
    @Override
    public void onRefresh(String id) {
        if (id != null)
            this.questionId = id;
        mPresenter.initQuestion();
    }

    @Override
    public String getQuestionId() {
        return questionId;
    }

    @Override
    public void onLoadAnswerEmpty() {
        mAnswerAdpater.setLoadEmpty();
    }

    @Override
    public void onLoadAddQuestionEmpty() {
        mAddQuestionAdpater.setLoadEmpty();
    }

    /**
     * The presenter must implement CommonPresenter, or the cast throws.
     */
    @Override
    public void setPresenter(QuestionContract.Presenter presenter) {

        mPresenter = (QuestionContract.CommonPresenter) presenter;
    }

    /**
     * The tab labels switch the list, and a tab already built reuses its adapter without
     * reloading. The two buttons open the text forms with no video.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_add:
                openAddQuestion(null);
                break;
            case R.id.button_answer:
                openAnswer(null);
                break;
            case R.id.answer:
                buildAnswerRecycleView();
                break;
            case R.id.question:
                buildAddQuestionRecycleView();
                break;
        }
    }

    /**
     * Returning true consumes the long press, so the button's click does not also fire. Choice 0
     * records audio as a question (type 1, code 52). Choice 1 starts a video capture at quality 0
     * (low), up to 10 seconds and 1024*1024*4 = 4,194,304 bytes, and its result under code 57 is
     * sent on to AddQuestionActivity.
     */
    @OnLongClick(R.id.button_add)
    public boolean onAddQuestion() {
        DialogUtils.showRadioDialog(getFragmentManager(), "请选择", new String[]{"语音提问", "视频提问"},
                new DialogUtils.OnDialogListener() {
                    @Override
                    public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                        // An index outside 0 and 1 starts nothing.
                        switch (builder.getSelectedIndex()) {
                            case 0: {
                                Intent it = new Intent(getActivity(), RecordAudioActivity.class);
                                it.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 1);
                                it.putExtra(AddQuestionActivity.KEY_ROOMID, mQuesiton.roomId);
                                it.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
                                it.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
                                it.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
                                startActivityForResult(it, 52);
                                break;
                            }
                            case 1: {
                                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                                intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*1024*4L);
                                startActivityForResult(intent, 57);
                                break;
                            }

                        }
                    }

                    @Override
                    public void onNegativeActionClicked() {

                    }
                });

        return true;
    }

    /**
     * Mirrors onAddQuestion for answers: type 2 with the user type for audio under code 53, and
     * video under code 58, whose result goes to openAnswer.
     */
    @OnLongClick(R.id.button_answer)
    public boolean onAnswerQuestion() {
        DialogUtils.showRadioDialog(getFragmentManager(), "请选择", new String[]{"语音回答","视频回答"}, new DialogUtils.OnDialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                switch (builder.getSelectedIndex()) {
                    case 0: {
                        Intent it = new Intent(getActivity(), RecordAudioActivity.class);
                        it.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 2);
                        it.putExtra(AddQuestionActivity.KEY_ROOMID, mQuesiton.roomId);
                        it.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
                        it.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
                        it.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
                        it.putExtra(AddQuestionActivity.KEY_USERTYPE, userType);
                        startActivityForResult(it, 53);
                        break;
                    }
                    case 1: {
                        Intent intent2 = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        intent2.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                        intent2.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
                        intent2.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024*1024*4L);
                        startActivityForResult(intent2, 58);
                        break;
                    }
                }
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
        return true;
    }

    /**
     * Tells the host activity the question was deleted through the is_delete extra, then closes it
     * and this screen with it.
     */
    @Override
    public void deleteQuestionResult() {
        Intent it=new Intent();
        it.putExtra("is_delete",true);
        getActivity().setResult(Activity.RESULT_OK,it);
        getActivity().finish();
    }

    /**
     * Highlights the follow-up tab and shows its list. The adapter and its first-page request are
     * made only when none exists, and myDestroy resets it. A tap on an item pushes another
     * instance of this fragment for that follow-up's id, so screens nest.
     */
    private void buildAddQuestionRecycleView() {
        question.setTextColor(getResources().getColor(R.color.primary));
        question_icon.setTextColor(getResources().getColor(R.color.primary));
        answer_icon.setTextColor(getResources().getColor(R.color.secondary_text));
        answer.setTextColor(getResources().getColor(R.color.secondary_text));
        isAnswer = false;
        if (mAddQuestionAdpater == null) {
            mAddQuestionAdpater = new AddQuestionAdpater(getContext(), R.layout.view_question_add_item, R.layout.fragment_item_load_more);
            mPresenter.initAddQuestion();
        }
        // The listener is set on every call, and each call replaces the one before.
        mAddQuestionAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                start(CommonQuestionFragment.newInstance(mAddQuestionAdpater.getItemData(position).id));

            }
        });
        recycle_view_common_question.setAdapter(mAddQuestionAdpater);
    }

    /**
     * Same pattern as the follow-up tab, for answers. A tap opens the answer details with the
     * answer and its parent question.
     */
    private void buildAnswerRecycleView() {
        answer_icon.setTextColor(getResources().getColor(R.color.primary));
        question_icon.setTextColor(getResources().getColor(R.color.secondary_text));
        answer.setTextColor(getResources().getColor(R.color.primary));
        question.setTextColor(getResources().getColor(R.color.secondary_text));
        isAnswer = true;
        if (mAnswerAdpater == null) {
            mAnswerAdpater = new AnswerAdpater(getContext(), R.layout.view_question_list_item, R.layout.fragment_item_load_more);
            mPresenter.initAnswer();
        }
        mAnswerAdpater.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
                start(AnswerDetailsFragment.newInstance(mAnswerAdpater.getItemData(position),mQuesiton));

            }
        });
        recycle_view_common_question.setAdapter(mAnswerAdpater);
    }

    /**
     * A null intent comes from a plain button tap. A capture intent adds the file path resolved
     * from its URI. The extras read mQuesiton, so this needs initView to have received a question.
     * The result returns under code 52, which reloads the screen.
     */
    private void openAddQuestion(Intent intent) {
        Intent ite = new Intent(getActivity(), AddQuestionActivity.class);
        ite.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 1);
        ite.putExtra(AddQuestionActivity.KEY_ROOMID, mQuesiton.roomId);
        ite.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
        ite.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
        ite.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
        if (intent!=null){
            ite.putExtra(AddQuestionActivity.KEY_VIDEO_RECORD_PATH, AppUtils.getVideoRealPathFromURI(intent.getData()));
        }
        startActivityForResult(ite, 52);
    }

    /**
     * Like openAddQuestion but with type 2 and the user type, returning under code 53.
     */
    private void openAnswer(Intent intent) {
        Intent ite1 = new Intent(getActivity(), AddQuestionActivity.class);
        ite1.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 2);
        ite1.putExtra(AddQuestionActivity.KEY_ROOMID, mQuesiton.roomId);
        ite1.putExtra(AddQuestionActivity.KEY_QUESTIONID, questionId);
        ite1.putExtra(AddQuestionActivity.KEY_ADMIN, mQuesiton.isAdmin);
        ite1.putExtra(AddQuestionActivity.KEY_ISTEACHER, mQuesiton.isTeacher);
        if (intent!=null)
        ite1.putExtra(AddQuestionActivity.KEY_VIDEO_RECORD_PATH, AppUtils.getVideoRealPathFromURI(intent.getData()));
        ite1.putExtra(AddQuestionActivity.KEY_USERTYPE, userType);
        startActivityForResult(ite1, 53);
    }

    /**
     * Releases the header, title view and adapters. Nulling the adapters makes the next tab build
     * create fresh ones and request their first page.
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
        }
        if (mAnswerAdpater != null) {
            mAnswerAdpater.onDestroy();
            mAnswerAdpater = null;
        }

    }
}
