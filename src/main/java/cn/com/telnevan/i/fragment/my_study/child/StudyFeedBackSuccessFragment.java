/*
 * Shows the screen that confirms feedback was sent, with a toolbar titled "反馈成功".
 */
package cn.com.telnevan.i.fragment.my_study.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.listener.OnBackListener;

public class StudyFeedBackSuccessFragment extends BaseBackFragment {

    public static StudyFeedBackSuccessFragment newInstance(){
        return new StudyFeedBackSuccessFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_feedback_success,container,false);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        initToolbarNav(toolbar,"反馈成功");
        // Back closes the whole host activity instead of returning to the feedback form, so the
        // feedback flow ends on this screen.
        setBackCallback(new OnBackListener() {
            @Override
            public void onBackListener() {
                getActivity().finish();
            }
        });
        return view;
    }
}
