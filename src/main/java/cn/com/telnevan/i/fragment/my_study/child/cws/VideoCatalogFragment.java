/*
 * Shows a video courseware's catalog in a list, fills each item with its download status and learn
 * record, and picks one item to play. Online, it initializes the courseware, downloads the catalog
 * text (caching it), parses it, then downloads learn records and merges them in before handing the
 * list to the adapter. Offline, it re-parses the cached catalog text instead and loads no records.
 * Play requests go out as VideoPlayEvent on RxBus, and this fragment's own subscription moves the
 * highlighted item. Finished downloads arrive through the download manager's refresh listener,
 * which is set in onViewCreated and cleared in onDestroy.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.adapter.cws.VideoCwCatalogAdapter;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.LearnSCORecord;
import cn.com.telnevan.i.bean.my_study.cws.LearnSCORecords;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.courseware.CoursewareCatalogParse;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.LearnRecordDBHelper;
import cn.com.telnevan.i.courseware.OnResponseListener;
import cn.com.telnevan.i.courseware.db.CwDownloadInfo;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.dao.CwsScoRecord;
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.event.cws.VideoPlayEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.ACache;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.tonicartos.superslim.LayoutManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoCatalogFragment extends BaseFragment implements CwDownloadManager.OnRefreshListener {
    public static final String TAG = "VideoCatalogFragment";

    private static final String PARAM_CLASS_ID = "class_id";
    private static final String PARAM_COURSEWARE_ID = "courseware_id";
    private static final String PARAM_ITEM_ID = "item_id";
    private static final String SHOW_DOWNLOAD = "show_download";

    /**
     * Prefixes for ACache keys; the courseware id is appended, so each courseware keeps its own
     * cached catalog text and records text.
     */
    private static final String CACHE_KEY_CATALOG = "video_catalog_";
    private static final String CACHE_KEY_RECORDS = "video_catalog_records_";

    private ACache aCache;
    RecyclerView recyclerView;

    private String mClassId;
    private String mCoursewareId;
    private String curItemId;
    private boolean showDownload;

    /**
     * The one list shared by the adapter, the play lookup and the status updates; it is cleared
     * and refilled in place, so the adapter keeps pointing at the same instance.
     */
    public List<VideoCwCatalogItem> mCatalog = new ArrayList<>();
    private VideoCwCatalogAdapter adapter;

    private LearnRecordDBHelper recordDbHelper;
    /**
     * Learn records keyed by scoId, rebuilt on every records download and matched against catalog
     * item ids.
     */
    private Map<String, LearnSCORecord> records;

    private Subscription subPlay;

    /**
     * Stores the arguments in a Bundle so they survive fragment re-creation; onCreate reads them
     * back with the same keys.
     */
    public static VideoCatalogFragment newInstance(String classId, String coursewareId, String
            currentItemId, boolean download) {
        VideoCatalogFragment fragment = new VideoCatalogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CLASS_ID, classId);
        bundle.putString(PARAM_COURSEWARE_ID, coursewareId);
        bundle.putString(PARAM_ITEM_ID, currentItemId);
        bundle.putBoolean(SHOW_DOWNLOAD, download);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set only when the host is a BaseActivity; otherwise it stays null and is passed to the
     * adapter as null.
     */
    private BaseActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mClassId = bundle.getString(PARAM_CLASS_ID);
        mCoursewareId = bundle.getString(PARAM_COURSEWARE_ID);
        curItemId = bundle.getString(PARAM_ITEM_ID);
        showDownload = bundle.getBoolean(SHOW_DOWNLOAD);

        // The cache is built from the application context, so it does not depend on this
        // fragment's lifetime.
        aCache = ACache.get(BaseApplication.getInstance());

        recordDbHelper = LearnRecordDBHelper.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogue, container, false);
        // initView must run first because it creates the adapter that onViewCreated and the bus
        // subscriber both use.
        initView(view);
        iniRxBus();
        return view;
    }

    /**
     * The subscription is created with each view, replacing the previous one, and ended in
     * onDestroy. performPlay posts to this same bus, so every play request also moves the
     * highlight here.
     */
    private void iniRxBus() {
        if (subPlay != null) subPlay.unsubscribe();
        subPlay = RxBus.getDefault().toObserverable(VideoPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoPlayEvent>() {
                    @Override
                    public void call(VideoPlayEvent videoPlayEvent) {
                        // The event carries the whole catalog item; only its id is needed to mark
                        // the playing row.
                        adapter.setIsPlayItemId(videoPlayEvent.catalogItem.id);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Offline path: nothing is requested and no download listener is registered, because this
        // branch returns before the end of the method.
        if (!NetUtils.isConnected()) {
            String string = aCache.getAsString(catalogCacheKey(mCoursewareId));
            // No cached catalog for this courseware leaves the list empty and plays nothing.
            if (string == null) return;
            try {
                InputStream is = new ByteArrayInputStream(string.getBytes("UTF-8"));
                List<VideoCwCatalogItem> items = CoursewareCatalogParse.parseVideoCwCatalog(is);
                mCatalog.clear();
                mCatalog.addAll(items);
                // Download status is merged before setDatas so the first draw already shows it.
                updateCatalogStatus(mCatalog);
                adapter.setDatas(mCatalog);
                adapter.setIsPlayItemId(curItemId);
                adapter.notifyDataSetChanged();
                // getCatalogItem may return null, which performPlay ignores.
                performPlay(getCatalogItem(curItemId));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return;
        }
        // Online path: the adapter receives the data only later, inside refreshLearnRecords, once
        // the records request succeeds.
        initAndGetManifest(new OnResponseListener<List<VideoCwCatalogItem>>() {
            @Override
            public void onSuccess(List<VideoCwCatalogItem> data, String response) {
                mCatalog.clear();
                mCatalog.addAll(data);
                updateCatalogStatus(mCatalog);
                refreshLearnRecords(mCatalog);
                VideoCwCatalogItem catalogItem = getCatalogItem(curItemId);
                // With no playable or matching item, nothing is highlighted or played.
                if (catalogItem == null) return;
                adapter.setIsPlayItemId(catalogItem.id);
                adapter.notifyDataSetChanged();
                performPlay(catalogItem);
            }
        });
        CwDownloadService.getDownloadManager().setOnRefreshListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in iniRxBus so bus events no longer reach the adapter.
        subPlay.unsubscribe();
        CwDownloadService.getDownloadManager().setOnRefreshListener(null);
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        LayoutManager layoutManager = new LayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new VideoCwCatalogAdapter(mActivity, 17, showDownload);
        recyclerView.setAdapter(adapter);
    }

    private void performPlay(VideoCwCatalogItem item) {
        if (item == null) return;
        RxBus.getDefault().post(new VideoPlayEvent(item));
    }

    /**
     * Returns the item whose id equals curItemId. If there is no such item, or curItemId is null,
     * it falls back to the first item with a nonzero mediaId, and returns null if there is none.
     * Example: items A(mediaId 0), B(id "b", mediaId 5), C(id "c", mediaId 7): "c" gives C, "x"
     * gives B, null gives B.
     */
    private VideoCwCatalogItem getCatalogItem(String curItemId) {
        if (mCatalog == null) return null;
        VideoCwCatalogItem result = null;
        boolean flag = true;
        for (VideoCwCatalogItem catalogItem : mCatalog) {
            if (catalogItem.mediaId != 0 && flag) {
                flag = false;
                result = catalogItem;
            }
            if ((curItemId == null && catalogItem.mediaId != 0) || (curItemId != null && curItemId
                    .equals(catalogItem.id))) {
                result = catalogItem;
                break;
            }
        }
        return result;
    }

    /**
     * Runs two requests in order: the courseware is initialized first, and only if Success is true
     * is the catalog fetched. The listener is called only for a non-null, non-empty catalog, so an
     * empty catalog never leads to a play request.
     */
    private void initAndGetManifest(final OnResponseListener<List<VideoCwCatalogItem>>
                                            listener) {
        CoursewarePlayHelper.initCourseware(mCoursewareId, new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult initResult, Call call, 
                    Response response) {
                if (initResult.Success) {
                    // 课件初始化成功
                    getManifest(new OnResponseListener<List<VideoCwCatalogItem>>() {
                        @Override
                        public void onSuccess(List<VideoCwCatalogItem> data, String
                                response) {
                            if (listener != null) {
                                if (data != null && !data.isEmpty())
                                    listener.onSuccess(data, response);
                            }
                        }
                    });
                } else {
                    // A failed initialization only shows a toast; getManifest is not called, so
                    // the listener never fires.
                    ToastUtils.showToastInUIQueue("课件初始化失败！");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // The string tag on the event names which subscriber should handle this network
                // error.
                NetworkErrorEvent event = new NetworkErrorEvent(response, e, "VideoPlayerActivityBus");
                RxBus.getDefault().post(event);
            }
        });
    }

    private String catalogCacheKey(String coursewareId) {
        return CACHE_KEY_CATALOG + coursewareId;
    }

    /**
     * Caches the raw response text before parsing, so the offline path in onViewCreated can parse
     * exactly the same text later. On error, only the default callback handling runs and the
     * listener is not called.
     */
    private void getManifest(final OnResponseListener<List<VideoCwCatalogItem>> listener) {
        CoursewarePlayHelper.getCatalog(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    Logger.t(TAG).i(s);
                    aCache.put(catalogCacheKey(mCoursewareId), s);
                    InputStream is = new ByteArrayInputStream(s.getBytes("UTF-8"));
                    List<VideoCwCatalogItem> catalog = CoursewareCatalogParse.parseVideoCwCatalog(is);
                    if (listener != null) {
                        listener.onSuccess(catalog, s);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 课件目录对应的学习记录
     */
    protected void refreshLearnRecords(final List<VideoCwCatalogItem> data) {
        String url = Urls.URL_RECORDS;
        Logger.t(TAG).i(url);
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // The raw records text is cached under a per-courseware key, in the same way as
                // the catalog.
                aCache.put(CACHE_KEY_RECORDS + mCoursewareId, s);
                LearnSCORecords records = JSON.parseObject(s, LearnSCORecords.class);
                // Records are merged into the same item objects that are then handed to the
                // adapter.
                updateCatalogRecord(data, records);
                adapter.setDatas(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 更新下载状态
     */
    private void updateCatalogStatus(List<VideoCwCatalogItem> list) {
        // Marks each catalog item that has a download task for this user, class and courseware
        // with that task's status. An empty list or no tasks leaves every item unchanged.
        if (list == null || list.isEmpty()) return;
        String userId = BaseApplication.getInstance()
                        .getUserData().id;
        List<CwDownloadTask> tasks = CwDownloadService.getDownloadManager()
                .listTasksByCourseware(userId, mClassId, mCoursewareId);
        if (tasks == null || tasks.isEmpty()) return;
        for (CwDownloadTask task : tasks) {
            CwDownloadInfo cwInfo = task.getCwInfo();
            for (VideoCwCatalogItem item : list) {
                if (item != null) {
                    // A task matches only when both the item id and the media id agree; each task
                    // updates at most the first matching item.
                    if (cwInfo.getItemId().equals(item.id) && cwInfo.getItemMediaId() == item.mediaId) {
                        item.downloadStatus = task.getCwInfo().getStatus();
                        break;
                    }
                }
            }
        }
    }

    /**
     * 更新课件对应的学习记录数据
     */
    private void updateCatalogRecord(List<VideoCwCatalogItem> list, LearnSCORecords records) {
        // Reuses a single map across refreshes; if the same scoId appears twice, the later record
        // replaces the earlier one.
        if (this.records == null) {
            this.records = new HashMap<>();
        } else {
            this.records.clear();
        }
        if (records.records != null) {
            for (LearnSCORecord scoRecord : records.records) {
                this.records.put(scoRecord.scoId, scoRecord);
            }
        }
        String userId = BaseApplication.getInstance().getUserData().id;
        // Local records not yet synced are read before the synced ones are deleted, so the
        // deletion cannot remove the rows being merged. Long.parseLong throws
        // NumberFormatException if mCoursewareId is not numeric.
        List<CwsScoRecord> unSyncRecords = recordDbHelper.listNotSyncScoRecords(userId,
                Long.parseLong(mCoursewareId));
        recordDbHelper.delHasSyncScoRecord(userId, Long.parseLong(mCoursewareId));

        // Adds each unsynced local duration to the server record with the same scoId. Example:
        // server 120 plus local 30 and 45 gives 195. Local records with no server entry are not
        // added to the map.
        if (this.records != null && unSyncRecords != null) {
            for (String key : this.records.keySet()) {
                for (int i = 0; i < unSyncRecords.size(); i++) {
                    CwsScoRecord record = unSyncRecords.get(i);
                    if (key.equals(record.getScoId())) {
                        LearnSCORecord learnSCORecord = this.records.get(key);
                        learnSCORecord.learnDuration += record.getLearnDuration();
                    }
                }
            }
        }

        // Items without a matching record keep whatever record they already had.
        for (VideoCwCatalogItem catalogItem : list) {
            String key = catalogItem.id;
            LearnSCORecord learnSCORecord = this.records.get(key);
            if (learnSCORecord != null) {
                catalogItem.record = learnSCORecord;
            }
        }
    }

    /**
     * The item must be in mCatalog; otherwise indexOf returns -1 and get throws
     * IndexOutOfBoundsException. Only that one row is redrawn.
     */
    public void notifyItemStatusChange(VideoCwCatalogItem item, int status) {
        int i = mCatalog.indexOf(item);
        mCatalog.get(i).downloadStatus = status;
        adapter.notifyItemChanged(i);
    }

    /**
     * Matches on item id only and updates the first match; an unknown id changes nothing.
     */
    public void notifyItemStatusChange(String sourceId, int status) {
        for (int i = 0; i < mCatalog.size(); i++) {
            VideoCwCatalogItem item = mCatalog.get(i);
            if (sourceId.equals(item.id)) {
                item.downloadStatus = status;
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Called by the download manager when a download finishes. It acts only when the user, class
     * and courseware all match this screen. "" + mCoursewareId turns a null id into the text
     * "null" instead of throwing.
     */
    @Override
    public void onRefresh(String userId, String classId, String coursewareId, String itemId) {
        String myUserId = BaseApplication.getInstance()
                .getUserData().id;
        if (!userId.equals(myUserId)) return;
        if (!classId.equals(mClassId)) return;
        if (!coursewareId.equals("" + mCoursewareId)) return;
        notifyItemStatusChange(itemId, CwDownloadManager.STATUS_FINISH);
    }
}
