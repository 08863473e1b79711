/*
 * Shows a full-screen list of FLV catalog entries with each entry's download status. When the view
 * is built, it writes saved download task statuses for the current user, class and courseware into
 * the caller's list, then highlights the playing entry. It listens for FlvPlayEvent on the RxBus
 * to move the highlight and dismiss. It also acts as the download manager's refresh listener,
 * marking entries finished. onDestroyView drops both the subscription and the listener, so they
 * live only as long as the view.
 */
package cn.com.telnevan.i.courseware;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.cws.FlvCatalogAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogRes;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.event.cws.FlvPlayEvent;
import cn.com.telnevan.i.utils.RxBus;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 动画（FLV）课件目录对话框：列出条目和各条目的下载状态，选中条目播放后关闭
 */
public class FlvCatalogDialog extends DialogFragment implements CwDownloadManager.OnRefreshListener {

    /**
     * These ids select which download tasks and refresh notifications belong to this dialog. They
     * are set only by newInstance.
     */
    private String mClassId;
    private String mCoursewareId;

    /**
     * Both updateCatalogStatus and notifyItemStatusChange write downloadStatus into these same
     * objects, and both return early when the list is null.
     */
    public List<FlashCatalogRes> datas;
    /**
     * Built in initView, so it is null until the view exists. setCurCatalogItem and
     * notifyItemStatusChange check for that.
     */
    private FlvCatalogAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Created in initView and cancelled in onDestroyView.
     */
    private Subscription subPlay;

    /**
     * 当前播放的条目
     */
    private FlashCatalogRes curCatalogItem;

    /**
     * 列表按引用保存，这里写入的下载状态即是调用者自己的条目
     */
    public static FlvCatalogDialog newInstance(String classId, String coursewareId, List<FlashCatalogRes> datas) {
        FlvCatalogDialog dialog = new FlvCatalogDialog();
        dialog.mClassId = classId;
        dialog.mCoursewareId = coursewareId;
        dialog.datas = datas;
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 对话框铺满屏幕
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Done in onStart, once the dialog exists. getDialog can be null when the fragment is
            // not shown as a dialog, hence the check.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_catalog_dialog, container, false);
        initView(view);
        return view;
    }

    /**
     * The registration here is undone in onDestroyView, so onRefresh only runs while the view
     * exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //设置下载监听回调
        CwDownloadService.getDownloadManager().setOnRefreshListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subPlay != null) {
            // Stops FlvPlayEvent delivery, so a later event cannot dismiss the dialog or touch the
            // adapter of a destroyed view.
            subPlay.unsubscribe();
        }
        CwDownloadService.getDownloadManager().setOnRefreshListener(null);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.img_back).setOnClickListener(v -> dismiss());

        // Removes the title bar. A window feature only takes effect before the dialog's content is
        // installed, which DialogFragment does after onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new FlvCatalogAdapter(getActivity());

        // 先合并已保存的下载状态，再显示
        updateCatalogStatus(datas);
        adapter.setData(datas);
        // Applies a highlight set through setCurCatalogItem before the view existed, when the
        // adapter was still null.
        if (curCatalogItem != null && curCatalogItem.item != null) {
            adapter.setIsPlayItemId(curCatalogItem.item.id);
        }
        // 播放事件由播放页处理，这里只更新高亮并关闭
        subPlay = RxBus.getDefault().toObserverable(FlvPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flvPlayEvent -> {
                    // The event arrives on the main thread through observeOn, so the adapter may
                    // be touched here. The stored item is reused by initView if the dialog's view
                    // is built again.
                    curCatalogItem = flvPlayEvent.catalogRes;
                    adapter.setIsPlayItemId(curCatalogItem.item.id);
                    dismiss();
                });
        // The adapter is attached only after the statuses, data and highlight are in place.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 每个下载任务只更新同id的第一个条目，没有任务的条目保持原状态
     */
    private void updateCatalogStatus(List<FlashCatalogRes> datas) {
        // Null or empty lists are left as they are, and no tasks are queried.
        if (datas == null || datas.isEmpty()) {
            return;
        }
        // Tasks are looked up by the logged-in user's id plus this dialog's class and courseware
        // ids.
        Userinfo userinfo = BaseApplication.getInstance().getUserData();
        List<CwDownloadTask> tasks = CwDownloadService.getDownloadManager().listTasksByCourseware(userinfo.id, mClassId, mCoursewareId);
        // Example: with tasks for items a and b and a list [a, c, a], the first a takes its task's
        // status, c and the second a keep theirs, and b matches nothing.
        for (CwDownloadTask task : tasks) {
            String itemId = task.getCwInfo().getItemId();
            for (FlashCatalogRes res : datas) {
                if (itemId.equals(res.item.id)) {
                    res.downloadStatus = task.getCwInfo().getStatus();
                    break;
                }
            }
        }
    }

    /**
     * May be called before or after the view exists. The item is always stored, but the highlight
     * is set only when the adapter and item id are present; otherwise initView applies it later.
     */
    public void setCurCatalogItem(FlashCatalogRes curCatalogItem) {
        this.curCatalogItem = curCatalogItem;
        if (adapter != null && curCatalogItem != null && curCatalogItem.item != null) {
            adapter.setIsPlayItemId(curCatalogItem.item.id);
        }
    }

    /**
     * Updates only the first entry whose item id equals id, and redraws just that row by its
     * index. An unknown id changes nothing. Without an adapter, the status is still written into
     * the list.
     */
    public void notifyItemStatusChange(String id, int status) {
        if (datas == null) return;
        for (int i = 0; i < datas.size(); i++) {
            FlashCatalogRes res = datas.get(i);
            if (id.equals(res.item.id)) {
                res.downloadStatus = status;
                if (adapter != null) {
                    adapter.notifyItemChanged(i);
                }
                break;
            }
        }
    }

    /**
     * The download manager calls this. A matching notification becomes STATUS_FINISH for that
     * item.
     */
    @Override
    public void onRefresh(String userId, String classId, String coursewareId, String itemId) {
        // The incoming userId, classId and coursewareId are the receivers of equals, so they must
        // be non-null.
        Userinfo info = BaseApplication.getInstance().getUserData();
        // 只处理当前用户、当前班级和课件的下载完成通知
        if (userId.equals(info.id) && classId.equals(mClassId) && coursewareId.equals("" + mCoursewareId)) {
            notifyItemStatusChange(itemId, CwDownloadManager.STATUS_FINISH);
        }
    }
}
