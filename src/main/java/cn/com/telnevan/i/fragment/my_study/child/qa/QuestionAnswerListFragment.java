/*
 * Shows the class's question list with a filter dropdown, search, pull-to-refresh, paged loading
 * and a button to ask a new question. The presenter is constructed in onCreate, and mPresenter is
 * assigned only through setPresenter. Each full load goes through onLoadData, which empties the
 * adapter, resets the footer and calls refreshData. The presenter then answers through initView
 * for the first page, addData for later pages and onLoadAll when nothing more comes. The footer's
 * load type gates loadMore, so more pages are requested only while it reads LOAD_MORE. Class,
 * course and grade ids come from the hosting MyClassActivity, and results from the detail and ask
 * screens restart the presenter.
 */
package cn.com.telnevan.i.fragment.my_study.child.qa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.MyClassActivity;
import cn.com.telnevan.i.activity.qa.AddQuestionActivity;
import cn.com.telnevan.i.activity.qa.QaSearchActivity;
import cn.com.telnevan.i.activity.qa.QuestionAnswerActivity;
import cn.com.telnevan.i.adapter.my_study.QuestionAnswerAdapter;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.qa.Question;
import cn.com.telnevan.i.contract.QuestionAnswerContractList;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.listener.LoadMoreDataListener;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.presenter.my_study.qa.QuestionAnswerListPresenter;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.LoadMoreView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public class QuestionAnswerListFragment extends BaseFragment implements QuestionAnswerContractList.View, LoadMoreDataListener, OnItemClickListener {

    /**
     * Key passed to setRxSubscription so that network status events reach networkError for this
     * fragment.
     */
    public static final String RXBUS_EVENT_TYPE = "QuestionAnswerListFragment";

    public FloatingActionButton action_edit;
    public LoadMoreRecyclerView recycle_view_qa;
    public MultiStatusLayout multi_status_layout;
    public SwipeRefreshLayout swipeLayout;
    private QuestionAnswerAdapter mAdapter;
    private QuestionAnswerContractList.Presenter mPresenter;
    private HeaderAndFooterWrapperAdapter mWrapperAdapter;

    private LoadMoreView mFoot;
    private CustomPopWindow mCustomPopWindow;
    /**
     * Current filter, exposed through getWhich. It starts as the all-questions string resource and
     * is replaced by the tag of the chosen menu item.
     */
    private String which;

    TextView txtSpinner;

    public static QuestionAnswerListFragment newInstance() {
        Bundle args = new Bundle();
        QuestionAnswerListFragment fragment = new QuestionAnswerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No reference is kept here; onLoadData and loadMore rely on setPresenter having assigned
        // mPresenter.
        new QuestionAnswerListPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The filter goes back to all questions each time the view is recreated.
        which = getString(R.string.all_questions_tag);
        View root = inflater.inflate(R.layout.fragment_question_answer, container, false);
        recycle_view_qa = root.findViewById(R.id.recycle_view);
        action_edit = root.findViewById(R.id.action_edit);
        swipeLayout = root.findViewById(R.id.multi_status_layout_content_view);
        multi_status_layout = root.findViewById(R.id.multi_status_layout);

        txtSpinner = root.findViewById(R.id.txt_spinner);

        root.findViewById(R.id.layout_spinner).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSpinner();
            }
        });
        root.findViewById(R.id.img_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickSearchImg();
            }
        });

        multi_status_layout.setEmptyImage(R.mipmap.poor_man);
        multi_status_layout.setEmptyContent("暂无问题");

        recycle_view_qa.setLinearLayoutManager(false);
        mAdapter = new QuestionAnswerAdapter(root.getContext());

        // mAdapter holds the data, while the wrapper given to the RecyclerView adds the
        // LoadMoreView footer below the items.
        mWrapperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        mFoot = new LoadMoreView(getContext());
        mWrapperAdapter.setFooterView(mFoot);
        recycle_view_qa.setAdapter(mWrapperAdapter);

        swipeLayout.setColorSchemeResources(R.color.primary);

        initEvent();
        // 注册网络状态监听
        setRxSubscription(RXBUS_EVENT_TYPE, multi_status_layout);
        return root;
    }

    public void clickSpinner() {
        //设置contentView
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_qa_spinner, null);
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(getActivity())
                .setView(contentView)
                .create()
                .showAsDropDown(txtSpinner, 0, 0);
    }


    private void handleLogic(View contentView){
        View.OnClickListener menuItemOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed, the tapped item's tag becomes the filter and its text the
                // spinner label, then the list reloads. Each menu item must be a TextView with a
                // String tag, or these casts throw.
                if (mCustomPopWindow != null){
                    mCustomPopWindow.dissmiss();
                }

                which = (String) v.getTag();
                TextView text = (TextView) v;
                txtSpinner.setText(text.getText());
                onLoadData();
            }
        };

        contentView.findViewById(R.id.txt_all).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.txt_my).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.txt_classic).setOnClickListener(menuItemOnClickListener);
        contentView.findViewById(R.id.txt_no_answer).setOnClickListener(menuItemOnClickListener);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void clickSearchImg() {
        Intent intent = new Intent(getActivity(), QaSearchActivity.class);
        // The class id is sent under both the clazzId and roomId keys.
        intent.putExtra("clazzId",getClassId());
        intent.putExtra("roomId",getClassId());
        startActivity(intent);
    }

    private void initEvent(){

        multi_status_layout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadData();
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is turned off as soon as the reload is requested, not when
                // the data arrive.
                onLoadData();
                swipeLayout.setRefreshing(false);
            }
        });

        mAdapter.setOnItemClickListener(this);
        recycle_view_qa.setLoadMoreListener(this);
        // The course id is saved to EduSharedPreferences before launching the ask screen; request
        // code 58 is matched in onActivityResult.
        action_edit.setOnClickListener((View view) -> {
            Intent intent = new Intent(getActivity(), AddQuestionActivity.class);
            intent.putExtra(AddQuestionActivity.KEY_QUESTIONTYPE, 0);
            intent.putExtra(AddQuestionActivity.KEY_CLASS_ID,getClassId());
            EduSharedPreferences.saveCourseID(getCourseID());
            startActivityForResult(intent, 58);
        });

    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The first load waits for onLazyInitView instead of running in onCreateView.
        onLoadData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        closeLoading();
    }

    @Override
    public void onDestroy() {
        // Presenter and adapter are released before the base teardown, each only if it was
        // created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mAdapter != null ) {
            mAdapter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void initView(List<Question> data) {
        // Returns when no view has been built, because there is nothing to update.
        if (multi_status_layout == null) return;
        multi_status_layout.showContent();
        if (recycle_view_qa != null && mAdapter != null) {
            // Clears a header at position 0 if one exists; only a footer is set in this class.
            TextView mHeadView = (TextView) mWrapperAdapter.getHeaderView(0);
            if (mHeadView != null) {
                mHeadView.setText("");
            }
            mAdapter.setData(data);

            // Null or empty data sets the empty footer and empty page. Otherwise a footer at
            // LOAD_END is switched back to LOAD_MORE and loadMore fetches the next page at once.
            // In any other state the footer becomes LOAD_MORE.
            if (data == null || data.isEmpty()) {
                mFoot.setLoadEmpty();
                multi_status_layout.showEmpty();
            } else {
                if (mFoot.getLoadType() == LoadMoreView.LOAD_END) {
                    mFoot.setLoadMore();
                    loadMore();
                } else {
                    if (data != null && data.size()>0) {
                        mFoot.setLoadMore();
                    }else {
                        mFoot.setLoadEnd();
                    }
                }
            }
            action_edit.setVisibility(View.VISIBLE);
        }
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public void addData(List<Question> data) {
        // A non-empty page is appended. Null, empty or no adapter ends paging through onLoadAll.
        if (data != null && data.size() > 0 && mAdapter != null) {
            if (data == null || data.isEmpty()) {
                onLoadAll();
            } else {
                mAdapter.addAll(data);
                data.clear();
            }

        }else {
            onLoadAll();
        }
    }

    @Override
    public void setPresenter(QuestionAnswerContractList.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void loadMore() {
        // The next page is requested only while the footer is LOAD_MORE; in every other state this
        // scroll callback does nothing.
        if (mFoot.getLoadType() == LoadMoreView.LOAD_MORE) {
            mPresenter.onLoadMore();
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
        // With no items, the footer and the page show empty; with items, LOAD_END stops further
        // loadMore requests. The ask button is shown in both cases.
        if (mFoot != null && (mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty())) {
            mFoot.setLoadEmpty();
            multi_status_layout.showEmpty();
        } else if (mFoot != null){
            mFoot.setLoadEnd();
        }
        action_edit.setVisibility(View.VISIBLE);

        if (multi_status_layout != null) {
            if (mAdapter == null || mAdapter.getDatas() == null || mAdapter.getDatas().isEmpty()) {
                multi_status_layout.showEmpty();
            }
        }

    }


    private void onLoadData() {
        if (mAdapter != null) {
            // Clearing first makes the refreshed first page replace the list instead of appending
            // to it. The footer waits in its empty state until initView decides the next one.
            mAdapter.clear();
        }
        if (mFoot != null) {
            mFoot.setLoadEmpty();
        }
        mPresenter.refreshData();
    }

    @Override
    public String getClassId() {
        // Casts the host to MyClassActivity, so hosting this fragment in any other activity
        // throws; getCourseID and getClassGradeId do the same.
        return ((MyClassActivity) getActivity()).classId;
    }

    @Override
    public String getWhich() {
        return which;
    }

    @Override
    public String getCourseID() {
        return ((MyClassActivity) getActivity()).CourseID;
    }

    @Override
    public String getClassGradeId() {
        return ((MyClassActivity) getActivity()).classGradeId;
    }

    @Override
    public void networkError(NetworkErrorEvent event, MultiStatusLayout multiStatusLayout) {
        super.networkError(event, multiStatusLayout);
        // After the base handling, the footer is emptied and the error page is shown; its retry
        // button reruns onLoadData, as set in initEvent.
        mFoot.setLoadEmpty();
        multiStatusLayout.showError();

    }

    @Override
    public void onItemClick(int position, View itemView, RecyclerView.ViewHolder holder) {
        // A null item shows a toast. Type 0 opens the detail with request code 24 and any other
        // type with 21; both pass QuestionId and type.
        Question data = mAdapter.getItemData(position);
        if (data == null) {
            showToast(R.string.has_no_question);
        } else {// 跳转问答详情
            if (data.type == 0) {
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                intent.putExtra(AddQuestionActivity.KEY_QUESTIONID, data.QuestionId);
                intent.putExtra("qa_type",data.type);
                startActivityForResult(intent, 24);
            } else {
                Intent intent = new Intent(getActivity(), QuestionAnswerActivity.class);
                intent.putExtra(AddQuestionActivity.KEY_QUESTIONID, data.QuestionId);
                intent.putExtra("qa_type",data.type);
                startActivityForResult(intent, 21);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 21 and 24 restart only on RESULT_OK with is_delete set true; code 58 from the ask
        // screen needs RESULT_OK alone. A detail screen closing with RESULT_OK but no is_delete
        // leaves the list as it is. The restart calls mPresenter.start, not onLoadData, so the
        // adapter is not cleared here.
        if (data!=null&&data.getBooleanExtra("is_delete",false)&&requestCode == 21 && resultCode == Activity.RESULT_OK) {
            mPresenter.start();
        } else if (data!=null&&data.getBooleanExtra("is_delete",false)&&requestCode == 24 && resultCode == Activity.RESULT_OK) {
            mPresenter.start();
        } else if (requestCode == 58 && resultCode == Activity.RESULT_OK) {
            mPresenter.start();
        }

    }
}
