/*
 * Blank page used for a class plugin that is not recognised. It only inflates a fixed empty layout
 * and holds no state.
 */
package cn.com.telnevan.i.fragment.my_study.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;

/**
 * 班级中未识别的插件对应的空白页面
 */
public class EmptyFragment extends BaseFragment {

    public static EmptyFragment newInstance() {
        Bundle args = new Bundle();
        EmptyFragment fragment = new EmptyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_study_empty, container, false);
    }
}
