/*
 * Shows one level of a course's material tree as a list fetched from a remote endpoint. The list
 * is chosen by the class, parent-folder, grade and course ids passed in through newInstance. The
 * ids are read from the arguments in onCreate, and the view is built and the first request sent in
 * onCreateView. A pull-to-refresh or a retry click repeats the request. Tapping a folder opens
 * DocumentActivity one level deeper, and tapping a file opens PreviewActivity with the whole item.
 * The reply's success flag and item count decide whether the status layout shows content, empty or
 * error.
 */
package cn.com.telnevan.i.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.recycle.HeaderAndFooterWrapperAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.listener.OnItemClickListener;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.lzy.okgo.OkGo;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

public class DocumentFragment extends BaseFragment{

    /**
     * These are set from the arguments in onCreate. They are sent as request parameters and
     * forwarded to the screens opened from a tap.
     */
    String classId,parentId,classGradeId,CourseID;
    public LoadMoreRecyclerView recycle_view;
    public SwipeRefreshLayout swipeLayout;
    public MultiStatusLayout multi_status_layout;
    private DocumentAdapter mAdapter;
    private HeaderAndFooterWrapperAdapter mWraaperAdapter;


    /**
     * These argument keys must match the ones read in onCreate. Note that the class id is stored
     * under "class_id", not under its field name.
     */
    public static DocumentFragment newInstance(String classId,String parentId,String classGradeId,String CourseID) {
        Bundle args = new Bundle();
        args.putString("class_id", classId);
        args.putString("parentId", parentId);
        args.putString("classGradeId", classGradeId);
        args.putString("CourseID", CourseID);
        DocumentFragment fragment = new DocumentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This relies on the arguments bundle that newInstance sets.
        classId = getArguments().getString("class_id");
        parentId = getArguments().getString("parentId");
        classGradeId = getArguments().getString("classGradeId");
        CourseID = getArguments().getString("CourseID");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exam, container, false);
        initView(view);
        onLoadData();
        return view;
    }

    private void initView(View view) {
        this.recycle_view = view.findViewById(R.id.recycle_view);
        this.multi_status_layout = view.findViewById(R.id.multi_status_layout);
        this.swipeLayout = view.findViewById(R.id.swipeLayout);
        swipeLayout.setColorSchemeResources(R.color.primary);
        swipeLayout.setOnRefreshListener(() -> {
            // The spinner stops at once instead of when the reply arrives, because the status
            // layout reports the outcome.
            swipeLayout.setRefreshing(false);
            onLoadData();
        });
        mAdapter = new DocumentAdapter(getContext());
        // The item adapter is wrapped so that header and footer views can be attached around the
        // list.
        mWraaperAdapter = new HeaderAndFooterWrapperAdapter(mAdapter);
        recycle_view.setLinearLayoutManager(false);
        recycle_view.setAdapter(mWraaperAdapter);
        multi_status_layout.setEmptyImage(R.mipmap.poor_man);
        multi_status_layout.setEmptyContent("暂无资料");
        multi_status_layout.setOnRetryClickListener(v -> onLoadData());
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
                // A folder re-enters this same list flow one level deeper. It keeps the class,
                // grade and course ids but replaces the parent id with the item's Id and uses its
                // Name as the title.
                if (mAdapter.getItemData(position).IsFolder) {
                    Intent intent = new Intent(getContext(), DocumentActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("title", mAdapter.getItemData(position).Name);
                    intent.putExtra("parentId", mAdapter.getItemData(position).Id);
                    intent.putExtra("classGradeId", classGradeId);
                    intent.putExtra("CourseID", CourseID);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), PreviewActivity.class);
                    // The item is passed whole as a Serializable under the "data" key, which
                    // PreviewActivity reads back.
                    intent.putExtra("data", (Serializable) mAdapter.getItemData(position));
                    startActivity(intent);
                }
            }
        });
    }

    private void onLoadData() {
        OkGo.get("https://api.study.example/App_Study/App_Study/MaterialList")
                .params("clazzId", classId)
                .params("parentId", parentId)
                .params("classGradeId", classGradeId)
                .params("courseID", CourseID)
                .params("studentId", EduSharedPreferences.getValue("studentId"))
                .execute(new JsonCallback<DocumentBean>() {

                    @Override
                    public void onSuccess(DocumentBean documentBean, Call call, Response response) {
                        if (documentBean.Success) {
                            // A successful reply with a null or empty list shows the empty state,
                            // not the error state. setData is called only for a non-empty list, so
                            // in that case the adapter keeps its earlier items behind the empty
                            // view.
                            if (documentBean.Data != null && documentBean.Data.size() > 0) {
                                multi_status_layout.showContent();
                                mAdapter.setData(documentBean.Data);
                            } else {
                                multi_status_layout.showEmpty();
                            }
                        } else {
                            // A reply whose success flag is false shows its message and the error
                            // state, and the retry click on that state sends the request again.
                            ToastUtils.showToast(documentBean.Msg);
                            multi_status_layout.showError();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        multi_status_layout.showError();
                        ToastUtils.showToast(e.getMessage());
                    }

                });
    }
}
