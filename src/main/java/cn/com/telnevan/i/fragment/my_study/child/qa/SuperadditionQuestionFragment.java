/*
 * Lets the user post a follow-up to an existing question. It builds on QuestionBaseFragment's
 * toolbar, layout_parent, editText, image adapter and presenter, and adds a read-only summary of
 * the original question. onCreateView asks the presenter for the original question, and
 * onLoadQuestionDataResult fills the summary. On submit, at most one attachment is uploaded first:
 * the first picked image, else the video, else the voice recording. uploadingSuccess then posts
 * the text with the uploaded files. Text with no attachment is posted directly, and a successful
 * post finishes the host activity with RESULT_OK.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.CommonQuestion;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 追加提问
 */

public class SuperadditionQuestionFragment extends QuestionBaseFragment implements QuestionAnswerContract.SuperadditionQuestionView {

    /**
     * Summary views for the original question, filled once its data loads.
     */
    private TextView title;
    private TextView answer_id;
    private TextView question_time;

    /**
     * Packs every value into the arguments under the AddQuestionActivity key constants.
     */
    public static SuperadditionQuestionFragment newInstance(String roomId, boolean isAdmin, boolean isTeacher, String voicePath, String videoPath, String questionId) {

        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_CLASS_ID, roomId);
        args.putBoolean(AddQuestionActivity.KEY_ADMIN, isAdmin);
        args.putBoolean(AddQuestionActivity.KEY_ISTEACHER, isTeacher);
        args.putString(AddQuestionActivity.KEY_VOICE_RECORD_PATH, voicePath);
        args.putString(AddQuestionActivity.KEY_VIDEO_RECORD_PATH, videoPath);
        args.putString(AddQuestionActivity.KEY_QUESTIONID, questionId);

        SuperadditionQuestionFragment fragment = new SuperadditionQuestionFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view is built first, so mToolbar and layout_parent exist before anything is
        // added to them.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mToolbar.setTitle("追加提问");
        TextView description = new TextView(getContext());
        description.setText("原问题描述");
        description.setGravity(Gravity.CENTER);
        description.setPadding((int) getResources().getDimension(R.dimen.padding_10_dp),
                (int) getResources().getDimension(R.dimen.padding_5_dp),
                (int) getResources().getDimension(R.dimen.padding_5_dp),
                (int) getResources().getDimension(R.dimen.padding_5_dp));

        // The label goes in before the summary layout, so it sits directly above it inside
        // layout_parent.
        layout_parent.addView(description, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View view = inflater.inflate(R.layout.layout_superaddadd_question_info, layout_parent, false);
        layout_parent.addView(view);
        title = (TextView) view.findViewById(R.id.text_view_question_content);
        answer_id = (TextView) view.findViewById(R.id.text_view_question_user);
        question_time = (TextView) view.findViewById(R.id.text_view_question_answer_time);
        // The answer arrives in onLoadQuestionDataResult, which fills title, answer_id and
        // question_time.
        mPresenter.onLoadQuestionData(questionId);

        return root;
    }

    /**
     * Follow-ups do not react to text changes.
     */
    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void submitData(String content) {
        // Only one file is ever sent. With two images and a voice recording, only the first image
        // is uploaded.
        String filePath = null;
        if (imagesAdapter.getDatas().size() > 0) {
            filePath = imagesAdapter.getItemData(0);
        } else if (!TextUtils.isEmpty(videoPath)) {
            filePath = videoPath;
        } else if (!TextUtils.isEmpty(voicePath)) {
            filePath = voicePath;
        } else {
            // Without an attachment the follow-up is saved right away. The request carries roomId,
            // with questionId as the parent id, and passes null for files.
            mPresenter.submitQuestion("https://api.qa-service.example/QuestionRoom/QuestionRoom/QuestionSave_roomId=" + roomId + "&_pid=" + questionId + "&__ajax=true",
                    content,
                    null,
                    null);
            return;
        }
        // The chosen path is wrapped in a one-element list for the upload. The text is submitted
        // later, from uploadingSuccess.
        List<String> accessorys = new ArrayList<>();
        accessorys.add(filePath);
        mPresenter.uploadingQuestionAccessory(accessorys);
    }

    @Override
    public void uploadingSuccess(Accessory accessory) {
        // Reads editText again and trims it when the upload finishes, so the posted text is
        // whatever the field holds at that moment.
        mPresenter.submitQuestion("https://api.qa-service.example/QuestionRoom/QuestionRoom/QuestionSave_roomId=" + roomId + "&_pid=" + questionId + "&__ajax=true",
                editText.getText().toString().trim(),
                null,
                accessory.getFiles());
    }

    @Override
    public void submitQuestionResult() {
        // The caller sees RESULT_OK and reloads the parent question.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoadQuestionDataResult(CommonQuestion mCommonQuestion) {
        // The user id shown in answer_id is the question owner's.
        question_time.setText(mCommonQuestion.Data.CreateTime);
        answer_id.setText(mCommonQuestion.Data.ownerUserid);

        if (mCommonQuestion.Data.IsClassic) {
            // the img source is a drawable resource id, resolved by the ImageGetter below
            CharSequence charSequence = Html.fromHtml("<img src='" + R.mipmap.ic_qa_classic + "'/>", new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    int id = Integer.parseInt(source);
                    Drawable drawable = getContext().getResources().getDrawable(id);
                    // Scales the badge to 20 dp square so it sits in line with the title text.
                    drawable.setBounds(0, 0, DensityUtils.dp2px(20), DensityUtils.dp2px(20));
                    return drawable;
                }
            }, null);

            title.setText(charSequence);
            // A space separates the badge from the title.
            title.append(" " + mCommonQuestion.Data.QuestionTitle);
        } else {
            title.setText(mCommonQuestion.Data.QuestionTitle);
        }

    }
}
