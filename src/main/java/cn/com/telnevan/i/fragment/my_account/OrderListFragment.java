/*
 * Shows the user's orders in a paged list, acting as the view for a presenter that sends pages
 * back through setData, addData, onLoadAll and onLoadFail. The footer's load state is shared by
 * those callbacks and loadMore, and it decides whether scrolling asks for another page. Every
 * resume clears the list and reloads from the first page. A tap opens an order's details. A long
 * press offers actions that depend on the order's state, and the adapter's buttons route cancel,
 * pay and detail through onImmediatelyPay.
 */
package cn.com.telnevan.i.fragment.my_account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.account.order.OrderFormActivity;
import cn.com.telnevan.i.activity.account.order.PayActivity;
import cn.com.telnevan.i.adapter.my_account.OrderFormAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseBackFragment;
import cn.com.telnevan.i.bean.my_account.Order;
import cn.com.telnevan.i.bean.my_account.PayMode;
import cn.com.telnevan.i.contract.OrderContract;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.listener.OnItemLongClickListener;
import cn.com.telnevan.i.presenter.OrderPresenter;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */

public class OrderListFragment extends BaseBackFragment implements OrderContract.View,
        OrderFormAdapter.OrderFormAdapterCallback, LoadMoreDataListener {

    private static final String TOOLBAR_TITLE = "我的订单";
    public static final String RXBUS_EVENT_TYPE = "OrderListFragment";

    public LoadMoreRecyclerView mRecyclerView;
    public SwipeRefreshLayout mSwipeLayout;
    public MultiStatusLayout multi_status_layout;

    private OrderFormAdapter mAdapter;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;
    private LoadMoreView mFoot;
    /**
     * Assigned only in setPresenter, so it stays null until the presenter built in initView
     * registers itself.
     */
    private OrderContract.Presenter mPresenter;

    public static OrderListFragment newInstance() {
        Bundle args = new Bundle();
        OrderListFragment fragment = new OrderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_list, container, false);
        initView(view);
        // Runs after initView, so the status layout passed here has already been looked up.
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return view;
    }

    private void initView(View view) {

        mRecyclerView = view.findViewById(R.id.recycle_view);
        mSwipeLayout = view.findViewById(R.id.multi_status_layout_content_view);
        multi_status_layout = view.findViewById(R.id.multi_status_layout);

        initToolbarNav((Toolbar) view.findViewById(R.id.toolbar), TOOLBAR_TITLE);
        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
        multi_status_layout.setEmptyContent("没有订单信息");

        // 风格SwipeRefresh Color
        mSwipeLayout.setColorSchemeResources(R.color.primary);
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden as soon as the reload starts, so it does not wait for the
                // data to arrive.
                refreshData();
                // 取消圈圈
                mSwipeLayout.setRefreshing(false);
            }
        });

        mAdapter = new OrderFormAdapter(getContext(), this);
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public void onItemLongClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                onLongClickItem(position);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
                onClickItem(position);
            }
        });
        mRecyclerView.setLinearLayoutManager(false);
        mRecyclerView.setLoadMoreListener(this);
        // Orders are wrapped so the load-more footer can sit after the last row; the footer's
        // state then gates paging in loadMore.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mFoot.setLoadEmptyContent("没有订单信息");
        mWrapperAdapter.setFooterView(mFoot);
        mRecyclerView.setAdapter(mWrapperAdapter);
        // The presenter is relied on to hand itself back through setPresenter, and refreshData
        // needs it on the first onResume.
        new OrderPresenter(this);
    }

    private void onClickItem(int position) {
        Order order = mAdapter.getItemData(position);
        int state = order.State;
        start(OrderDetailsFragment.newInstance(order.Id));
    }
    /**
     * Canceled and expired orders only get a toast. Otherwise the menu holds "view", and unpaid
     * orders (state 1) also get "change payment" and "cancel", so indexes 1 and 2 exist only for
     * state 1. Example: a state 1 order gives three options, and picking index 2 asks for
     * confirmation before cancelling.
     */
    private void onLongClickItem(int position) {
        if(mAdapter.getItemData(position)==null){
            return;
        }
        final Order order = mAdapter.getItemData(position);
        // State: 1 未支付, -1 已取消, -2 已过期
        if (order.State == -2) {
            ToastUtils.showToast(getContext(), R.string.order_expired_label);
            return;
        } else if (order.State == -1) {
            ToastUtils.showToast(getContext(), R.string.order_canceled_label);
            return;
        }

        List<String> strings = new ArrayList<>();
        strings.add(getResources().getString(R.string.order_view_label));
        if (order.State == 1) {
            strings.add(getResources().getString(R.string.edit_paid_pattern_label));
            strings.add(getResources().getString(R.string.order_cancel_label));
        }
        String[] options = strings.toArray(new String[strings.size()]);

        DialogUtils.showRadioDialog(getFragmentManager(), getResources().getString(R.string.str_tips_choice), options, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                switch (builder.getSelectedIndex()) {
                    // Casts the host to OrderFormActivity, so this fragment must be hosted there;
                    // the detail page is opened by the order number.
                    case 0:
                        ((OrderFormActivity) getActivity()).start(OrderDetailsFragment.newInstance(order.OrderNo));
                        break;
                    case 1:
                        mPresenter.loadPaidPattern(order.id);
                        break;
                    case 2:
                        // Cancelling goes through a second dialog, and only its positive button
                        // reaches the presenter.
                        DialogUtils.showDialog(getFragmentManager(),
                                getResources().getString(R.string.note),
                                "您确定要取消订单吗？",
                                null, null, new DialogUtils.DialogListener() {
                                    @Override
                                    public void onPositiveActionClicked(SimpleDialog.Builder builder2) {
                                        mPresenter.cancelOrder(order.id);
                                    }

                                    @Override
                                    public void onNegativeActionClicked() {

                                    }
                                });
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, orders show their current state again after
        // PayActivity closes.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    @Override
    public void onDestroy() {
        // Both are released before the base teardown; either may be null if the view was never
        // created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public void addData(List<Order> datas) {
        if (mAdapter != null) {
            mAdapter.addAll(datas);
        }
    }

    @Override
    public void setData(List<Order> datas) {
        // The presenter may answer after the view is gone, and the result is dropped in that case.
        if(multi_status_layout==null){
            return;
        }
        multi_status_layout.showContent();
        if (datas == null || datas.isEmpty()) {
            mFoot.setLoadEmpty();
        } else {
            // 刷新首页数据
            mAdapter.setData(datas);

            if (mFoot.getLoadType() == LoadMoreView.LOAD_END) {
                mFoot.setLoadMore();
                loadMore();
            }

            // 这里更新底部样式
            if (datas.size() > 0) {
                mFoot.setLoadMore();
            } else {
                mFoot.setLoadEnd();
            }

            // Empties the caller's list after it has been handed to the adapter.
            datas.clear();
        }
    }

    @Override
    public void showLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.showLoading();
        }
    }

    @Override
    public void closeLoading() {
        if (multi_status_layout != null) {
            multi_status_layout.stopLoading();
        }
    }

    @Override
    public void onLoadAll() {
        if (mFoot != null) {
            mFoot.setLoadEnd();
        }

        if (multi_status_layout != null && (mAdapter == null || mAdapter.getDatas() == null
                || mAdapter.getDatas().isEmpty())) {
            multi_status_layout.showEmpty();
        }
    }

    @Override
    public void onLoadFail() {
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
    }

    @Override
    public void setPresenter(OrderContract.Presenter presenter) {
        mPresenter = presenter;
    }


    @Override
    public void onImmediatelyPay(String orderId, int resId) {
        switch (resId) {
            case R.id.btn_orders_cancel:
                mPresenter.cancelOrder(orderId);
                break;
            case R.id.btn_orders_paid_immediately: {
                Intent i = new Intent(getActivity(), PayActivity.class);
                i.putExtra("orderId", orderId);
                startActivityForResult(i, 23);
            }
            break;
            case R.id.btn_orders_detail:
                start(OrderDetailsFragment.newInstance(orderId));
                break;
            default:
                break;
        }
    }

    @Override
    public void loadMore() {
        if (mFoot.getLoadType() == LoadMoreView.LOAD_MORE) {
            mPresenter.loadAllMore();
        }
    }

    @Override
    public void loadPaidPatternResult(final PayMode payMode) {

        List<String> strings = new ArrayList<>();
        final List<PayMode.PaySettingBean> shownSettings = new ArrayList<>();
        for (PayMode.PaySettingBean bean : payMode.paySetting) {
            if (!TextUtils.isEmpty(bean.payPatternName)
                    &&!bean.payPatternName.contains("汇款")
                    &&!bean.payPatternName.contains("转账")){
                    strings.add(bean.payPatternName);
                    shownSettings.add(bean);
            }
        }
        String[] options = strings.toArray(new String[strings.size()]);

        DialogUtils.showRadioDialog(getFragmentManager(), "修改支付方式", options, new DialogUtils.DialogListener() {
            @Override
            public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                int index = builder.getSelectedIndex();
                // Ignores a confirm whose index falls outside the shown options.
                if (index < 0 || index >= shownSettings.size()) {
                    return;
                }
                mPresenter.editPayMode(payMode.orderId, String.valueOf(shownSettings.get(index).id));
            }

            @Override
            public void onNegativeActionClicked() {

            }
        });
    }

    @Override
    public void refreshData() {
        mFoot.setLoadEmpty();
        mAdapter.clear();
        mPresenter.refreshAllData();
    }
}
