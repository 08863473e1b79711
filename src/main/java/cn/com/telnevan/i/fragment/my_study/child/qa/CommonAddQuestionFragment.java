/*
 * Screen for asking a new question. It extends the editor with a list of similar questions
 * appended below it, refreshed as the user types. Typing more than one character calls
 * onLoadQuestionsList; the result arrives in onLoadQuestionsDataResult and fills the adapter.
 * Tapping a result opens that question's detail activity. submitData uploads at most one file, and
 * uploadingSuccess then submits the editor text with the returned names; with no attachment the
 * question is sent at once. Success finishes the activity with RESULT_OK.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.activity.qa.QuestionAnswerActivity;
import cn.com.telnevan.i.adapter.my_study.SimilarityQuestionListAdapter;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionAnswerContract;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonAddQuestionFragment extends QuestionBaseFragment implements QuestionAnswerContract.CommonQuestionView {


    private SimilarityQuestionListAdapter mAdapter;
    private LoadMoreRecyclerView mRecyclerView;

    public static CommonAddQuestionFragment newInstance(String clazzId,boolean isAdmin, boolean isTeacher, String mediaAudioPath,String mediaVideoPath){
        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_CLASS_ID,clazzId);
        args.putBoolean(AddQuestionActivity.KEY_ADMIN,isAdmin);
        args.putBoolean(AddQuestionActivity.KEY_ISTEACHER,isTeacher);
        args.putString(AddQuestionActivity.KEY_VOICE_RECORD_PATH,mediaAudioPath);
        args.putString(AddQuestionActivity.KEY_VIDEO_RECORD_PATH,mediaVideoPath);

        CommonAddQuestionFragment fragment = new CommonAddQuestionFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View  root = super.onCreateView(inflater, container, savedInstanceState);

        // The list is built in code and added to layout_parent after the base view is inflated, so
        // it sits after the editor's existing children, at full width and wrapped height.
        mRecyclerView = new LoadMoreRecyclerView(getContext());
        layout_parent.addView(mRecyclerView,new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        // init uses mRecyclerView and mToolbar, so it must run after both exist.
        init();
        return root;
    }


    private void init() {

        mToolbar.setTitle("我要提问");

        mRecyclerView.setLinearLayoutManager(true);
        mAdapter = new SimilarityQuestionListAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                // The tapped item's own admin flag, teacher flag and type are passed, but the
                // class id is this screen's roomId; 21 is the request code.
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                Question data = mAdapter.getItemData(position);
                intent.putExtra(AddQuestionActivity.KEY_QUESTIONID, data.id);
                intent.putExtra(AddQuestionActivity.KEY_ADMIN, data.isAdmin);
                intent.putExtra(AddQuestionActivity.KEY_ISTEACHER, data.isTeacher);
                intent.putExtra(AddQuestionActivity.KEY_CLASS_ID, roomId);
                intent.putExtra("qa_type",data.type);
                startActivityForResult(intent, 21);
            }
        });

    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {
        // A single character, or an empty field after deleting, starts no search and the earlier
        // results stay shown. Typing "ab" queries with "ab", and every later change queries again.
        if (s.length() > 1) {
            selectQuestionData(s.toString());
        }
    }

    private void selectQuestionData(String s) {
        mPresenter.onLoadQuestionsList(s);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    @Override
    public void submitQuestionResult() {
        // Returns quietly when the fragment is no longer attached to an activity.
        if (getActivity() == null) return;
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onLoadQuestionsDataResult(List<Question> data) {
        mAdapter.setData(data);
    }


    @Override
    protected void submitData(String content) {
        // 先提交媒体文件
        if (imagesAdapter.getDatas().size() > 0) {// 如果图片不为空
            // 只上传第一张图片
            String path = imagesAdapter.getItemData(0);
            List<String> list = new ArrayList<>();
            list.add(path);
            mPresenter.uploadingQuestionAccessory(list);
        } else {
            // 图片为空，判断是否还有音频和视频
            String path = "";
            // Order: video first; with no video and no voice, the question is sent directly;
            // otherwise the voice file is uploaded. With only a voice recording, voicePath is the
            // one path in the list.
            if (!TextUtils.isEmpty(videoPath)) {//视频不为空
                path = videoPath;
            } else if (TextUtils.isEmpty(voicePath)){
                // content fills both of submitQuestion's text arguments, and the attachment list
                // is null.
                mPresenter.submitQuestion(roomId,content,content,null);
                return;
            }else {
                path = voicePath;
            }
            List<String> list = new ArrayList<>();
            list.add(path);
            mPresenter.uploadingQuestionAccessory(list);
        }
    }

    @Override
    public void uploadingSuccess(Accessory accessory) {
        // The editor text is read again, trimmed and passed twice, as in the direct path, now with
        // the uploaded file names. Because one file is uploaded, each successful upload leads to
        // exactly one submit.
        mPresenter.submitQuestion(roomId,editText.getText().toString().trim(),editText.getText().toString().trim(),accessory.getFiles());
    }
}
