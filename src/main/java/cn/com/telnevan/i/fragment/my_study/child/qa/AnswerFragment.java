/*
 * Builds the screen for answering a question on top of QuestionBaseFragment. newInstance packs the
 * class id, role flags, recorded media paths, question id and user type into arguments. Submitting
 * is two steps: any attachment is uploaded through the presenter first, and uploadingSuccess then
 * sends the answer text with the returned file names. With no attachment, the text goes straight
 * to submitAnswer. A successful submit closes the hosting activity with RESULT_OK.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends QuestionBaseFragment{

    /**
     * The keys are the AddQuestionActivity constants, so any code reading these arguments must use
     * the same constants.
     */
    public static AnswerFragment newInstance(String clazzId, boolean isAdmin, boolean isTeacher, String mediaAudioPath, String mediaVideoPath,String questionId, int userType){
        Bundle args = new Bundle();
        args.putString(AddQuestionActivity.KEY_CLASS_ID,clazzId);
        args.putBoolean(AddQuestionActivity.KEY_ADMIN,isAdmin);
        args.putBoolean(AddQuestionActivity.KEY_ISTEACHER,isTeacher);
        args.putString(AddQuestionActivity.KEY_VOICE_RECORD_PATH,mediaAudioPath);
        args.putString(AddQuestionActivity.KEY_VIDEO_RECORD_PATH,mediaVideoPath);
        args.putString(AddQuestionActivity.KEY_QUESTIONID,questionId);
        args.putInt(AddQuestionActivity.KEY_USERTYPE,userType);

        AnswerFragment fragment = new AnswerFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // These fields are assigned before super.onCreateView runs, so they are in place while the
        // base class builds the view.
        maxNum = 1000;

        // For any user type other than 3, the image limit drops to 1; for 3 the inherited value
        // stays.
        if (userType != 3) {
            imagesNum = 1;
        }
        tempFileNameList = new ArrayList<>();
        View  root = super.onCreateView(inflater, container, savedInstanceState);

        mToolbar.setTitle("我来回答");
        return root;
    }


    @Override
    protected void submitData(String content) {
        // Picked images win: all of them are uploaded and the video and voice paths are ignored.
        // Otherwise at most one media file is uploaded, video before voice, so with both set only
        // videoPath goes. With neither, the text is sent with null for both attachment arguments.
        if (imagesAdapter.getDatas().size() > 0) { // 上传图片
            mPresenter.uploadingAnswerAccessory(imagesAdapter.getDatas());
        } else {
            // 图片为空，判断是否还有音频和视频
            String path = "";
            if (!TextUtils.isEmpty(videoPath)) {//视频不为空
                path = videoPath;
            } else if (!TextUtils.isEmpty(voicePath)) {
                path = voicePath;
            } else {
                mPresenter.submitAnswer(questionId,content,null,null);
                return;
            }
            List<String> list = new ArrayList<>();
            list.add(path);
            mPresenter.uploadingAnswerAccessory(list);
        }
    }

    // 上传图片成功上传提交文字
    @Override
    public void uploadingSuccess(Accessory accessory) {
        // The returned names replace the list. The answer is sent when the name count equals the
        // picked image count (3 images need 3 names), or when no images were picked, meaning a
        // single video or voice file was uploaded. Any other count submits nothing.
        tempFileNameList = accessory.getFiles();
        if (imagesAdapter.getDatas().size()>0 && tempFileNameList.size()==imagesAdapter.getDatas().size()){
            // 上传结束，提交文字信息
            submitAnswer();
        } else if (imagesAdapter.getDatas().size() == 0) {
            // 提交文字音视频
            submitAnswer();
        }
    }

    private void submitAnswer() {
        // The text is read again from the editor and trimmed, rather than taken from submitData's
        // argument.
        mPresenter.submitAnswer(questionId,editText.getText().toString().trim(),null,tempFileNameList);
        tempFileNameList.clear();
    }

    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void submitQuestionResult() {
        // RESULT_OK tells the activity that started this one that an answer was posted.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imagesAdapter != null) {
            imagesAdapter.onDestroy();
        }
    }

}
