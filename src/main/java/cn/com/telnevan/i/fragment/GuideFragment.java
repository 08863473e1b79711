/*
 * A single guide slide. newInstance stores the layout resource ID in the arguments bundle, and
 * onCreateView reads it back and inflates that layout as the whole view.
 */
package cn.com.telnevan.i.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 引导页的一张幻灯片：显示 newInstance 传入的布局。
 */
public class GuideFragment extends Fragment {
    private static final String ARG_LAYOUT_RES_ID = "layoutResId";

    public static GuideFragment newInstance(int layoutResId) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        // The ID goes into the arguments, not a field, so a slide the system rebuilds still gets
        // the same layout.
        args.putInt(ARG_LAYOUT_RES_ID, layoutResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getArguments().getInt(ARG_LAYOUT_RES_ID), container, false);
    }
}
