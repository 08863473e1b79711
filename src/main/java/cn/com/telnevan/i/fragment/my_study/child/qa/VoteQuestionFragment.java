/*
 * Shows a single vote question and its results inside a scrollable vertical layout, acting as the
 * view half of a presenter contract. When the fragment resumes, it asks the presenter to start;
 * the presenter later hands a CommonQuestion to initView, which rebuilds the whole layout. That
 * layout holds a title view, a status line, the choices and, when results are visible, a
 * horizontal bar chart. Submission, deletion, file preview and the lookup of voters for a tapped
 * bar each go out to the presenter. The results come back through the contract callbacks. The list
 * of choice buttons, the selected radio id and the chart are shared by the builders, the toolbar
 * actions and the chart listener.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.collection.ArrayMap;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.qa.AttachedFile;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.bean.my_study.qa.VoteResult;
import cn.com.telnevan.i.bean.my_study.qa.VoteUserInfo;
import cn.com.telnevan.i.contract.QuestionContract;
import cn.com.telnevan.i.document.DocumentBean;
import cn.com.telnevan.i.document.PreviewActivity;
import cn.com.telnevan.i.presenter.my_study.qa.VoteQuestionPresenter;
import cn.com.telnevan.i.utils.DensityUtils;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.JudgeSlideScrollView;
import cn.com.telnevan.i.view.MenuTextView;
import cn.com.telnevan.i.view.my_study.qa.QuestionTitleView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.rey.material.app.SimpleDialog;
import com.rey.material.widget.CheckBox;
import com.rey.material.widget.CompoundButton;
import com.rey.material.widget.RadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * 投票调查
 */
public class VoteQuestionFragment extends BaseBackFragment implements QuestionContract.VoteView, QuestionTitleView.QuestionTitleViewCallback, OnChartValueSelectedListener {

    public static final String RXBUS_EVENT_TYPE = "VoteQuestionFragment";

    /**
     * Height in dp given to each choice's bar when the chart height is computed.
     */
    private static final int BAR_HEIGHT = 50;
    /**
     * Background colour for the status and results lines and for every odd-indexed choice row,
     * which gives the alternating row shading.
     */
    private static final String BGC = "#eeeeee";
    /**
     * Hint shown below the chart until a bar is tapped, and shown again when the selection is
     * cleared.
     */
    private static final String note = "点击可查看各个选项投票详情";

    private boolean isOwn = false;

    private CommonQuestion mCommonQuestion;

    private QuestionContract.VotePresenter mPresenter;

    private String questionId;

    public Toolbar toolbar;
    public LinearLayout view_question_layout;

    public JudgeSlideScrollView my_scrollView;

    /**
     * Choice buttons in display order, filled only when the choices are drawn as buttons; read on
     * submit and by the limit check, and set to null by myDestroy.
     */
    private List<CompoundButton> list;

    /**
     * Created anew by builderChart on each initView that shows results, so it stays null when
     * results are hidden.
     */
    private HorizontalBarChart mChart;

    /**
     * Exists only for non-anonymous results; the chart callbacks write voter names into it.
     */
    private TextView mVoteUerInfo;

    private QuestionTitleView mTitleView;

    /**
     * Tag of the radio button checked last, or null if none has been checked; single-choice submit
     * sends it as is.
     */
    private String mRadioId = null;

    private int userType;

    /**
     * Stores the id under the same key that onCreateView reads back, so this factory is the
     * expected way to create the fragment.
     */
    public static VoteQuestionFragment newInstance(String questionId) {
        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_QUESTIONID, questionId);
        VoteQuestionFragment fragment = new VoteQuestionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment's event subscription in the base class under RXBUS_EVENT_TYPE,
        // which other code can use to address it.
        setRxSubscription(RXBUS_EVENT_TYPE, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments is not checked for null, so the fragment relies on having been built
        // through newInstance.
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);
        View view = inflater.inflate(R.layout.fragment_vote_question_info, container, false);

        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        view_question_layout = (LinearLayout) view.findViewById(R.id.view_question_layout);

