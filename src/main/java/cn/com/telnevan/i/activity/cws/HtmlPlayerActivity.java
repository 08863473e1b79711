/*
 * Plays one HTML courseware, whose catalog mixes plain pages ("link" items) and pages synced to an
 * audio or FLV track ("video-sync" items), inside a WebView with a seek bar and a speed control.
 * Once the bound IjkPlayerService connects, it loads the catalog, from the network or from ACache
 * when offline, and opens the start item through loadContent. For a synced item, the cue-point XML
 * is fetched or read from disk and the matching page is loaded. The page's JavaScript bridge then
 * starts the audio, and each progress tick drives showNextCuePoint, which switches pages,
 * highlights events and moves to the next catalog item. A Handler loop saves learning time and
 * play position every five seconds, and RecordSyncHelper collects start and stop second lists for
 * syncing.
 */
package cn.com.telnevan.i.activity.cws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.FeedBackBean;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.CuePoint;
import cn.com.telnevan.i.bean.my_study.cws.FlvCoreCuePoint;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.HtmlCwCatalog;
import cn.com.telnevan.i.bean.my_study.cws.Token;
import cn.com.telnevan.i.contract.HtmlPlayerContract;
import cn.com.telnevan.i.courseware.CoursewareCatalogParse;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.HtmlCatalogDialog;
import cn.com.telnevan.i.courseware.LearnRecordDBHelper;
import cn.com.telnevan.i.courseware.LearnTimeCulation;
import cn.com.telnevan.i.courseware.NetWorkReceiver;
import cn.com.telnevan.i.courseware.OnNetChangeListener;
import cn.com.telnevan.i.courseware.OnResponseListener;
import cn.com.telnevan.i.courseware.RecordSyncHelper;
import cn.com.telnevan.i.courseware.db.CwDownloadInfo;
import cn.com.telnevan.i.courseware.download.CwDownloadManager;
import cn.com.telnevan.i.courseware.download.CwDownloadService;
import cn.com.telnevan.i.courseware.download.CwDownloadTask;
import cn.com.telnevan.i.courseware.download.CwUtils;
import cn.com.telnevan.i.dao.CwsPlayRecord;
import cn.com.telnevan.i.dao.CwsTimeRecord;
import cn.com.telnevan.i.event.cws.HtmlDownloadEvent;
import cn.com.telnevan.i.event.cws.HtmlPlayEvent;
import cn.com.telnevan.i.event.cws.OpenFeedBackEvent;
import cn.com.telnevan.i.model.my_study.HtmlPlayerModle;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.service.IjkPlayerService;
import cn.com.telnevan.i.utils.ACache;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HtmlPlayerActivity extends BaseActivity implements HtmlPlayerContract.View,
        OnNetChangeListener {
    /**
     * Asset types in catalog items: "link" items show only a page with the player hidden, while
     * "video-sync" items point at a cue-point XML with an audio track.
     */
    public static final String ASSET_TYPE_LINK = "link";
    public static final String ASSET_TYPE_VIDEO = "video-sync";
    private static final String TAG = "HtmlPlayerActivity";
    /**
     * Page lifecycle held in htmlStatus: START is set when jumping to the next catalog item,
     * LOADED while a page is being fetched, and END once the page's JavaScript has called the
     * bridge's initPlay.
     */
    private static int STATUS_START = 0;
    private static int STATUS_LOADED = 1;
    private static int STATUS_END = 2;

    private HtmlCatalogDialog dialog;
    public Toolbar toolbar;
    private String classId;
    private String coursewareName;
    private long coursewareId;
    private int coursewareType;
    private long moduleUserId;
    private String coursewareItemId;
    private String initItemId = "";
    private String coursewareItemName;

    public WebView webView;
    /**
     * Base URL, ending in a slash, that relative hrefs resolve against: the catalog item's folder,
     * or the cue-point XML's folder for synced items.
     */
    private String currentHtmlUrl;
    private String htmlBaseUrl;
    /**
     * 加载html是否成功，用于精确匹配javascript:setAct()的方法
     */
    private int htmlStatus;
    /**
     * Id of the item whose content is loaded; loadContent compares it to treat a repeated
     * selection as resume rather than reload.
     */
    private String currentItemId = "";
    private String currentXmlUrl;
    /**
     * Parameter value of the last cue point acted on; an equal id on the next progress tick means
     * nothing changed. It is cleared to force the next tick to act again.
     */
    private String curCuePointId = "";
    /**
     * Current synced item's range within the track, in milliseconds; an endTime of -1 means the
     * item runs to the end of the track.
     */
    private long startTime, endTime;
    /**
     * Playback start offset in seconds. Streams are requested with it as the s parameter, so
     * reported positions are relative to it.
     */
    private int currentTime = 0;
    /**
     * 支持同时2种类型播放
     * 1. flv文件或音频
     * 2. 本地文件或网络地址
     */
    private String currentFlvUrl = null;

    /**
     * Set when a page finishes its JavaScript init; saveHtmlRecord uses it as the start of time
     * spent on a link-only page.
     */
    private long firstEnterTime = 0;
    /**
     * Folder holding the downloaded files of the current item, derived from flvLocalPath; pages,
     * XML and images are looked up here by their network file names.
     */
    private String localFolderPath;
    private String flvLocalPath;
    /**
     * True when the current item has a finished download, so its page, XML, images and audio are
     * read from disk instead of the network.
     */
    private boolean isFlvExit = false;
    private boolean mIsBound = false;
    /**
     * Cleared after the first buffering update seeks a local file to currentTime, so that seek
     * happens once per loaded item.
     */
    private boolean isInitStartAudio = true; // 第一次开始播放音频
    /**
     * Set by the completion listener; the next play or load restarts the current item from zero
     * instead of resuming.
     */
    private boolean isCompletion = false;

    private HtmlCwCatalog catalog;

    public View playerView;
    public SeekBar seekBar;
    public ImageView imgPlay;
    private IjkPlayerService.PlayTasker playTasker;
    public TextView txtCurTime;
    public TextView txtTotalTime;
    private SimpleDateFormat format;
    private NetWorkReceiver netWorkReceiver;
    /**
     * Set when a synced item is chosen so initAndLoadAudio reloads audio even if the track URL is
     * unchanged.
     */
    private boolean isSelectedItem = false;
    /**
     * Marks that the user moved the seek bar; getInitItemPosition then skips taking the item start
     * as the initial offset.
     */
    private boolean hasSeektoProgress = false;
    /**
     * True while the current item is a plain page; saveHtmlRecord only records viewing time in
     * that case.
     */
    private boolean isOnlyHaveHtml = false;
    /**
     * Set while switching to the next catalog item on the same track, so the resulting position
     * jump is not logged as a user seek.
     */
    private boolean toOtherHtml = false;
    private RecordSyncHelper recordSyncHelper;

    View lectureTitleView;
    private Subscription subPlay, subDownload;
    private FlvCoreCuePoint flvCoreCuePoint;
    public CheckBox checkSync;
    FeedBackBean feedBackBean = new FeedBackBean();
    /**
     * ACache key prefixes, suffixed with the courseware id, for the escaped catalog XML and its
     * base URL; they let startHtmlCwPlay work offline.
     */
    private static final String CACHE_KEY_CATALOG = "html_catalog_";
    private static final String CACHE_KEY_CATALOG_BASE_URL = "html_catalog_url_";
    /**
     * Stream auth token loaded alongside the catalog; while it is still null, addTokenToUrl adds
     * no auth parameters.
     */
    private Token cwToken;
    /**
     * Remote folder of the catalog, ending in a slash; item hrefs are appended to it, and the
     * WebView keeps in-app only URLs under it.
     */
    private String catalogBaseUrl;
    /**
     * Playback needs the service: on connect, the player listeners are wired first and only then
     * does catalog loading start, because loadContent calls into playTasker.
     */
    private ServiceConnection connection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            Logger.t(TAG).i("绑定服务成功");
            IjkPlayerService.LocalBinder b = (IjkPlayerService.LocalBinder) service;
            initPlayTasker(b);
            startHtmlCwPlay();
        }

        public void onServiceDisconnected(ComponentName className) {
            Logger.t(TAG).i("解绑服务成功");
        }
    };
    public MultiStatusLayout multiStatusLayout;


    /**
     * Order matters: views are found, then the intent extras are read, because initView builds
     * feedback data from the courseware name and id. Binding the service last triggers the content
     * load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html_player);
        initViews();
        receiveIntent();
        dbHelper = LearnRecordDBHelper.getInstance();
        recordSyncHelper = new RecordSyncHelper();
        userId = BaseApplication.getInstance().getUserData().id;

        initView();
        doBindService();

        initRxBus();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        multiStatusLayout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        webView = (WebView) findViewById(R.id.webView);

        playerView = findViewById(R.id.layout_flv_player);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        imgPlay = (ImageView) findViewById(R.id.img_play);
        txtCurTime = (TextView) findViewById(R.id.txtCurTime);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        lectureTitleView = findViewById(R.id.layout_lecture_title);
        checkSync = (CheckBox) findViewById(R.id.checkSync);
        tv_speed = (TextView) findViewById(R.id.tv_speed);
    }

    /**
     * Subscribes on the main thread to catalog events: a play event opens the item at the given
     * catalog position, and a download event queues that item for download. Both subscriptions are
     * released in onDestroy.
     */
    private void initRxBus() {
        subPlay = RxBus.getDefault().toObserverable(HtmlPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HtmlPlayEvent>() {
            @Override
            public void call(HtmlPlayEvent htmlPlayEvent) {
                // Pending learning records are pushed on a background thread, and the short sleep
                // gives that submit a head start before the item switch resets the record lists.
                toSubmitSurplusRecourd();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                HtmlCatalogItem item = catalog.coursewareCata.get(htmlPlayEvent.position);
                loadContent(item);
            }
        });

        subDownload = RxBus.getDefault().toObserverable(HtmlDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HtmlDownloadEvent>() {
            @Override
            public void call(HtmlDownloadEvent htmlDownloadEvent) {
                downloadHtml(htmlDownloadEvent.item);
            }
        });
    }

    /**
     * Builds a download record for one catalog item, marks the item as downloading in the catalog
     * dialog, then gathers all URLs the item needs and hands them to the download manager. The
     * toast reports whether the task was new or already queued.
     */
    private void downloadHtml(HtmlCatalogItem item) {
        dialog.notifyItemStatusChange(item.id, CwDownloadManager.STATUS_DOWNLOAD);
        String userId = BaseApplication.getInstance().getUserData().id;
        final CwDownloadInfo cwDownloadInfo = new CwDownloadInfo();
        cwDownloadInfo.setUserId(userId);
        cwDownloadInfo.setClassId(classId);
        cwDownloadInfo.setModuleUserId(moduleUserId);
        cwDownloadInfo.setCoursewareName(coursewareName);
        cwDownloadInfo.setCoursewareId(coursewareId);
        cwDownloadInfo.setCoursewareType(coursewareType);
        cwDownloadInfo.setItemId(item.id);
        cwDownloadInfo.setItemTitle(item.title);
        // The URL list arrives as one semicolon-separated string and is stored as the task's URL;
        // the download manager receives it as an HTML-type task.
        requestDownloadUrls(item, new StringCallback() {
            @Override
            public void onSuccess(String res, Call call, Response response) {
                Logger.t(TAG).i(res);
                cwDownloadInfo.setUrl(res);
                cwDownloadInfo.setTaskType(CwDownloadManager.CW_TYPE_HTML);
                boolean addDownloadSuccess = CwDownloadService.getDownloadManager().addCwDownloadTask(cwDownloadInfo);
                if (addDownloadSuccess) {
                    ToastUtils.showToastInUIQueue(R.string.str_add_download);
                } else {
                    ToastUtils.showToastInUIQueue(R.string.str_has_add_download);
                }
            }
        });
    }



    /**
     * 请求html地址及其资源文件
     */
    private synchronized void requestDownloadUrls(final HtmlCatalogItem item, final StringCallback listener) {
        // Collects every URL an item needs for offline use and reports them as one string through
        // the listener. For a link item, it holds the image resources of its page. For a synced
        // item, it is "xml;images;images;...;track", with image URLs per navigation page in cue
        // order.
        final StringBuilder urls = new StringBuilder();
        if (ASSET_TYPE_LINK.equals(item.assetType)) {
            final String htmlUrl = catalogBaseUrl + item.href;
            OkGo.get(htmlUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(final String html, Call call, Response response) {
                    // Image references are extracted from the page HTML and resolved against the
                    // page URL.
                    String imgResUrls = HtmlPlayerModle.getImgResUrls(html, htmlUrl);
                    urls.append(imgResUrls);
                    listener.onSuccess(urls.toString(), null, null);
                }
            });

        } else if (ASSET_TYPE_VIDEO.equals(item.assetType)) {
            final String xmlUrl = catalogBaseUrl + item.href;
            urls.append(xmlUrl).append(";");
            // Folder of the XML without a trailing slash; cue-point pages are joined to it with
            // File.separator.
            final String htmlBaseUrl = xmlUrl.substring(0, xmlUrl.lastIndexOf("/"));
            // 下载xml及xml里面的所有html资源
            requestCoreCuePoint(xmlUrl, new OnResponseListener<FlvCoreCuePoint>() {
                @Override
                public void onSuccess(final FlvCoreCuePoint flvCoreCuePoint, final String xml) {
                    // Runs on the io scheduler because each navigation page is fetched
                    // synchronously, one after another. A page whose fetch throws IOException is
                    // left out, and the rest still follow.
                    Observable<Boolean> downloadHtml = Observable.create(subscriber -> {
                        for (int i = 0; i < flvCoreCuePoint.items.size(); i++) {
                            CuePoint item = flvCoreCuePoint.items.get(i);
                            if ("navigation".equals(item.type)) {
                                final String cuePointUrl = htmlBaseUrl + File.separator + item.parameterValue;
                                try {
                                    Response response = OkGo.get(cuePointUrl).execute();
                                    String html = response.body().string();
                                    String imgResUrls = HtmlPlayerModle.getImgResUrls(html,
                                            cuePointUrl);
                                    urls.append(imgResUrls);
                                    urls.append(";");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // The track URL goes last without a trailing separator, so the list is
                        // complete only after every page was tried.
                        urls.append(flvCoreCuePoint.flvUrl);
                        subscriber.onNext(true);
                    });
                    downloadHtml.subscribeOn(Schedulers.io())
                            .onErrorReturn(throwable -> {
                                throwable.printStackTrace();
                                return false;
                            }).observeOn(AndroidSchedulers.mainThread()).subscribe(hasSuccess -> {
                        if (hasSuccess) {
                            listener.onSuccess(urls.toString(), null, null);
                        } else {
                            ToastUtils.showToast("下载html失败");
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    ToastUtils.showToast("下载html失败");
                }
            });
        }
    }

    /**
     * Sets the toolbar title and replaces the navigation click handler: back now submits leftover
     * records, waits briefly, then finishes. It runs on every item load, so it overrides the
     * simpler handler set in initView.
     */
    @Override
    public void setTitleAndBackspace(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toSubmitSurplusRecourd();
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    finish();
                }
            });
        }
    }

    /**
     * Back key: submits leftover records in the background, waits briefly, records time on a
     * link-only page, then finishes; other keys go straight to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent event) {
        if (keyCoder == KeyEvent.KEYCODE_BACK) {
            toSubmitSurplusRecourd();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            saveHtmlRecord();
            finish();
        }
        return super.onKeyDown(keyCoder, event);
    }

    /**
     * Pauses audio before closing, so playback in the bound service does not go on once the screen
     * is gone.
     */
    @Override
    public void finish() {
        if (playTasker != null && playTasker.isPlaying()) {
            playTasker.pauseAudio();
        }
        super.finish();
    }

    /**
     * Play button: pauses if playing; after completion it reloads the current item, which restarts
     * at zero because loadContent sees isCompletion. Otherwise it resumes and shows the pause
     * icon.
     */
    private void changePlayStatus() {
        if (playTasker == null) {
            return;
        }
        if (playTasker.isPlaying()) {
            playTasker.pauseAudio();
            imgPlay.setImageResource(R.mipmap.audio_play_file);
        } else {
            if (isCompletion) {
                loadContent(coursewareItem);
            } else {
                playTasker.startAudio();
                imgPlay.setImageResource(R.mipmap.audio_pause_file);
            }
        }
    }

    private void initFormat() {
        format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Asia/BeiJing"));
    }

    /**
     * Stops the five-second record loop first, then unbinds the player, drops both event
     * subscriptions and, if one was registered, the network receiver.
     */
    @Override
    protected void onDestroy() {
        handler.removeMessages(MSG_CAL_LRC);
        doUnbindService();
        subPlay.unsubscribe();
        subDownload.unsubscribe();
        if (netWorkReceiver != null && networkReceiverHasInit) {
            netWorkReceiver.unRegisterReceiver(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_flash_player, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_catalog) {
            showCatalogDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the catalog and opens the first item. When offline, it uses the cached base URL and
     * catalog, and shows the no-network view if no catalog was cached. Online, it initialises the
     * courseware, fetches the token and catalog, caches both and parses the catalog.
     */
    private void startHtmlCwPlay() {
        multiStatusLayout.showLoading();
        if (!NetUtils.isConnected()) {
            ACache aCache = ACache.get(BaseApplication.getInstance());
            catalogBaseUrl = aCache.getAsString(catalogBaseUrlKey(coursewareId + ""));
            aCache = ACache.get(BaseApplication.getInstance());
            String catalogString = aCache.getAsString(catalogCacheKey(coursewareId + ""));
            if (catalogString == null) {
                multiStatusLayout.showNoNetwork();
                multiStatusLayout.stopLoading();
                return;
            }
            try {
                catalog = CoursewareCatalogParse.parseHtmlCwCatalog(new ByteArrayInputStream(catalogString.getBytes("UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Offline start: picks the intent's item, or the first playable one, from the cached
            // catalog.
            HtmlCatalogItem item = catalog.coursewareCata.get(getInitItemPosition());
            loadContent(item);
            multiStatusLayout.stopLoading();
            return;
        }
        CoursewarePlayHelper.initCourseware(String.valueOf(coursewareId),
                new JsonCallback<CoursewareInitResult>() {

                    @Override
                    public void onSuccess(CoursewareInitResult initResult, Call call,
                                          Response response) {
                        if (initResult != null && initResult.Success) {
                            String url = initResult.ctx.coursewareHtmlUrl;
                            // Base URL keeps everything up to and including the last slash, e.g.
                            // ".../cw/index.html" becomes ".../cw/".
                            int end = url.lastIndexOf("/");
                            catalogBaseUrl = url.substring(0, end + 1);
                            ACache cache = ACache.get(BaseApplication.getInstance());
                            cache.put(catalogBaseUrlKey(coursewareId + ""), catalogBaseUrl);
                            // Token and catalog requests run at the same time; the token result is
                            // only stored, so the first audio load may happen before it arrives.
                            CoursewarePlayHelper.loadToken(new JsonCallback<Token>() {

                                @Override
                                public void onSuccess(Token token, Call call,
                                                      Response response) {
                                    if (token != null && token.Success) {
                                        cwToken = token;
                                    }
                                }
                            });
                            CoursewarePlayHelper.getCatalog(new StringCallback() {

                                @Override
                                public void onSuccess(String result, Call call,
                                                      Response response) {
                                    multiStatusLayout.showContent();
                                    try {
                                        Logger.t(TAG).i(result);
                                        // Makes every ampersand escaped exactly once before the
                                        // XML parse. For example, "a&amp;b&c" goes to "a&b&c" and
                                        // then to "a&amp;b&amp;c".
                                        String catalogStr = result.replaceAll("&amp;",
                                                "&").replaceAll("&", "&amp;");
                                        ACache cache = ACache.get(BaseApplication.getInstance());
                                        // The escaped text is cached under this courseware's key,
                                        // so the offline path parses exactly what was parsed here.
                                        cache.put(catalogCacheKey(coursewareId + ""), catalogStr);
                                        catalog = CoursewareCatalogParse.parseHtmlCwCatalog(
                                                new ByteArrayInputStream(
                                                        catalogStr.getBytes("UTF-8")));
                                        HtmlCatalogItem item = catalog.coursewareCata.get(getInitItemPosition());
                                        loadContent(item);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtils.showToastInUIQueue("课件出现问题，请联系客服");
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    multiStatusLayout.stopLoading();
                                    ToastUtils.showToastInUIQueue("网络异常");
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response,
                                        @Nullable Exception e) {
                        super.onError(call, response, e);
                        multiStatusLayout.showNoNetwork();
                        multiStatusLayout.stopLoading();
                    }
                });
    }

    /**
     * Cache key builders: prefix plus courseware id, e.g. id 42 gives "html_catalog_url_42" and
     * "html_catalog_42".
     */
    private String catalogBaseUrlKey(String coursewareId) {
        return CACHE_KEY_CATALOG_BASE_URL + coursewareId;
    }

    private String catalogCacheKey(String coursewareId) {
        return CACHE_KEY_CATALOG + coursewareId;
    }

    /**
     * Wires all controls: the feedback button pauses audio, retry reruns startHtmlCwPlay, the seek
     * bar stays disabled until the player reports progress or buffering, and the speed label
     * cycles playback rates. The WebView is set up here too.
     */
    private void initView() {
        initFormat();

        setSupportActionBar(toolbar);
        FeedBackBean feedBackBean = getFeedBackData();
        addFeedBackButton(feedBackBean, new OpenFeedBackEvent() {
            @Override
            public void onClick() {
                if (playTasker.isPlaying()) {
                    playTasker.pauseAudio();
                    imgPlay.setImageResource(R.mipmap.audio_play_file);
                }
            }
        });

        // Plain finish for now; setTitleAndBackspace replaces this once an item loads.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startHtmlCwPlay();
            }
        });
        initWebView();

        imgPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changePlayStatus();
            }
        });

        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // On release: for a downloaded file, it seeks in the player. For a stream, it reopens
            // the stream at the new second, e.g. progress 65400 ms gives currentTime 65 and s=65.
            // Either way, the cue display is updated at once.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                if (isFlvExit) {
                    playTasker.setSeekTo(progress);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            imgPlay.setImageResource(R.mipmap.audio_pause_file);
                        }
                    });
                } else {
                    seekBar.setProgress(progress);
                    currentTime = progress / 1000;
                    loadWebAudio(currentFlvUrl, cwToken, currentTime);
                }
                // Marks a manual seek, which keeps getInitItemPosition from resetting currentTime
                // to the item start.
                hasSeektoProgress = true;
                if (toOtherHtml) {
                    toOtherHtml = false;
                }
                showNextCuePoint(progress);
            }
        });
        // Turning sync on clears the last cue id, so the next progress tick re-evaluates and loads
        // the page for the current position.
        checkSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkSync.isChecked()) {
                    curCuePointId = "";
                }
            }
        });
        // Cycles the speed shown on the label, ignoring the "×" mark: 0.5 → 1.0 → 1.5 → 2.0 → 0.5,
        // e.g. "1.5×" becomes 2.0. The new rate goes to the player if it is bound.
        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = tv_speed.getText().toString().replace("×", "").trim();
                float speedf = Float.parseFloat(s);
                if (speedf >= 2) {
                    speedf = 0.5f;
                } else {
                    speedf += 0.5f;
                }
                tv_speed.setText(speedf + "×");
                if (playTasker != null) {
                    playTasker.setSpeed(speedf);
                }
            }
        });
    }

    TextView tv_speed;

    /**
     * Refreshes the shared feedback bean with the courseware id and "course-item" name, and
     * returns that same instance.
     */
    private FeedBackBean getFeedBackData() {
        feedBackBean.coursewareId = coursewareId + "";
        feedBackBean.coursewareName = (coursewareName + "-" + coursewareItemName);
        return feedBackBean;
    }

    /**
     * Takes the player from the binder and installs its listeners. Progress updates move the seek
     * bar, time labels and cue display, and buffering and info events re-enable seeking.
     * Completion marks the item done.
     */
    private void initPlayTasker(IjkPlayerService.LocalBinder b) {
        playTasker = b.getService();
        playTasker.setOnUpdateProgressListener(new IjkPlayerService.UpdateProgressListener() {

            @Override
            public void updateProgress(final long currentPosition, long duration) {
                // Stream positions count from the requested start second, so currentTime is added
                // back. E.g. currentTime 30 and position 2000 ms give 32000 ms; local files report
                // absolute positions.
                if (currentPosition > 0) {
                    int currentPos;
                    if (isFlvExit) {
                        currentPos = (int) currentPosition;
                    } else {
                        currentPos = (int) (currentPosition + currentTime * 1000);
                    }
                    // A jump of more than five seconds, not caused by an item switch, closes one
                    // watched span and opens another. E.g. lastTime 10000 and currentPos 40000 add
                    // 40 to the start list and 10 to the stop list.
                    if (Math.abs(currentPos - lastTime) > 5000 && !toOtherHtml) {
                        recordSyncHelper.startTimeList.add(currentPos / 1000);
                        recordSyncHelper.stopTimeList.add(lastTime / 1000);
                    }
                    lastTime = currentPos;
                    // Once the page has finished init, the seek marker is dropped, so later item
                    // loads use the saved offset again.
                    if (htmlStatus == STATUS_END) {
                        hasSeektoProgress = false;
                    }
                    // Guards UI updates, since progress callbacks can still arrive after the
                    // activity is destroyed.
                    if (!isDestroyed()) {
                        seekBar.setEnabled(true);
                        seekBar.setProgress(lastTime);
                        seekBar.setMax((int) duration);
                        txtCurTime.setText(format.format(lastTime));
                        txtTotalTime.setText(format.format(duration));
                        showNextCuePoint(lastTime);
                    }


                }
            }
        });

        playTasker.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            }
        });
        playTasker.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                if (percent >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For a downloaded file, loaded without an offset, the first buffering
                            // update seeks to the saved second once, e.g. currentTime 30 seeks to
                            // 30000 ms.
                            if (isFlvExit && isInitStartAudio && currentTime > 0) {
                                playTasker.setSeekTo(currentTime * 1000);
                                isInitStartAudio = false;
                            }
                            seekBar.setEnabled(true);
                        }
                    });
                    seekBar.setMax((int) playTasker.getDuration());
                }
            }
        });
        playTasker.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                switch (what) {
                    // Buffering start is noted only while playing; the matching end then
                    // re-enables the seek bar on the UI thread.
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (playTasker.isPlaying()) {
                            isStart = true;
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (isStart) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seekBar.setEnabled(true);
                                }
                            });
                        }
                        break;
                }
                return true;
            }
        });
        // On completion: leftover records are submitted, isCompletion is set so the next play
        // restarts the item, and both labels show the full duration.
        playTasker.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                toSubmitSurplusRecourd();
                isCompletion = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgPlay.setImageResource(R.mipmap.audio_play_file);
                        txtCurTime.setText(format.format(playTasker.getDuration()));
                        txtTotalTime.setText(format.format(playTasker.getDuration()));
                    }
                });
            }
        });
    }

    private void doBindService() {
        mIsBound = bindService(new Intent(this, IjkPlayerService.class), connection, Context
                .BIND_AUTO_CREATE);
    }

    /**
     * Runs under the connection lock shared with loadAudio, so a load cannot use the player while
     * it is being reset and cleared. The record sync task stops before unbinding.
     */
    private void doUnbindService() {
        if (mIsBound) {
            synchronized (connection) {
                if (playTasker != null) {
                    playTasker.resetTimer();
                    playTasker = null;
                }
                recordSyncHelper.stopSyncTask();
                // Detach our existing connection.
                unbindService(connection);
                mIsBound = false;
            }
        }
    }

    /**
     * Keeps navigation under the catalog folder inside the WebView and opens other URLs in an
     * external app. It serves five framework files from app assets and, for downloaded items,
     * serves other requests from the local folder when a file with the same name exists there.
     */
    class HtmlCwWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith(catalogBaseUrl)) { // 课件自己的页面（已下载的也以远程目录为base）
                view.loadUrl(url);
            } else { // 外部页面交给系统浏览器，不在挂着 webviewModel 的 WebView 里打开
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            return true;
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
                request) {
            // Only the path is matched, so query strings on the requested URL do not stop the
            // suffix checks.
            String url = request.getUrl().getPath();
            try {
                Logger.t(TAG).i(url);
                // These five script and style files always come from the app's assets, whatever
                // folder the page asks for, so every courseware uses the same copies.
                if (url.endsWith("content.css")) { // 自定义替换内容
                    return replaceResponse("content.css", "");
                } else if (url.endsWith("quiz.css")) { // 自定义替换内容
                    return replaceResponse("quiz.css", "");
                } else if (url.endsWith("jquery.js")) { // 自定义替换内容
                    return replaceResponse("jquery.js", "");
                } else if (url.endsWith("framework_client.js")) { // 自定义替换内容
                    return replaceResponse("framework_client.js", "");
                } else if (url.endsWith("framework_quiz.js")) { // 自定义替换内容
                    return replaceResponse("framework_quiz.js", "");
                }
                // For downloaded items, any other resource with a same-named file in the local
                // folder is served from disk; otherwise the WebView loads it normally.
                if (isFlvExit) {
                    WebResourceResponse replaceImgResponse = replaceImgResponse(url);
                    if (replaceImgResponse != null) {
                        return replaceImgResponse;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldInterceptRequest(view, request);
            }
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Older callback form, taking the full URL string; it applies the same replacement rules
         * as the request-based overload.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                if (url.endsWith("content.css")) { // 自定义替换内容
                    return replaceResponse("content.css", "");
                } else if (url.endsWith("quiz.css")) { // 自定义替换内容
                    return replaceResponse("quiz.css", "");
                } else if (url.endsWith("jquery.js")) { // 自定义替换内容
                    return replaceResponse("jquery.js", "");
                } else if (url.endsWith("framework_client.js")) { // 自定义替换内容
                    return replaceResponse("framework_client.js", "");
                } else if (url.endsWith("framework_quiz.js")) { // 自定义替换内容
                    return replaceResponse("framework_quiz.js", "");
                }
                if (isFlvExit) {
                    WebResourceResponse replaceImgResponse = replaceImgResponse(url);
                    if (replaceImgResponse != null) {
                        return replaceImgResponse;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return super.shouldInterceptRequest(view, url);
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Page alerts become toasts and are confirmed at once, so page scripts never block on a
     * dialog.
     */
    class HtmlCwWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            ToastUtils.showToastInUIQueue(message);
            result.confirm();
            return true;
        }
    }

    /**
     * JavaScript is on and a WebviewModel is exposed to page scripts as "webviewModel"; its
     * initPlay is how a loaded page tells the activity to start audio.
     */
    private void initWebView() {
        webView.resumeTimers();
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false); // 这个属性设置的是是否显示页面放缩功能，如果不加这一句，放缩功能默认是不可用的
        webView.getSettings().setAllowFileAccess(true); // 支持访问文件
        webView.setWebViewClient(new HtmlCwWebViewClient());
        webView.setWebChromeClient(new HtmlCwWebChromeClient());
        webView.addJavascriptInterface(new WebviewModel(), "webviewModel");
    }

    /**
     * Serves an asset file as a response, with the MIME type taken from its extension and UTF-8 as
     * encoding. If the asset cannot be opened, the response carries a null stream.
     */
    public WebResourceResponse replaceResponse(String replaceFileName, String assetPathPrefix) {
        String suffix = FileUtils.getFilenameExtension(replaceFileName);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        InputStream localCopy = null;
        try {
            localCopy = getAssets().open(assetPathPrefix + replaceFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new WebResourceResponse(mime, "UTF-8", // 默认使用utf-8编码
                localCopy);
    }

    /**
     * Looks up a file in the item's local folder by the URL's network file name and returns it
     * with a MIME type from its extension, or null when no such file exists.
     */
    private WebResourceResponse replaceImgResponse(String url) {
        String netFileName = CwUtils.getNetFileName(url);
        File file = new File(localFolderPath, netFileName);
        if (file.exists()) {
            String suffix = FileUtils.getFilenameExtension(netFileName);
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
            FileInputStream localCopy = null;
            try {
                localCopy = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            return new WebResourceResponse(mime,
                    "UTF-8", // 默认使用utf-8编码
                    localCopy);
        }
        return null;
    }

    /**
     * Called from the page bridge after each page init. A new track URL loads the stream at
     * currentTime. The same URL reloads only when an item was just chosen. Page switches on the
     * same track leave playback running.
     */
    public void initAndLoadAudio(String flvUrl) {
        if (TextUtils.isEmpty(flvUrl)) {
            return;
        }
        // 如果没有手动seekto，则将初始时间作为开始时间
        if (recordSyncHelper.startTimeList.size() == 0) {
            // Seeds the watched-span list with the start second when no seek has added one yet.
            recordSyncHelper.startTimeList.add(currentTime);
        }
        if (!flvUrl.equals(currentFlvUrl)) { // 播放视频
            currentFlvUrl = flvUrl;
            loadWebAudio(flvUrl, cwToken, currentTime);
        } else if (isSelectedItem) { // 选择点击的目录
            seekBar.setProgress((int) startTime);
            isSelectedItem = false;
            if (isFlvExit) { // 从本地读取
                loadLocalAudio(flvLocalPath);
            } else {
                loadWebAudio(flvUrl, cwToken, currentTime);
            }
        }
    }

    /**
     * 添加token鉴权参数
     */
    private String addTokenToUrl(String url, Token cwToken) {
        // Token URL without a start offset; s = -1 means no s parameter is added.
        return addTokenToUrl(url, cwToken, -1);
    }

    /**
     * Builds the playable URL. With no token, only "?s=" is added when s ≥ 0, e.g. "a.flv?s=30".
     * Otherwise, each auth entry containing "stream" that equals a token's domain appends
     * "?uid=..&due=..&base=..&token=.." plus "&s=" when s ≥ 0.
     */
    private String addTokenToUrl(String url, Token cwToken, int s) {
        boolean hasAppendPram = false;
        if (cwToken == null) {
            return s >= 0 ? url + "?s=" + s : url;
        }
        String uid = cwToken.uid + "";
        List<Token.TokenBean> cwTokenToken = cwToken.token;
        List<String> videoAuthInfo = catalog.videoAuthInfo;
        if (cwTokenToken != null && cwTokenToken.size() > 0 && videoAuthInfo != null && videoAuthInfo.size() > 0) {
            String streamToken = url;
            for (int i = 0; i < videoAuthInfo.size(); i++) {
                String authInfo = videoAuthInfo.get(i);
                if (authInfo.contains("stream")) {
                    for (int j = 0; j < cwTokenToken.size(); j++) {
                        Token.TokenBean tokenBean = cwTokenToken.get(j);
                        if (authInfo.equals(tokenBean.domain)) {
                            String dur = tokenBean.dur;
                            String token = "" + tokenBean.token;
                            String base = "" + tokenBean.base;
                            streamToken += "?uid=" + uid + "&due=" + dur + "&base=" + base + "&token=" + token;
                            if (s >= 0) {
                                streamToken += "&s=" + s;
                            }
                            hasAppendPram = true;
                        }
                    }
                }
            }
            url = streamToken;
        }
        // Falls back to a bare offset when no token entry matched, so the start second is not
        // lost.
        if (!hasAppendPram && s >= 0) {
            url += "?s=" + s;
        }
        return url;
    }

    private boolean networkReceiverHasInit = false;
    private boolean isNetConnected = false;

    /**
     * Stream load with an offset; local loads pass no URL or token and s = -1, since the offset is
     * applied later by the buffering listener.
     */
    private void loadWebAudio(String flvUrl, Token cwToken, int currentTime) {
        loadAudio(flvUrl, cwToken, null, currentTime);
    }

    private void loadLocalAudio(String flvPath) {
        loadAudio(null, null, flvPath, -1);
    }

    /**
     * Shared loader under the connection lock. With no local path, it registers the network
     * receiver on first use and builds a token URL. It then hands the path to the player, shows
     * the pause icon and restarts the five-second record loop.
     */
    private void loadAudio(String flvUrl, Token cwToken, String flvPath, int s) {
        synchronized (connection) {
            if (playTasker == null) {
                return;
            }

            // 没有本地路径时从网络加载
            if (TextUtils.isEmpty(flvPath)) {
                // The network receiver is only needed for streamed playback, so it is registered
                // lazily on the first network load and only once.
                if (!networkReceiverHasInit) {
                    netWorkReceiver = new NetWorkReceiver();
                    netWorkReceiver.initReceiver(HtmlPlayerActivity.this, HtmlPlayerActivity
                            .this);
                    networkReceiverHasInit = true;
                }
                flvPath = addTokenToUrl(flvUrl, cwToken, s);
            }

            try {
                playTasker.loadAudio(flvPath);
            } catch (Exception e) {
                // 加载语音文件错误
                ToastUtils.showToastInUIQueue("音频文件错误！");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    imgPlay.setImageResource(R.mipmap.audio_pause_file);
                }
            });

            // Clears any pending record tick before scheduling a new one, so only one five-second
            // loop runs per load.
            if (handler.hasMessages(MSG_CAL_LRC)) {
                handler.removeMessages(MSG_CAL_LRC);
            }
            sendParseLearnRecordsMessage();
        }
    }

    /**
     * Reads a stream fully in 1024-byte chunks and decodes it as UTF-8; a null stream or any read
     * error gives an empty string.
     */
    public static String decodeUTF8String(InputStream in) {
        if (in == null) {
            return "";
        }
        String result = "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, len);
            }
            byte[] byteArray = out.toByteArray();
            result = new String(byteArray, "utf-8");
        } catch (Exception e) {
            return "";
        }
        return result;
    }

    /**
     * 主要是为了加载css文件
     */
    public String convertHtmlData(InputStream inputStream) {
        // Reads the page as UTF-8 and applies the HTML rewrites below.
        String htmlData = decodeUTF8String(inputStream);
        return convertHtmlData(htmlData);
    }

    /**
     * Rewrites page HTML for the app. Before each "</head>", it adds two stylesheets and a script
     * from the app's assets. It adds a call to the page's initPlay() before the first "</body>",
     * in any case, and removes all width="digits" attributes, e.g. '<img width="640">' becomes
     * '<img >'.
     */
    public String convertHtmlData(String htmlData) {
        String cssPath = "file:///android_asset/"; // css文件所在的文件夹
        String cssText = new StringBuilder().append("<link href=\"" + cssPath + "theme.css\" " +
                "rel=\"stylesheet\" "
                + "type=\"text/css\" />").append("<link href=\"" + cssPath + "layouts_mobile.css\" " +
                "rel=\"stylesheet\" type=\"text/css\" />").append("<script type=\"text/javascript\" " +
                "src=\"" + cssPath + "comm.js\" charset=\"UTF-8\"/></script>").append("</head>").toString();
        String convert = htmlData.replace("</head>", cssText);
        String call = "<script type=\"text/javascript\">initPlay();</script>";
        convert = convert.replaceFirst("(?i)</body>", call + "</body>");
        convert = convert.replaceAll("width=\"\\d+\"", "");
        return convert;
    }

    /**
     * Handler message that drives the record loop; SAVE_LEARN_TIME_DURATION is both the tick
     * interval and the seconds credited per tick.
     */
    public static final int MSG_CAL_LRC = 2;
    private static final int SAVE_LEARN_TIME_DURATION = 5;
    private LearnRecordDBHelper dbHelper = null;
    private String userId;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAL_LRC:
                    parseLearnRecords();
                    break;
            }
        }
    };
    private boolean isStart;

    /**
     * Reads launch extras; the courseware extra must be present, since its fields are read
     * directly.
     */
    private void receiveIntent() {
        classId = getIntent().getStringExtra("class_id");
        Courseware courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        coursewareName = courseware.coursewareName;
        coursewareId = courseware.tenantCoursewareId;
        coursewareType = courseware.coursewareType;
        moduleUserId = courseware.moduleUserId;
        initItemId = getIntent().getStringExtra("courseware_item_id"); // 由入口传入，可能为空
        coursewareItemName = getIntent().getStringExtra("courseware_item_name");
        // Saved play position in milliseconds; getInitItemPosition turns it into seconds once,
        // then clears it.
        playRecordedTime = getIntent().getIntExtra("last_play_time", 0);
    }

    private int playRecordedTime;

    /**
     * Returns the index of the first catalog item with an href that matches the requested item id,
     * or simply the first such item when no id was given. Only when nothing matches does it set
     * the start offset, from the saved time or the item start, and fall back to index 0.
     */
    private int getInitItemPosition() {
        List<HtmlCatalogItem> items = catalog.coursewareCata;
        if (items == null) {
            return 0;
        }
        for (int i = 0; i < items.size(); i++) {
            HtmlCatalogItem item = items.get(i);
            if (item != null && !StringUtils.isEmpty(item.href)) {
                if (StringUtils.isEmpty(initItemId) || initItemId.equals(item.id)) {
                    return i;
                }
            }
        }
        // E.g. a saved time of 125000 ms gives currentTime 125 and clears the saved time, so it is
        // applied only once.
        if (playRecordedTime == 0 && !hasSeektoProgress) {
            currentTime = (int) (startTime / 1000);
        } else {
            currentTime = playRecordedTime / 1000;
            playRecordedTime = 0;
        }
        return 0;
    }

    private void showPlayer() {
        playerView.setVisibility(View.VISIBLE);
        lectureTitleView.setVisibility(View.VISIBLE);
    }

    private void hidePlayer() {
        playerView.setVisibility(View.GONE);
        lectureTitleView.setVisibility(View.GONE);
    }

    /**
     * 返回已下载条目的本地路径，未下载时返回空串
     */
    private String checkItemHasDownload(String itemId) {
        // Path of the finished download for this user, courseware and item, or "" if the item is
        // not downloaded.
        String userId = BaseApplication.getInstance().getUserData().id;
        CwDownloadTask dfi = CwDownloadService.getDownloadManager().getFinishTask(userId,
                coursewareId, itemId);
        if (dfi != null) {
            return dfi.getFilePath();
        }
        return "";
    }

    private HtmlCatalogItem coursewareItem;

    /**
     * Opens a catalog item. Re-opening the playing item, unless it completed, only resumes audio.
     * Otherwise it takes the start second from the saved play record, or 0 after completion, stops
     * the player and checks for a download. Then it loads a plain page or the synced page and
     * track.
     */
    public void loadContent(HtmlCatalogItem item) {
        if (item == null){
            return;
        }
        if (!TextUtils.isEmpty(currentItemId) && currentItemId.equals(item.id) && !isCompletion) {
            if (playTasker != null) {
                if (playTasker.isPlaying()) {
                    return;
                } else {
                    playTasker.startAudio();
                    imgPlay.setImageResource(R.mipmap.audio_pause_file);
                    return;
                }
            }
        } else {
            coursewareItem = item;
            coursewareItemId = item.id;
            // 重新加载内容时，更新播放时长
            if (isCompletion) {
                currentTime = 0;
                isCompletion = false;
            } else {
                // Saved positions are in milliseconds, e.g. 93500 gives currentTime 93.
                CwsPlayRecord playRecord = LearnRecordDBHelper.getInstance()
                        .queryItemPlayRecord(userId, coursewareId + "",
                                item.id);
                if (playRecord != null) {
                    currentTime = playRecord.getLastPlatingTime() / 1000;
                } else {
                    currentTime = 0;
                }
            }
        }
        if (playTasker != null) {
            playTasker.pauseAudio();
            playTasker.stopAudio();
        }
        // Downloaded items keep their files beside the track, so the folder is the path up to the
        // last slash, e.g. "/x/cw/a.flv" gives "/x/cw".
        flvLocalPath = checkItemHasDownload(item.id);
        isFlvExit = !TextUtils.isEmpty(flvLocalPath);
        if (isFlvExit) {
            localFolderPath = flvLocalPath.substring(0, flvLocalPath.lastIndexOf("/"));
        }
        lastTime = 0;
        setTitleAndBackspace(item.title);
        coursewareItemId = item.id;

        if (item.href != null) {
            if (ASSET_TYPE_LINK.equals(item.assetType)) { // 如果该条目是普通网页，只加载html数据，不解析之
                hidePlayer();
                isOnlyHaveHtml = true;
                currentItemId = item.id;
                // Link items need the bound player here, which is why loading starts only after
                // the service connects.
                playTasker.resetTimer();
                loadHtmlData(catalogBaseUrl, item.href);
                setFeedBackData(getFeedBackData());
            } else if (ASSET_TYPE_VIDEO.equals(item.assetType)) {
                showPlayer();
                // Record ticks stop and the page time is saved before switching, so time is not
                // credited to the wrong item.
                handler.removeMessages(MSG_CAL_LRC);
                saveHtmlRecord();
                isOnlyHaveHtml = false;
                isSelectedItem = true;
                // Re-arms the one-time seek for downloaded audio, and isSelectedItem makes
                // initAndLoadAudio reload even when the track URL is the same.
                isInitStartAudio = true;
                loadHtmlAndFlvData(catalogBaseUrl + item.href, item.id, item.startTime, item.endTime,
                        item.orderLabel + " " + item.title);
            }
        }
    }

    private int lastTime;

    /**
     * Loads one page, marking it LOADED until its script calls back. Downloaded pages are read
     * from the local folder by network file name. Others are fetched, and both are rewritten and
     * shown with the remote folder as base URL so relative links resolve there.
     */
    private void loadHtmlData(String baseUrl, String href) {
        htmlStatus = STATUS_LOADED;
        currentHtmlUrl = baseUrl + href;
        Logger.t(TAG).i(currentHtmlUrl);
        htmlBaseUrl = currentHtmlUrl.substring(0, currentHtmlUrl.lastIndexOf("/") + 1);

        if (isFlvExit) {
            String netFileName = CwUtils.getNetFileName(currentHtmlUrl);
            try (FileInputStream in = new FileInputStream(new File(localFolderPath, netFileName))) {
                String html = convertHtmlData(in);
                webView.loadDataWithBaseURL(htmlBaseUrl, html, "text/html", "UTF-8", null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            OkGo.get(currentHtmlUrl).execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    String html = convertHtmlData(new ByteArrayInputStream(s.getBytes()));
                    // If the rewrite yields nothing, the page URL is loaded directly in the
                    // WebView.
                    if (StringUtils.isEmpty(html)) {
                        webView.loadUrl(currentHtmlUrl);
                    } else {
                        webView.loadDataWithBaseURL(htmlBaseUrl, html, "text/html", "UTF-8", null);
                    }
                }
            });
        }
    }

    /**
     * Starts a synced item: stores its range and label, resets the span lists and restarts record
     * syncing for the item, and fetches the learned-time string. It then parses the cue-point XML,
     * from disk or network, and loads the page for the item start.
     */
    private void loadHtmlAndFlvData(String xmlUrl, String itemId, long startTime, long endTime,
                                    String coursewareItemName) {
        currentXmlUrl = xmlUrl;
        this.startTime = startTime;
        this.endTime = endTime;
        currentItemId = itemId;
        this.coursewareItemName = coursewareItemName;
        setFeedBackData(getFeedBackData());
        recordSyncHelper.startTimeList.clear();
        recordSyncHelper.stopTimeList.clear();
        recordSyncHelper.stopSyncTask();
        recordSyncHelper.startSyncTask(userId, coursewareId, itemId);
        initRecord();
        if (isFlvExit) {
            String netFileName = CwUtils.getNetFileName(currentXmlUrl);
            try {
                flvCoreCuePoint = CoursewareCatalogParse.parseFLVCoreCuePoint(new FileInputStream(new File(localFolderPath, netFileName)));
                currentFlvUrl = flvCoreCuePoint.flvUrl;
                parseCuePointsAndLoadHtml(flvCoreCuePoint);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            requestCoreCuePoint(currentXmlUrl, new OnResponseListener<FlvCoreCuePoint>() {
                @Override
                public void onSuccess(FlvCoreCuePoint cuePoint, String xml) {
                    flvCoreCuePoint = cuePoint;
                    currentFlvUrl = flvCoreCuePoint.flvUrl;
                    parseCuePointsAndLoadHtml(flvCoreCuePoint);
                }
            });
        }
    }

    /**
     * Fetches the cue-point XML, parses it, and passes both the parsed result and the raw text to
     * the listener.
     */
    private void requestCoreCuePoint(String url, final OnResponseListener<FlvCoreCuePoint> listener) {
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                FlvCoreCuePoint flvCoreCuePoint = CoursewareCatalogParse.parseFLVCoreCuePoint(
                        new ByteArrayInputStream(s.getBytes()));
                listener.onSuccess(flvCoreCuePoint, s);
            }
        });
    }

    /**
     * Picks the page to show at the item start: with start 0, the first navigation cue. Otherwise,
     * the last navigation cue starting at or before it. E.g. navigation cues at 0, 60000 and
     * 120000 with start 90000 give the page at 60000.
     */
    public void parseCuePointsAndLoadHtml(FlvCoreCuePoint flvCoreCuePoint) {
        List<CuePoint> items = flvCoreCuePoint.items;
        if (items == null) {
            return;
        }
        int end = currentXmlUrl.lastIndexOf("/");
        htmlBaseUrl = currentXmlUrl.substring(0, end + 1);
        String href = null;
        for (int i = 0; i < items.size(); i++) { // 遍历cue point找到要加载的html
            CuePoint cuePoint = items.get(i);
            String type = cuePoint.type;
            if ("navigation".equals(type)) {
                if (this.startTime == 0) {
                    href = cuePoint.parameterValue;
                    break;
                } else {
                    if (cuePoint.startTime > this.startTime) {
                        break;
                    }
                    href = cuePoint.parameterValue;
                }
            }
        }
        if (href != null) {
            loadHtmlData(htmlBaseUrl, href);
        }
    }

    /**
     * Page calls use javascript: URLs; the href is escaped so it stays inside the single-quoted
     * literal.
     */
    public void scrollToCuePoint(String href) {
        webView.loadUrl("javascript:setScroll('" + escapeJsString(href) + "')");
    }

    /**
     * Highlights a cue in the page and remembers it, so the next event can clear it first.
     */
    public void setCurrentCuePoint(String href) {
        webView.loadUrl("javascript:setAct('" + escapeJsString(href) + "')");
        curCuePointId = href;
    }

    public void cancleCurrentCuePoint(String href) {
        webView.loadUrl("javascript:unSetAct('" + escapeJsString(href) + "')");
    }

    /**
     * 转义为单引号javascript字符串内容
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '#' || c == '_' || c == '-' || c == '.' || c == ' ') {
                sb.append(c);
            } else {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Updates the page for a position in milliseconds. Inside the item's range, it acts on the
     * last cue reached: navigation switches pages when sync is on, and an event is highlighted
     * once its page has finished init. Past the range, it moves to the catalog item on the same
     * track that covers the position.
     */
    public void showNextCuePoint(long progress) {
        if (flvCoreCuePoint == null) {
            return;
        }
        // Taken when endTime is -1 and progress is at or past startTime, or whenever progress is
        // below endTime.
        if (progress >= startTime && endTime == -1 || progress < endTime) { // 在当前课件范围内
            List<CuePoint> items = flvCoreCuePoint.items;

            String href = "";
            String type = "";
            String id = "";
            // Walks cues in order up to the position: type and id come from the last cue reached,
            // and href from the last navigation cue reached.
            for (int i = 0; i < items.size(); i++) {
                CuePoint cuePoint = items.get(i);
                if (progress < cuePoint.startTime) {
                    break;
                }
                type = cuePoint.type;
                id = cuePoint.parameterValue;

                if ("navigation".equals(type)) {
                    href = cuePoint.parameterValue;
                }
            }
            // Same cue as last time means nothing to do, so each cue is acted on once until the id
            // changes or is cleared.
            if (id.equals(curCuePointId)) {
                return;
            }
            if ("navigation".equals(type)) {
                curCuePointId = id;
                if (checkSync.isChecked()) {
                    if (!currentHtmlUrl.equals(htmlBaseUrl + href)) {
                        loadHtmlData(htmlBaseUrl, href);
                    }
                }
            } else if ("event".equals(type)) {
                // Events are highlighted only on their own page once it has finished init;
                // otherwise that page is loaded unless one is already loading.
                if (currentHtmlUrl.equals(htmlBaseUrl + href)) {
                    if (htmlStatus == STATUS_END) {
                        if (!StringUtils.isEmpty(curCuePointId)) {
                            cancleCurrentCuePoint(curCuePointId);
                        }
                        setCurrentCuePoint(id);
                        if (checkSync.isChecked()) {
                            scrollToCuePoint("#" + id);
                        }
                    }
                } else {
                    if (htmlStatus != STATUS_LOADED) {
                        loadHtmlData(htmlBaseUrl, href);
                    }
                }

            }
        } else { // 超出课件范围内
            // Finds the last catalog item on the same cue-point XML whose start is at or before
            // the position, i.e. the one now playing.
            List<HtmlCatalogItem> coursewareCata = catalog.coursewareCata;
            String orderLabel = "";
            String id = null;
            long startTime = 0;
            long endTime = -1;
            for (int i = 0; i < coursewareCata.size(); i++) {
                HtmlCatalogItem item = coursewareCata.get(i);
                String href = item.href;
                if (currentXmlUrl.equals(catalogBaseUrl + href) && progress >= item.startTime) {
                    id = item.id;
                    startTime = item.startTime;
                    endTime = item.endTime;
                    orderLabel = item.orderLabel + " " + item.title;
                }
            }
            if (id != null) {
                if (dbHelper != null) {
                    String userId = BaseApplication.getInstance().getUserData().id;
                    // The item being left is stored as complete before the switch.
                    dbHelper.saveScoCompleteStatus(moduleUserId, userId,coursewareId, currentItemId, 1); // 保存完成状态
                }

                // Switching items on the same track keeps audio running; toOtherHtml keeps the
                // jump out of the span lists.
                htmlStatus = STATUS_START;
                toOtherHtml = true;
                loadHtmlAndFlvData(currentXmlUrl, id, startTime, endTime, orderLabel);
            }

        }
    }

    /**
     * Builds the catalog dialog once, on first use, after the catalog has loaded, then marks the
     * playing item and shows it.
     */
    public void showCatalogDialog() {
        FragmentManager fm = getSupportFragmentManager();
        if (dialog == null) {
            if (catalog == null) {
                return;
            }
            List<HtmlCatalogItem> coursewareCata = catalog.coursewareCata;
            dialog = HtmlCatalogDialog.newInstance(classId, String.valueOf(coursewareId), coursewareCata);
        }
        dialog.setIsPlayItemId(coursewareItemId);
        if (!isDestroyed()) {
            dialog.show(fm, "");
        }
    }

    /**
     * One five-second tick: while playing, it credits five seconds of study, saves the time spans
     * and play position, and opens a new span at the current second. It always schedules the next
     * tick, even after an exception, so the loop runs until its messages are removed.
     */
    protected void parseLearnRecords() {
        if (dbHelper == null) {
            return;
        }

        try {
            if (playTasker != null && playTasker.isPlaying()) {
                String userId = BaseApplication.getInstance().getUserData().id;
                // 保存时长
                dbHelper.saveScoLearnDuration(userId, moduleUserId, coursewareId, currentItemId,
                        SAVE_LEARN_TIME_DURATION, 0);

                // 保存时间戳(当前播放时间)
                saveTimeSpan();
                recordSyncHelper.startTimeList.add(lastTime / 1000);
            }

            sendParseLearnRecordsMessage();
        } catch (Exception e) {
            sendParseLearnRecordsMessage();
        }
    }

    protected void sendParseLearnRecordsMessage() {
        if (handler == null) {
            return;
        }
        // 定时保存学习时长
        Message msg = handler.obtainMessage(MSG_CAL_LRC);
        handler.sendMessageDelayed(msg, SAVE_LEARN_TIME_DURATION * 1000);
    }

    /**
     * Closes the open span at the current second and merges the span lists with the stored span
     * string or the fetched one. It caps the duration at the item length: e.g. start 60000 and end
     * 180000 give 120 s, and with end -1 and a 300000 ms track, 240 s. It then stores the span
     * record and position.
     */
    private void saveTimeSpan() {
        if (playTasker == null || playTasker.getDuration() <= 0) {
            return;
        }
        recordSyncHelper.stopTimeList.add(lastTime / 1000);
        String userId = BaseApplication.getInstance().getUserData().id;
        CwsTimeRecord timeRecord = dbHelper.getItemTimeRecord(userId, coursewareId, currentItemId, 0);
        String timeSpan;
        if (timeRecord == null || StringUtils.isEmpty(timeRecord.getTimeSpan())) {
            timeSpan = LearnTimeCulation.getTimeSpan(learnTimeString, recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
        } else {
            String recordTimeSpan = LearnTimeCulation.getTimeSpan(timeRecord.getTimeSpan(), recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
            timeSpan = LearnTimeCulation.getTimeSpan(recordTimeSpan, learnTimeString);
        }
        if (timeSpan == null) {
            return;
        }
        int maxDuration = 0;
        if (endTime != -1) {
            maxDuration = (int) (endTime - startTime) / 1000;
        } else if (endTime == -1) {
            maxDuration = (int) (playTasker.getDuration() / 1000) - (int) (startTime / 1000);
        }
        // 将播放记录保存到数据库
        if (dbHelper != null) {
            // A play position is stored only for synced items that have played past zero.
            if (flvCoreCuePoint != null && lastTime > 0) {
                dbHelper.savePlayRecord(userId, coursewareId, coursewareName, coursewareType, currentItemId,
                        moduleUserId, 0, lastTime);
            }
        }

        dbHelper.saveTimeRecord(userId, coursewareId, currentItemId, timeSpan,
                maxDuration, lastTime / 1000, 0);
    }

    /**
     * Only for plain-page items: the page time from firstEnterTime to now is synced at once when
     * online, or stored locally for later.
     */
    private void saveHtmlRecord() {
        if (isOnlyHaveHtml) {
            if (NetUtils.isConnected()) {
                recordSyncHelper.syncOnlyHaveHtmlCourseware(-1, coursewareId, currentItemId,
                        firstEnterTime, System.currentTimeMillis());
            } else {
                dbHelper.saveHtmlReacordStatus((int) coursewareId, currentItemId, firstEnterTime,
                        System.currentTimeMillis());
            }
        }
    }

    /**
     * Runs on a new thread, so the submit stays off the UI thread; callers sleep briefly after
     * starting it.
     */
    public void toSubmitSurplusRecourd() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordSyncHelper.submitSurplusRecourd();
            }
        }).start();
    }

    /**
     * Fetches the stored learned-time string asynchronously; saveTimeSpan uses it once it arrives,
     * and an empty string until then.
     */
    private void initRecord() {
        recordSyncHelper.getLearnTimeString(new OnResponseListener<String>() {
            @Override
            public void onSuccess(String s, String xml) {
                learnTimeString = s;
            }
        });
    }

    private String learnTimeString = "";

    /**
     * Bridge object for page scripts. Its initPlay marks the page ready for cue highlighting,
     * stamps the viewing start time, and starts audio for the current track.
     */
    private class WebviewModel {
        @JavascriptInterface
        public void initPlay() {
            htmlStatus = STATUS_END;
            firstEnterTime = System.currentTimeMillis();
            initAndLoadAudio(currentFlvUrl);
        }
    }

    private boolean isWifiUsed = false;

    private void showWifiIsNotUesdDialog(DialogUtils.OnDialogListener2 listener2) {
        DialogUtils.showDialog(this, "提醒", "wifi已断开，继续播放会消耗流量！", "继续播放", "停止播放",
                listener2);
    }

    /**
     * Network callbacks keep the connection flags; switching to mobile data pauses streamed
     * playback and asks before continuing.
     */
    @Override
    public void onWifiConnected() {
        isWifiUsed = true;
        isNetConnected = true;
    }

    @Override
    public void onWifiNotConnected() {
        isWifiUsed = false;
    }

    @Override
    public void on3GConnected() {
        isNetConnected = true;
        isWifiUsed = false;
        // Downloaded items play from disk, so the mobile-data prompt is only shown while
        // streaming.
        if (!isFlvExit) { // 从网络上加载时
            if (playTasker != null && playTasker.isPlaying()) {
                playTasker.pauseAudio();
            }
            showWifiIsNotUesdDialog(new DialogUtils.OnDialogListener2() {
                @Override
                public void onPositiveActionClicked(Dialog dialog) {
                    playTasker.startAudio();
                    imgPlay.setImageResource(R.mipmap.audio_pause_file);
                    dialog.dismiss();
                }

                @Override
                public void onNegativeActionClicked(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onNotConnected() {
        isNetConnected = false;
    }

    @Override
    public void setPresenter(HtmlPlayerContract.Presenter presenter) {

    }
}
