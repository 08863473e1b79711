/*
 * Shows a full-screen catalog of HTML courseware items for one class and courseware, with each
 * item's download status for the current user. When the view is built, statuses are copied from
 * the download manager's task list into the items before the adapter receives them, and the dialog
 * then registers as the manager's refresh listener so that a finished download redraws the
 * matching row. A bus subscription for play events records the played item's id in the adapter and
 * closes the dialog. onDestroy releases both the subscription and the listener.
 */
package cn.com.telnevan.i.courseware;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.cws.HtmlCatalogAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.event.cws.HtmlPlayEvent;
import cn.com.telnevan.i.utils.RxBus;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class HtmlCatalogDialog extends DialogFragment implements CwDownloadManager.OnRefreshListener{

    private String mClassId;
    private String mCoursewareId;

    public List<HtmlCatalogItem> datas;
    private HtmlCatalogAdapter adapter;
    ImageView imgBack;
    RecyclerView recyclerView;
    private Subscription subPlay;

    /**
     * Id of the item the adapter highlights. The adapter reads it only in initView, so
     * setIsPlayItemId must be called before the view is created to affect the first render.
     */
    private String isPlayItemId = "";


    /**
     * The item list is kept by reference, so the download statuses this dialog writes change the
     * caller's item objects too.
     */
    public static HtmlCatalogDialog newInstance(String classId, String coursewareId, List<HtmlCatalogItem> datas) {

        HtmlCatalogDialog dialog = new HtmlCatalogDialog();
        dialog.mClassId = classId;
        dialog.mCoursewareId = coursewareId;
        dialog.datas = datas;
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog; the guard skips the
        // full-screen sizing in that case.
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.FILL_PARENT;
            int height = ViewGroup.LayoutParams.FILL_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_catalog_dialog, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        //设置下载监听会调
        CwDownloadService.getDownloadManager().setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the download manager from calling back into a destroyed
        // dialog and its adapter.
        subPlay.unsubscribe();
        CwDownloadService.getDownloadManager().setOnRefreshListener(null);
    }

    private void initView(View view) {
        imgBack = (ImageView) view.findViewById(R.id.img_back);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack();
            }
        });

        // A window feature must be requested before content is added; onCreateView runs before the
        // fragment's view is placed in the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HtmlCatalogAdapter(getActivity());

        // Statuses are merged before setData, so the first render already shows them.
        updateCatalogStatus(datas);

        adapter.setData(datas);

        adapter.setIsPlayItemId(isPlayItemId);
        subPlay = RxBus.getDefault().toObserverable(HtmlPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HtmlPlayEvent>() {
                    @Override
                    public void call(HtmlPlayEvent htmlPlayEvent) {
                        // The event's position indexes datas, so it must be within the list's
                        // range.
                        isPlayItemId = datas.get(htmlPlayEvent.position).id;
                        adapter.setIsPlayItemId(isPlayItemId);
                        dismiss();
                    }
                });

        recyclerView.setAdapter(adapter);


    }



    public void onBack() {
        dismiss();
    }


    /**
     * For each download task, the first item whose id matches gets the task's status. Items with
     * no task keep their current status. Returns early on a null or empty list.
     */
    private void updateCatalogStatus(List<HtmlCatalogItem> datas){
        if (datas == null || datas.isEmpty()){
            return;
        }
        Userinfo userinfo = BaseApplication.getInstance().getUserData();
        String userId = userinfo.id;

        List<CwDownloadTask> tasks = CwDownloadService.getDownloadManager().listTasksByCourseware(userId, mClassId, mCoursewareId);
        for (CwDownloadTask task : tasks){
            String itemId = task.getCwInfo().getItemId();
            for (HtmlCatalogItem item : datas){
                if (itemId.equals(item.id)){
                    item.downloadStatus = task.getCwInfo().getStatus();
                    break;
                }
            }
        }
    }

    public void  setIsPlayItemId(String playItemID){
        isPlayItemId = playItemID;
    }

    /**
     * Linear search by id. Only the first matching row is updated and redrawn; an unknown id
     * changes nothing.
     */
    public void notifyItemStatusChange(String id, int status){

        for (int i=0; i<datas.size(); i++) {
            HtmlCatalogItem item = datas.get(i);
            if (id.equals(item.id)) {
                item.downloadStatus = status;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Callbacks for other users, classes or coursewares are ignored. A matching callback always
     * marks the item as finished, and the courseware id is compared as a string.
     */
    @Override
    public void onRefresh(String userId, String classId, String coursewareId, String itemId) {

        Userinfo info = BaseApplication.getInstance().getUserData();
        if (userId.equals(info.id) && classId.equals(mClassId) && coursewareId.equals(""+mCoursewareId)){
            notifyItemStatusChange(itemId, CwDownloadManager.STATUS_FINISH);
        }
    }
}
