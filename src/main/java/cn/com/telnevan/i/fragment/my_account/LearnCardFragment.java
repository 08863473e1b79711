/*
 * Lists the user's learning cards and activates a new one from a card number and password. It
 * follows the same pattern as the coupon screen. It builds a LearnCardAndDiscountPresenter in
 * onCreateView and holds it once setPresenter runs. It loads cards on each onResume and gets
 * results back through setDatas, onLoadFail and onOpenSusses. The toolbar menu opens the card
 * usage page, and back finishes the host activity.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.WebRuleActivity;
import cn.com.telnevan.i.adapter.my_account.LearningCardAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.LearnCard;
import cn.com.telnevan.i.contract.LearnCardAndDiscountContract;
import cn.com.telnevan.i.listener.OnBackListener;
import cn.com.telnevan.i.presenter.LearnCardAndDiscountPresenter;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;

import com.rey.material.widget.EditText;

import java.util.List;

/**
 * 学习卡
 */
public class LearnCardFragment extends BaseBackFragment implements LearnCardAndDiscountContract.LearningCardView {
    /**
     * Title passed to the usage-rule page that the toolbar menu opens.
     */
    private static final String USE_RULE = "使用说明";

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycle_learn_card;
    public EditText edit_learn_card_number;
    public EditText edit_learn_card_password;
    public TextView text_learn_card_count;

    private LearningCardAdapter mAdapter;
    private LearnCardAndDiscountContract.Presenter mPresenter;

    public static LearnCardFragment newInstance() {
        Bundle args = new Bundle();
        LearnCardFragment fragment = new LearnCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learning_card, container, false);
        initView(view);
        initToolbarNav(toolbar, "学习卡");

        // 使用说明
        toolbar.inflateMenu(R.menu.menu_item);
        // The cast needs menu_item's action view to be a MenuTextView.
        MenuTextView menuTextView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menuTextView.setMenuTextView(getString(R.string.icon_explain), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                WebRuleActivity.openRule(getActivity(), USE_RULE, "https://portal.example/Static/mobile_card_usage.html");
            }
        });

        setBackCallback(new OnBackListener() {
            @Override
            public void onBackListener() {
                // Finishes the activity instead of returning to an earlier fragment.
                LearnCardFragment.this.getActivity().finish();
            }
        });

        mAdapter = new LearningCardAdapter(getContext());
        recycle_learn_card.setAdapter(mAdapter);
        recycle_learn_card.setLinearLayoutManager(false);

        // Left unassigned here; only setPresenter fills mPresenter, which onResume and
        // activateLearnCard need.
        new LearnCardAndDiscountPresenter(this);
        return view;
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recycle_learn_card = view.findViewById(R.id.recycle_learn_card);
        edit_learn_card_number = (EditText) view.findViewById(R.id.edit_learn_card_number);
        edit_learn_card_password = (EditText) view.findViewById(R.id.edit_learn_card_password);
        text_learn_card_count = (TextView) view.findViewById(R.id.text_learn_card_count);

        view.findViewById(R.id.button_activate_learn_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateLearnCard();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the card list on every resume; mPresenter is used without a null check, so
        // setPresenter must already have run.
        mPresenter.loadLearnCardData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Released in onDestroy, after the view is gone, and guarded against null for when
        // onCreateView never ran.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 激活学习卡
     */
    public void activateLearnCard() {
        // Checks the number first and then the password, and flags only the first blank field.
        // Both trimmed values are sent only when neither field is blank.
        if (edit_learn_card_number.getText().toString().trim().isEmpty()) {
            edit_learn_card_number.setHelper("不能有空格");
            edit_learn_card_number.setError("卡号不能为空");
        } else if (edit_learn_card_password.getText().toString().trim().isEmpty()) {
            edit_learn_card_password.setHelper("不能有空格");
            edit_learn_card_password.setError("密码不能为空");
        } else {
            mPresenter.activateLearnCard(edit_learn_card_number.getText().toString().trim(),
                    edit_learn_card_password.getText().toString().trim());
        }
    }

    @Override
    public void setDatas(List<LearnCard> datas) {
        // datas must not be null, because its size fills the count label: 2 cards give "共有 2
        // 张学习卡".
        mAdapter.setData(datas);
        text_learn_card_count.setText("共有 " + datas.size() + " 张学习卡");
    }

    /**
     * A load failure does nothing here, so the list keeps whatever it showed before.
     */
    @Override
    public void onLoadFail() {

    }

    @Override
    public void onOpenSusses() {
        // Clears both fields after a successful activation so the next card starts blank.
        edit_learn_card_number.setText("");
        edit_learn_card_password.setText("");
    }

    @Override
    public void setPresenter(LearnCardAndDiscountContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
