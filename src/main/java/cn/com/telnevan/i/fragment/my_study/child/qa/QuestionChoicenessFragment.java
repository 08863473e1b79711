/*
 * Reuses the shared compose screen to send text for an existing question through the presenter's
 * onChoiceness, with every attachment button hidden. After a successful submission it leaves the
 * screen and refreshes a QuestionDetailFragment if one is found.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.bean.my_study.qa.Accessory;

public class QuestionChoicenessFragment extends QuestionBaseFragment {

    /**
     * Only the question id is set; the other arguments read in onCreate fall back to null, false
     * or -1.
     */
    public static QuestionChoicenessFragment newInstance(String questionId) {
        Bundle bundle = new Bundle();
        bundle.putString(AddQuestionActivity.KEY_QUESTIONID, questionId);
        QuestionChoicenessFragment fragment = new QuestionChoicenessFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        questionId = getArguments().getString(AddQuestionActivity.KEY_QUESTIONID);
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        // Must follow super.onCreateView, which looks up the add buttons.
        hiddenAddAccessory();
        return contentView;
    }



    @Override
    protected void onQATextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void submitData(String content) {
        mPresenter.onChoiceness(content, questionId);
    }



    @Override
    public void uploadingSuccess(Accessory accessory) {

    }

    @Override
    public void submitQuestionResult() {
        // Leaves this screen first, then refreshes the detail screen so it shows the submitted
        // text.
        _mActivity.onBackPressed();
        QuestionDetailFragment detailFragment = findFragment(QuestionDetailFragment.class);
        if (detailFragment != null) {
            detailFragment.onRefresh(null);
        }
    }

}
