/*
 * Shows the teacher name and recommended learning time of a courseware passed in as a serialized
 * argument, or a no-data message when that information is missing.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;

/**
 * 课程介绍碎片页面
 */
public class IntroduceFragment extends BaseFragment {

    private Courseware courseware;

    /**
     * These view fields are filled in onCreateView, and setContentViewVisibility assumes they are
     * already set.
     */
    public View layoutTeacher;
    public TextView txtTeacherName;
    public View layoutTime;
    public TextView txtRecommendTime;
    public TextView txtNoData;

    public IntroduceFragment() {
    }

    public static IntroduceFragment newInstance(Courseware courseware) {
        IntroduceFragment fragment = new IntroduceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseware", courseware);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stays null when the fragment has no arguments, which onCreateView treats as no data.
            courseware = (Courseware) getArguments().getSerializable("courseware");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduce, container, false);

        layoutTeacher = view.findViewById(R.id.layout_teacher);
        layoutTime = view.findViewById(R.id.layout_time);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        txtTeacherName = (TextView) view.findViewById(R.id.txt_teacher_name);
        txtRecommendTime = (TextView) view.findViewById(R.id.txt_recommend_time);
        if (courseware != null) {
            String teacher = courseware.teacherName;
            String time = String.valueOf(courseware.learnTime);
            // Both values must be non-empty for the rows to show. The time gets a minutes suffix,
            // so a learnTime of 30 is displayed as 30分钟.
            if (!TextUtils.isEmpty(teacher) && !TextUtils.isEmpty(time)) {
                setContentViewVisibility(true);
                txtTeacherName.setText(teacher);
                txtRecommendTime.setText(time + "分钟");
            } else {
                setContentViewVisibility(false);
            }
        } else {
            setContentViewVisibility(false);
        }
        return view;
    }

    /**
     * Switches between two exclusive states: the teacher and time rows visible with the no-data
     * text gone, or the reverse.
     */
    private void setContentViewVisibility(boolean visibility) {
        if (visibility) {
            layoutTeacher.setVisibility(View.VISIBLE);
            layoutTime.setVisibility(View.VISIBLE);
            txtNoData.setVisibility(View.GONE);
        } else {
            layoutTeacher.setVisibility(View.GONE);
            layoutTime.setVisibility(View.GONE);
            txtNoData.setVisibility(View.VISIBLE);


        }
    }

}
