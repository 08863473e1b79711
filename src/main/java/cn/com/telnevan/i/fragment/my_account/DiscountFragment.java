/*
 * Lists the user's coupons and activates a new one by its number. The fragment is the view side of
 * a LearnCardAndDiscountPresenter, which it constructs in onCreateView. It holds that presenter
 * only after setPresenter runs. onResume then asks for the coupons, and results come back through
 * setData, onLoadFail and onOpenSusses. Tapping a coupon shows its use range in a dialog, the
 * toolbar menu opens the usage page, and back finishes the host activity.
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
import cn.com.telnevan.i.adapter.my_account.DiscountAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.Discount;
import cn.com.telnevan.i.contract.LearnCardAndDiscountContract;
import cn.com.telnevan.i.listener.OnBackListener;
import cn.com.telnevan.i.presenter.LearnCardAndDiscountPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MenuTextView;

import com.rey.material.app.Dialog;
import com.rey.material.widget.EditText;

import java.util.List;

/**
 * 优惠券
 */
public class DiscountFragment extends BaseBackFragment implements LearnCardAndDiscountContract.DiscountView {
    /**
     * Title passed to the usage-rule page that the toolbar menu opens.
     */
    private static final String USE_RULE = "使用说明";

    public Toolbar toolbar;
    public LoadMoreRecyclerView recycle_discount;
    public EditText edit_discount_number;
    public TextView text_discount_count;

    private DiscountAdapter mAdapter;
    private LearnCardAndDiscountContract.Presenter mPresenter;

    public static DiscountFragment newInstance() {
        Bundle args = new Bundle();
        DiscountFragment fragment = new DiscountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount, container, false);
        initView(view);
        initToolbarNav(toolbar, "优惠券");

        // 使用说明
        toolbar.inflateMenu(R.menu.menu_item);
        // The cast needs menu_item's action view to be a MenuTextView.
        MenuTextView menuTextView = (MenuTextView) toolbar.getMenu().findItem(R.id.menu_item).getActionView();
        menuTextView.setMenuTextView(getString(R.string.icon_explain), new MenuTextView.MenuTextViewListener() {
            @Override
            public void onClickAnim(View view) {
                WebRuleActivity.openRule(getActivity(), USE_RULE, "https://portal.example/Static/mobile_coupon_usage.html");
            }
        });

        // Back finishes the whole activity rather than popping this fragment.
        setBackCallback(new OnBackListener() {
            @Override
            public void onBackListener() {
                DiscountFragment.this.getActivity().finish();
            }
        });

        mAdapter = new DiscountAdapter(getContext());
        // The id argument is passed to getItemData to fetch the tapped coupon.
        mAdapter.setOnItemClickListener((id, view1, holder) -> {
            // Both buttons only dismiss the dialog; the negative label is a single space.
            DialogUtils.showDialog(getContext(), "使用范围", mAdapter.getItemData(id).UseRange, "确定", " ", new DialogUtils.OnDialogListener2() {
                @Override
                public void onPositiveActionClicked(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onNegativeActionClicked(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        });

        recycle_discount.setAdapter(mAdapter);
        recycle_discount.setLinearLayoutManager(false);

        // Not stored here; mPresenter is assigned only through setPresenter.
        new LearnCardAndDiscountPresenter(this);
        return view;
    }

    private void initView(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        recycle_discount = view.findViewById(R.id.recycle_discount);
        edit_discount_number = (EditText) view.findViewById(R.id.edit_discount_number);
        text_discount_count = (TextView) view.findViewById(R.id.text_discount_count);

        view.findViewById(R.id.button_activate_discount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activateDiscount();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the list and count refresh when the user returns. It needs
        // setPresenter to have run, since mPresenter is not null-checked here.
        mPresenter.loadDiscountData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Adapter and presenter are released in onDestroy rather than onDestroyView, and each is
        // null-checked in case onCreateView never ran.
        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 激活优惠券
     */
    public void activateDiscount() {
        // Blank or whitespace-only input marks the field with an error and sends nothing;
        // otherwise the trimmed number goes to the presenter.
        if (edit_discount_number.getText().toString().trim().isEmpty()) {
            edit_discount_number.setHelper("不能有空格");
            edit_discount_number.setError("优惠券号不能为空");
        } else {
            mPresenter.activateDiscount(edit_discount_number.getText().toString().trim());
        }
    }

    @Override
    public void setData(List<Discount> datas) {
        // datas must not be null, because its size fills the count label: 3 items give "共有 3
        // 张优惠券".
        mAdapter.setData(datas);
        text_discount_count.setText("共有 " + datas.size() + " 张优惠券");
    }

    @Override
    public void onLoadFail() {
        showToast(R.string.load_error_msg);
    }

    @Override
    public void onOpenSusses() {
        // Clears the input after a successful activation so the next number starts blank.
        edit_discount_number.setText("");
    }

    @Override
    public void setPresenter(LearnCardAndDiscountContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
