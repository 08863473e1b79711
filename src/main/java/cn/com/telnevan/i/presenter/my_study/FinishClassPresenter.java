/*
 * Shows a list of finished classes, where a class row can expand to show its child rows directly
 * beneath it. start clears the adapter and asks the model for the classes, and each bean becomes a
 * finish_class_item row. When a row is expanded, its children are stored on the adapter with
 * setChildren, so the next expand reuses them without a request. Collapsing removes that many rows
 * after the parent. The adapter calls back through FinishClassAdapterCallback. initRecycle has to
 * run before the class list arrives, because the data, expand and collapse paths use the adapter
 * without a null check.
 */
package cn.com.telnevan.i.presenter.my_study;

import android.content.Context;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.my_study.FinishClassAdapter;
import cn.com.telnevan.i.adapter.recycle.MultiItemTypeItemView;
import cn.com.telnevan.i.bean.my_study.FinishClassBean;
import cn.com.telnevan.i.bean.my_study.FinishClassChildBean;
import cn.com.telnevan.i.contract.FinishClassContract;
import cn.com.telnevan.i.listener.LoadDataListener;
import cn.com.telnevan.i.model.my_study.FinishClassModel;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class FinishClassPresenter implements FinishClassContract.Presenter, FinishClassAdapter.FinishClassAdapterCallback {

    private FinishClassContract.View mView;
    private FinishClassModel mModel;
    /**
     * Created in initRecycle and null until then, so start and onDestroy check it before clearing.
     */
    private FinishClassAdapter finishClassAdapter;

    public FinishClassPresenter(FinishClassContract.View view){
        mView = view;
        mModel = new FinishClassModel();
        // The presenter registers itself with the view as soon as it is built, so the view can
        // call it right away.
        mView.setPresenter(this);
    }

    @Override
    public void initRecycle(Context context, LoadMoreRecyclerView recyclerView) {
        finishClassAdapter = new FinishClassAdapter(context,this);
        recyclerView.setLinearLayoutManager(true);
        recyclerView.setAdapter(finishClassAdapter);
    }

    @Override
    public void start() {
        if (finishClassAdapter != null){
            // Empties the list first, so a reload starts from no rows, with no expanded children
            // left over.
            finishClassAdapter.clear();
        }
        loadClass();
    }

    @Override
    public void onDestroy() {
        if (finishClassAdapter != null){
            finishClassAdapter.clear();
        }
        mModel.onDestroy();
    }

    /**
     * 展开/收缩 底部显示内容
     * @param classId
     */
    @Override
    public void loadChildView(int classId) {
        // findPositionByClazzId returns 0 when no row matches, so an unknown id acts on the first
        // row.
        int position = findPositionByClazzId(classId);
        loadClassChild(classId,position);
    }

    /**
     * 移除成绩展开界面
     * @param clazzId
     */
    @Override
    public void removeChildView(int clazzId) {
        int position = findPositionByClazzId(clazzId);
        // Child rows sit right after their parent, so removal starts at position + 1 and removes
        // as many rows as were cached. For example, a class at row 3 with 2 children loses rows 4
        // and 5. The cache is kept, so the next expand reinserts the same rows.
        if (finishClassAdapter.getChildren(position) != null){
            finishClassAdapter.removeItems(position + 1,finishClassAdapter.getChildren(position).size());
        }
    }

    /**
     * 打开班级成绩详情
     * @param clazzId           班级Id
     * @param clazzName         班级名称
     */
    @Override
    public void openClassScore(int clazzId, String clazzName) {
        mView.openClassScore(clazzId,clazzName);
    }

    /**
     * 显示Toast
     * @param content
     */
    @Override
    public void showToast(String content) {
        mView.showToast(content);
    }


    /**
     * 加载班级信息
     */
    private void loadClass(){
        mView.showLoading();
        // Every outcome closes the loading indicator. Only success fills the list, a failure shows
        // the error state, and onLoadAll shows the empty state.
        mModel.loadClass(new LoadDataListener<FinishClassBean>() {
            @Override
            public void onSuccess(List<FinishClassBean> t) {
                setData(t);
                mView.closeLoading();
            }

            @Override
            public void onFail(Response response) {
                mView.showError();
                mView.closeLoading();
            }

            @Override
            public void onLoadAll() {
                mView.showEmpty();
                mView.closeLoading();
            }
        });
    }

    /**
     * 加载班级Child
     * @param clazzId
     */
    private void loadClassChild(int clazzId,int position){
        if (finishClassAdapter.getChildren(position) != null){
            // Children loaded before are reinserted from the adapter's cache with no model
            // request.
            addChildren(position,finishClassAdapter.getChildren(position));
        }else{
            mView.showLoading();
            mModel.loadClassChild(clazzId, new LoadDataListener<FinishClassChildBean.ClazzesBean>() {
                @Override
                public void onSuccess(List<FinishClassChildBean.ClazzesBean> t) {
                    List<MultiItemTypeItemView> items = new ArrayList<>();
                    for (FinishClassChildBean.ClazzesBean c : t){
                        // Each child bean gets the finish_class_child_item layout, which is
                        // separate from the parent row layout.
                        MultiItemTypeItemView<FinishClassChildBean.ClazzesBean> itemView = new MultiItemTypeItemView<>(R.layout.finish_class_child_item);
                        itemView.setData(c);
                        items.add(itemView);
                    }
                    addChildren(position,items);
                    mView.closeLoading();
                }

                @Override
                public void onFail(Response response) {
                    // A failed child request only closes the loading indicator, so nothing is
                    // inserted and nothing is cached.
                    mView.closeLoading();
                }

                @Override
                public void onLoadAll() {
                    mView.closeLoading();
                }
            });
        }
    }

    /**
     * 把CHILD数据加入子列表中
     * @param t
     */
    private void addChildren(int position,List<MultiItemTypeItemView> t){
        // The list is cached before it is inserted at position + 1, so removeChildView later knows
        // how many rows to take out.
        finishClassAdapter.setChildren(position, t);
        finishClassAdapter.addItems(t, position + 1);
    }

    /**
     * 设置班级信息(显示)
     * @param t
     */
    private void setData(List<FinishClassBean> t){
        // Switches the view to its content state before the rows are handed to the adapter.
        mView.showContent();
        List<MultiItemTypeItemView> items = new ArrayList<>();
        for (FinishClassBean c : t){
            MultiItemTypeItemView<FinishClassBean> itemView = new MultiItemTypeItemView(R.layout.finish_class_item);
            itemView.setData(c);
            items.add(itemView);
        }
        // Passes the whole list to the adapter at once, in the order the model returned it.
        finishClassAdapter.setData(items);
    }


    /**
     * 根据clazzId 找到position
     * @return
     */
    private int findPositionByClazzId(int clazzId){
        int position = 0;
        List<MultiItemTypeItemView> items = finishClassAdapter.getDatas();
        for (MultiItemTypeItemView itemview : items){
            if (itemview.getT() instanceof FinishClassBean){
                FinishClassBean item = (FinishClassBean) itemview.getT();
                // Only rows whose bean has clazzType 2 can match. Child rows hold ClazzesBean
                // data, so they fail the instanceof check and are skipped.
                if (item != null && item.clazzType == 2){
                    if (clazzId == item.clazzId){
                        // The first match wins, and the loop stops there.
                        position = items.indexOf(itemview);
                        break;
                    }
                }
            }
        }
        return position;
    }
}
