/*
 * Lets the user pick between reporting an error and rating a course, each opening WebViewActivity
 * on a feedback page. The type given to newInstance decides whether the rating entry is shown, and
 * the FeedBackBean from the host activity's "courseware" extra fills the page URL in both click
 * handlers. Either choice closes the host activity once the web page is launched.
 */
package cn.com.telnevan.i.fragment.my_study.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebViewActivity;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.FeedBackBean;
import cn.com.telnevan.i.utils.IntentKey;
import cn.com.telnevan.i.utils.Urls;

public class StudyFeedbackFragment extends BaseBackFragment {

    public Toolbar toolbar;
    public TextView text_error_recovery;
    public TextView text_evaluate;
    public View divider_evaluate;
    /**
     * Values passed to newInstance as the feedback type.
     */
    public static int CWS = 0;	//课件
    public static int EXAM = 1;	//练习题
    private FeedBackBean feedBackBean;
    private int topidId=66;

    public static StudyFeedbackFragment newInstance(int type){
        final Bundle bundle = new Bundle();
        bundle.putInt(IntentKey.STUDY_FEEDBACK_TYPE,type);
        StudyFeedbackFragment fragment = new StudyFeedbackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_feedback,container,false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        text_error_recovery = (TextView) view.findViewById(R.id.text_error_recovery);
        text_evaluate = (TextView) view.findViewById(R.id.text_evaluate);
        divider_evaluate = view.findViewById(R.id.divider_evaluate);
        initView();
        initEvent();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(){
        initToolbarNav(toolbar,"反馈");
        // A missing type reads as 0, which is CWS, so both entries stay visible; only EXAM hides
        // the rating entry and its divider.
        int type = getArguments().getInt(IntentKey.STUDY_FEEDBACK_TYPE);
        if(type == EXAM){
            text_evaluate.setVisibility(View.GONE);
            divider_evaluate.setVisibility(View.GONE);
        }
        // Read once here; both click handlers build their URLs from it.
        feedBackBean = (FeedBackBean) getActivity().getIntent().getSerializableExtra("courseware");
    }

    private void initEvent(){
        text_error_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // The seven values fill the format's placeholders in this order: courseware id,
                // account id, courseware name, source, app name, app version, phone model.
                String url = String.format(Urls.URL_FEEDBACK_ERROR,feedBackBean.coursewareId,feedBackBean.accountId,
                        feedBackBean.coursewareName,feedBackBean.source,feedBackBean.appName,feedBackBean.appVersion,feedBackBean.phoneModel);
                intent.putExtra("url",url);
                intent.putExtra("title","我要纠错");
                startActivity(intent);
                // Closing the host activity right after the launch leaves the web page on top, so
                // going back from it skips this feedback screen.
                getActivity().finish();
            }
        });

        text_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                // Same parameters and order as the error page, filled into the evaluation URL
                // format instead.
                String url = String.format(Urls.URL_FEEDBACK_EVALUATION,feedBackBean.coursewareId,feedBackBean.accountId,
                        feedBackBean.coursewareName,feedBackBean.source,feedBackBean.appName,feedBackBean.appVersion,feedBackBean.phoneModel);
                intent.putExtra("url",url);
                intent.putExtra("title","我要评课");
                startActivity(intent);
                getActivity().finish();
            }
        });
    }

}
