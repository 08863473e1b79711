/*
 * Hosts the my-courses tab and places either the study centre or the login/register page in its
 * child container, depending on login state. Each onResume runs loadFragment, so logging in or out
 * elsewhere swaps the child page when the user returns.
 */
package cn.com.telnevan.i.fragment.my_study;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.base.BaseLazyMainFragment;
import cn.com.telnevan.i.login.LoginUtil;

public class MyStudyFragment extends BaseLazyMainFragment {


    public static final String TITLE = "title";

    private static final String TOOLBAR_TITLE = "我的课程";
    public Toolbar toolbar;
    private View mView;

    public static MyStudyFragment newInstance() {

        // An empty bundle is still set, so getArguments() in onCreateView is not null and the
        // default title applies.
        Bundle args = new Bundle();

        MyStudyFragment fragment = new MyStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static MyStudyFragment newInstance(String title) {

        Bundle args = new Bundle();
        args.putString(TITLE, title);
        MyStudyFragment fragment = new MyStudyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_study, container, false);
        toolbar = mView.findViewById(R.id.toolbar);
        // Without a TITLE argument the toolbar uses TOOLBAR_TITLE.
        toolbar.setTitle(getArguments().getString(TITLE, TOOLBAR_TITLE));
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    private void loadFragment() {
        if (LoginUtil.isLogin()) {
            // When logged in, the login page, if present, is replaced by the study centre; when
            // logged out, the reverse happens.
            switchContentFragment(findChildFragment(LoginOrRegisterFragment.class), StudyCenterFragment.newInstance());
        } else {
            switchContentFragment(findChildFragment(StudyCenterFragment.class), LoginOrRegisterFragment.newInstance());
        }
    }

    public void switchContentFragment(final BaseFragment from, final BaseFragment to) {
        // 目标页面已存在时不再重复加载
        if (findChildFragment(to.getClass()) != null) {
            return;
        }
        // With no page to replace, as on the first resume, the target becomes the container's
        // root. Otherwise the old page starts the new one and is popped.
        if (from == null) {
            loadRootFragment(R.id.my_study_container_lower, to);
        } else {
            from.startWithPop(to);
        }
    }

}