        my_scrollView = (JudgeSlideScrollView) view.findViewById(R.id.my_scrollView);

        initToolbarNav(toolbar);
        toolbar.setTitle("投票调查");
        // Inflates the menu that holds both the submit and delete items, whose visibility
        // initToolbar sets later.
        toolbar.inflateMenu(R.menu.menu_submit_question);

        // The presenter object is not kept here; mPresenter is assigned only through setPresenter,
        // and onResume needs it to be set.
        new VoteQuestionPresenter(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the question can be loaded again each time the fragment comes
        // back to the foreground.
        mPresenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mTitleView != null) {
            mTitleView.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released before the views and the button list are cleared.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        myDestroy();
        onDestroy();
    }

    /**
     * Drops the button references and every child view, so that initView can rebuild the layout
     * from nothing without old rows staying on screen.
     */
    private void myDestroy() {
        if (list != null) {
            list.clear();
            list = null;
        }
        if (view_question_layout != null) {
            view_question_layout.removeAllViews();
        }
    }

    @Override
    public void initView(CommonQuestion commonQuestion) {
        // The layout is cleared first because this can be called more than once, for example after
        // a vote is submitted.
        myDestroy();

        this.mCommonQuestion = commonQuestion;
        this.userType = commonQuestion.userType;

        initToolbar();

        if (mCommonQuestion.Data != null) {
            list = new LinkedList<>();
            mTitleView = new QuestionTitleView(getContext(), view_question_layout, mCommonQuestion, getQuestionId(), this);

            initText();

            // Creators and users who have voted see read-only choices. A non-creator who voted
            // gets disabled buttons with their saved answer ticked. Because answer.content is a
            // comma-separated id string, "a,c" ticks the choices with ids a and c. A creator gets
            // plain numbered text lines instead.
            if (mCommonQuestion.isCreater || mCommonQuestion.isVote) {
                if (mCommonQuestion.answer != null && !mCommonQuestion.isCreater) {
                    builderSelect(mCommonQuestion.Data.multiSelect, true, false, Arrays.asList(mCommonQuestion.answer.content.split(",")));
                } else {
                    builderSelect(mCommonQuestion.Data.multiSelect, false, false, null);
                }

                initVoteResult();

                // Results are shown to the creator always and to everyone else only when the
                // question allows viewing results.
                if (mCommonQuestion.Data.viewResults || mCommonQuestion.isCreater) {
                    // Maps each choice id to its vote count, so setChartData can look up counts by
                    // id whatever order the results arrive in.
                    ArrayMap<String, Integer> data = new ArrayMap<>();
                    for (VoteResult voteResult : mCommonQuestion.voteResult) {
                        data.put(voteResult.id, voteResult.count);
                    }

                    builderChart();
                    setChartData(data);

                    // Anonymous surveys disable chart touch and add no hint, so bars cannot be
                    // tapped to list voters and mVoteUerInfo stays unset.
                    if (mCommonQuestion.Data.anonymousSurvey) {
                        mChart.setTouchEnabled(false);
                    } else {
                        mChart.setTouchEnabled(true);
                        mVoteUerInfo = new TextView(getContext());
                        mVoteUerInfo.setPadding(50, 50, 50, 50);
                        mVoteUerInfo.setText(note);
                        mVoteUerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15_dp));
                        mVoteUerInfo.setGravity(Gravity.CENTER);
                        mVoteUerInfo.setTextColor(getResources().getColor(R.color.secondary_text));
                        view_question_layout.addView(mVoteUerInfo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                // Users who have not voted and are not the creator get enabled buttons with
                // nothing pre-checked.
                builderSelect(mCommonQuestion.Data.multiSelect, true, true, null);
            }
        }
    }

    /**
     * Adds the status line above the choices. Having voted takes priority over being the creator,
     * then the text depends on single or multiple choice. A checkNum above zero adds the limit,
     * for example "最多选3个"; zero or less means no limit.
     */
    private void initText() {
        TextView textView = new TextView(getContext());
        textView.setTextColor(getResources().getColor(R.color.secondary_text));
        textView.setBackgroundColor(Color.parseColor(BGC));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15_dp));
        textView.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp),
                (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp));
        view_question_layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (mCommonQuestion.isVote) {
            textView.setText("您已经投过票了！");
        } else if (mCommonQuestion.isCreater) {
            if (mCommonQuestion.Data.multiSelect) {
                if (mCommonQuestion.Data.checkNum > 0) {
                    textView.setText("投票选项【多选，最多选" + mCommonQuestion.Data.checkNum + "个】");
                } else {
                    textView.setText("投票选项【多选】");
                }
            } else {
                textView.setText("投票选项【单选】");
            }
        } else {
            if (mCommonQuestion.Data.multiSelect) {
                if (mCommonQuestion.Data.checkNum > 0) {
                    textView.setText("请投票【多选，最多选" + mCommonQuestion.Data.checkNum + "个】");
                } else {
                    textView.setText("请投票【多选】");
                }
            } else {
                textView.setText("请投票【单选】");
            }
        }

    }

    /**
     * Only the creator sees this header, which shows the participant count from Data.AnswerCount
     * and a 20dp gap above it so it sits apart from the choices.
     */
    private void initVoteResult() {
        if (mCommonQuestion.isCreater) {
            TextView textView = new TextView(getContext());
            textView.setTextColor(getResources().getColor(R.color.secondary_text));
            textView.setBackgroundColor(Color.parseColor(BGC));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15_dp));
            textView.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp),
                    (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp));
            textView.setText("投票结果【" + mCommonQuestion.Data.AnswerCount + "人参与投票】");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = (int) getResources().getDimension(R.dimen.padding_20_dp);

            view_question_layout.addView(textView, layoutParams);
        }
    }

    @Override
    public void onDownLoadFile(AttachedFile attachedFile) {
        DocumentBean documentBean = new DocumentBean();
        documentBean.Url = attachedFile.Path;
        documentBean.Name = attachedFile.Title;
        documentBean.FileSizeName = attachedFile.getSize();
        documentBean.Id = attachedFile.Id;

        Intent intent = new Intent(getContext(), PreviewActivity.class);
        intent.putExtra("data", documentBean);
        startActivity(intent);
    }

    @Override
    public void onRefresh(String msg) {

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
    public String getQuestionId() {
        return questionId;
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
        this.mPresenter = (QuestionContract.VotePresenter) presenter;
    }

    @Override
    public void submitVoteResult() {
        // After a vote the question is requested again, so the screen can be rebuilt to show the
        // voted state.
        mPresenter.initQuestion();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entry data has the form "选项N,choiceId", set in setChartData, so splitting on the comma
        // gives the display label and the id sent to the presenter. The data is also compared with
        // the hint's tag, and a lookup is only made when they differ.
        if (!mCommonQuestion.Data.anonymousSurvey && e != null && (!e.getData().toString().equals(mVoteUerInfo.getTag()))) {
            String[] nameStrs = e.getData().toString().split(",");
            mPresenter.loadVoterData(nameStrs[0], nameStrs[1]);
        }
    }

    @Override
    public void loadVoterDataResult(VoteUserInfo voteUserInfo) {
        // Scrolls to the layout's full height so the voter list at the bottom comes into view.
        my_scrollView.scrollTo(0, view_question_layout.getHeight());
        mVoteUerInfo.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mVoteUerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_16_dp));
        // Joins the names with " , " and then cuts the last two characters. For label "选项1" and
        // names A and B this gives "选项1 :\nA , B " with one trailing space left.
        StringBuilder result = new StringBuilder();
        result.append(voteUserInfo.label).append(" :\n");
        for (String name : voteUserInfo.userInfo) {
            result.append(name).append(" , ");
        }
        mVoteUerInfo.setText(result.subSequence(0, result.length() - 2));
    }

    @Override
    public void onNothingSelected() {
        // Puts back the centred hint text and its smaller font after a bar is deselected.
        mVoteUerInfo.setGravity(Gravity.CENTER);
        mVoteUerInfo.setText(note);
        mVoteUerInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_size_15_dp));
    }

    private void initToolbar() {
        // Ownership means the question's creatorId equals the logged-in user's id; together with
        // the admin flag it decides whether delete is offered.
        isOwn = mCommonQuestion.Data.creatorId.equals(BaseApplication.getInstance().getUserData().id);

        // Submitting is offered only to users who have neither created nor voted on the question,
        // the same case in which initView draws enabled choices.
        if (mCommonQuestion.isCreater || mCommonQuestion.isVote) {
            toolbar.getMenu().findItem(R.id.sibmit).setVisible(false);
        } else {
            toolbar.getMenu().findItem(R.id.sibmit).setVisible(true);

            MenuTextView item_share = (MenuTextView) toolbar.getMenu().findItem(R.id.sibmit).getActionView();
            item_share.setMenuTextView(getString(R.string.icon_submit), new MenuTextView.MenuTextViewListener() {
                @Override
                public void onClickAnim(View v) {
                    // Multiple choice sends the tags of the checked boxes joined by commas, in
                    // display order, for example "a,c". With nothing checked an empty string is
                    // sent.
                    if (mCommonQuestion.Data.multiSelect) {
                        StringBuilder str = new StringBuilder();
                        for (CompoundButton button : list) {
                            if (button.isChecked()) {
                                str.append(button.getTag()).append(",");
                            }
                        }
                        // strip the trailing comma
                        mPresenter.submitVote(str.length() > 0 ? str.toString().substring(0, str.length() - 1) : "");
                    } else {
                        // Single choice sends the last checked radio tag, which is still null if
                        // the user never picked one.
                        mPresenter.submitVote(mRadioId);
                    }
                }
            });
        }

        if (mCommonQuestion.Data.isAdmin || isOwn) {

            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(true);

            MenuTextView item_delete = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_delete).getActionView();
            item_delete.setMenuTextView(getString(R.string.icon_delete), new MenuTextView.MenuTextViewListener() {
                @Override
                public void onClickAnim(View v) {
                    // Deletion waits for the confirmation dialog. The room id and admin flag are
                    // passed along with the question id to the presenter.
                    DialogUtils.showDialog(getFragmentManager(),
                            getString(R.string.delete),
                            getString(R.string.delete_content_question),
                            null,
                            null,
                            new DialogUtils.DialogListener() {
                                @Override
                                public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                                    mPresenter.deleteQuestion(questionId, mCommonQuestion.Data.roomId, mCommonQuestion.Data.isAdmin);
                                }

                                @Override
                                public void onNegativeActionClicked() {
                                }
                            }
                    );
                }
            });
        } else {
            toolbar.getMenu().findItem(R.id.menu_delete).setVisible(false);
        }
    }

    /**
     * isCheck picks real buttons instead of numbered text lines, isOption enables them for input,
     * and checkedIds lists the choice ids to tick in advance. multiSelect picks check boxes over
     * radio buttons.
     */
    private void builderSelect(boolean multiSelect, boolean isCheck, boolean isOption, List<String> checkedIds) {
        if (multiSelect) {
            builderMultiSelect(isCheck, checkedIds, isOption);
        } else {
            builderRadioSelect(isCheck, checkedIds, isOption);
        }
    }

    private void builderRadioSelect(boolean isCheck, List<String> checkedIds, boolean isOption) {
        if (isCheck) {
            // The radio buttons are added straight to the layout with no group around them, so
            // this shared listener enforces single choice. Checking one button sets every button
            // in the list to checked only if it is that button, and records its tag. The resulting
            // uncheck callbacks have isChecked false and do nothing.
            android.widget.CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        for (CompoundButton button : list) {
                            button.setChecked(button == buttonView);
                        }
                        mRadioId = buttonView.getTag().toString();
                    }
                }
            };

            int questionNum = mCommonQuestion.questionChoice.size();
            for (int i = 0; i < questionNum; i++) {
                RadioButton radioButton = new RadioButton(getContext());
                radioButton.setText(mCommonQuestion.questionChoice.get(i).content);
                radioButton.setTag(mCommonQuestion.questionChoice.get(i).id);
                radioButton.applyStyle(R.style.LightRadioButtonDrawable);
                radioButton.setOnCheckedChangeListener(onCheckedChangeListener);
                radioButton.setGravity(Gravity.CENTER_VERTICAL);
                radioButton.setEnabled(isOption);

                // Pre-checking happens after the listener is attached, so the saved answer also
                // runs the listener and sets mRadioId to that id.
                if (checkedIds != null && checkedIds.contains(mCommonQuestion.questionChoice.get(i).id)) {
                    radioButton.setChecked(true);
                }

                // Odd indexes get the shaded background, so rows 2, 4 and so on are shaded.
                if (i % 2 != 0) {
                    radioButton.setBackgroundColor(Color.parseColor(BGC));
                }

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                radioButton.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp),
                        (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_10_dp));
                view_question_layout.addView(radioButton, layoutParams);
                // Added to list after the listener is set; at the time a pre-check fires, the list
                // holds only the buttons before this one.
                list.add(radioButton);
            }
        } else {
            // Read-only display numbers the choices from 1, matching the chart's labels, for
            // example "选项2 : content".
            int questionNum = mCommonQuestion.questionChoice.size();
            for (int i = 0; i < questionNum; i++) {
                TextView textView = new TextView(getContext());
                textView.setText("选项" + (i + 1) + " : " + mCommonQuestion.questionChoice.get(i).content);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                if (i % 2 != 0) {
                    textView.setBackgroundColor(Color.parseColor(BGC));
                }

                textView.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp),
                        (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp));
                view_question_layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private void builderMultiSelect(boolean isCheck, List<String> checkedIds, boolean isOption) {
        if (isCheck) {
            int questionNum = mCommonQuestion.questionChoice.size();
            for (int i = 0; i < questionNum; i++) {
                CheckBox checkBox = new CheckBox(getContext());
                checkBox.setText(mCommonQuestion.questionChoice.get(i).content);
                checkBox.setTag(mCommonQuestion.questionChoice.get(i).id);
                checkBox.setGravity(Gravity.CENTER_VERTICAL);
                checkBox.applyStyle(R.style.LightCheckBoxDrawable);
                checkBox.setEnabled(isOption);
                // Saved answers are ticked before the limit listener is attached below, so
                // restoring them never triggers the limit check.
                if (checkedIds != null && checkedIds.contains(mCommonQuestion.questionChoice.get(i).id)) {
                    checkBox.setChecked(true);
                }

                if (i % 2 != 0) {
                    checkBox.setBackgroundColor(Color.parseColor(BGC));
                }

                checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
                        // The count already includes the box just checked. With checkNum 2 and two
                        // boxes ticked, ticking a third makes the count 3, which is more than 2,
                        // so a toast is shown and the box is unchecked again. A checkNum of zero
                        // or less skips the check.
                        if (isChecked && mCommonQuestion.Data.checkNum > 0 && getSelectCount() > mCommonQuestion.Data.checkNum) {
                            showToast("您最多可以选择" + mCommonQuestion.Data.checkNum + "个选项");
                            buttonView.setChecked(false);
                        }
                    }
                });

                checkBox.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp),
                        (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp));
                view_question_layout.addView(checkBox, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                list.add(checkBox);
            }
        } else {
            int questionNum = mCommonQuestion.questionChoice.size();
            for (int i = 0; i < questionNum; i++) {
                TextView textView = new TextView(getContext());
                textView.setText("选项" + (i + 1) + " : " + mCommonQuestion.questionChoice.get(i).content);
                textView.setGravity(Gravity.CENTER_VERTICAL);

                if (i % 2 != 0) {
                    textView.setBackgroundColor(Color.parseColor(BGC));
                }

                textView.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp),
                        (int) getResources().getDimension(R.dimen.padding_10_dp), (int) getResources().getDimension(R.dimen.padding_15_dp));
                view_question_layout.addView(textView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * Counts the checked buttons in list; it is only called from the check-box listener, after the
     * list has been filled.
     */
    private int getSelectCount() {
        int count = 0;
        for (CompoundButton button : list) {
            if (button.isChecked())
                count++;
        }
        return count;
    }

    private void builderChart() {
        mChart = new HorizontalBarChart(getContext());

        // The height grows with the number of choices, 50dp per bar plus 10dp. Four choices give 4
        // × 50 + 10 = 210dp, converted to pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                mCommonQuestion.questionChoice.size() * DensityUtils.dp2px(BAR_HEIGHT) + DensityUtils.dp2px(10));
        layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.padding_10_dp), 0, (int) getResources().getDimension(R.dimen.padding_10_dp));
        view_question_layout.addView(mChart, layoutParams);

        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        // Zoom is turned off on both axes, so the fixed height per bar is what the user sees.
        mChart.setScaleXEnabled(false);
        mChart.setScaleYEnabled(false);

        mChart.setMaxVisibleValueCount(60);

        mChart.setFitBars(true);

        mChart.animateY(1000);

        mChart.setDescription(null);
        XAxis xl = mChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(true);
        xl.setLabelCount(mCommonQuestion.questionChoice.size() - 1);
        // Turns the x position back into the choice number. setChartData puts choice index i at x
        // = size − 1 − i, so size − x gives i + 1. With three choices, x = 0 shows "选项3" at the
        // bottom.
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return "选项" + (mCommonQuestion.questionChoice.size() - Math.round(value));
            }
        });

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        // Both value axes start at zero, so a choice with no votes has an empty bar rather than a
        // bar below the axis.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setAxisMinimum(0f);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);
    }

    /**
     * Builds one bar per choice from the id-to-count map. A choice with no entry in the map gets a
     * count of 0, so every choice shows a bar.
     */
    private void setChartData(ArrayMap<String, Integer> data) {
        ArrayList<BarEntry> values = new ArrayList<>();

        // Joins several of the chart library's colour templates into one list, so the bars differ
        // in colour. The data set uses these colours in order.
        List<Integer> colors = new LinkedList<>();
        for (int i : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(i);

        for (int i : ColorTemplate.JOYFUL_COLORS)
            colors.add(i);

        for (int i : ColorTemplate.COLORFUL_COLORS)
            colors.add(i);

        for (int i : ColorTemplate.LIBERTY_COLORS)
            colors.add(i);

        for (int i : ColorTemplate.PASTEL_COLORS)
            colors.add(i);

        // bars are added in reverse so the first choice is drawn at the top
        for (int i = mCommonQuestion.questionChoice.size() - 1, x = 0; i >= 0; i--, x++) {
            // x counts up while i counts down, so the last choice sits at x = 0 and, on a
            // horizontal bar chart, the first choice is drawn at the top. Each entry carries
            // "选项N,id" for the tap lookup.
            Integer num = data.get(mCommonQuestion.questionChoice.get(i).id);
            values.add(new BarEntry(x * 1f, (num == null ? 0 : num), "选项" + (i + 1) + "," + mCommonQuestion.questionChoice.get(i).id));
        }

        // In the initView path the chart has just been created by builderChart and has no data
        // yet, so the new-data-set branch is the one taken there.
        if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0) {
            ((BarDataSet) mChart.getData().getDataSetByIndex(0)).setValues(values);
            mChart.getData().notifyDataChanged();
            mChart.notifyDataSetChanged();
        } else {
            BarDataSet set = new BarDataSet(values, "选项");

            set.setColors(colors);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);

            BarData data1 = new BarData(dataSets);
            data1.setValueTextSize(10f);
            data1.setBarWidth(.7f);
            // Shows each bar's value as a whole number of people, so a value of 3.0 reads "3人".
            data1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return Math.round(value) + "人";
                }
            });

            mChart.setData(data1);
        }
    }
}
