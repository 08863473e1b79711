/*
 * Plays the audio track of FLV courseware items through a bound IjkPlayerService and records how
 * long and where the user listened. Once the service connects, startFlvCwPlay loads the catalog:
 * from ACache when offline, or online by initialising the courseware and then requesting a token
 * and the catalog XML in parallel. The parsed catalog becomes a FlashCatalogRes list, and
 * loadFlvData picks an item and resolves either a finished download or a streaming URL before
 * initAudio hands it to the player. A Handler fires every five seconds while the activity lives to
 * save learn duration and time spans. The progress listener keeps lastTime and the start/stop
 * second lists in RecordSyncHelper that those saves read. RxBus events ask to play or download
 * another item, and playback calls wait on the service binding because initAudio does nothing
 * while playTasker is null.
 */
package cn.com.telnevan.i.activity.cws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.FeedBackBean;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalog;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.FlashCatalogRes;
import cn.com.telnevan.i.bean.my_study.cws.FlashResource;
import cn.com.telnevan.i.bean.my_study.cws.Token;
import cn.com.telnevan.i.contract.FlashPlayerContract;
import cn.com.telnevan.i.courseware.CoursewareCatalogParse;
import cn.com.telnevan.i.courseware.CoursewarePlayHelper;
import cn.com.telnevan.i.courseware.FlvCatalogDialog;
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
import cn.com.telnevan.i.dao.CwsPlayRecord;
import cn.com.telnevan.i.dao.CwsTimeRecord;
import cn.com.telnevan.i.event.cws.FlvDownloadEvent;
import cn.com.telnevan.i.event.cws.FlvPlayEvent;
import cn.com.telnevan.i.event.cws.OpenFeedBackEvent;
import cn.com.telnevan.i.model.my_study.FlashCwModle;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.service.IjkPlayerService;
import cn.com.telnevan.i.utils.ACache;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.ToastUtils;
import cn.com.telnevan.i.view.MultiStatusLayout;

import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;
import com.rey.material.app.Dialog;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Ijk播放flv文件
 */
public class FlashPlayerActivity extends BaseActivity implements FlashPlayerContract.View, OnNetChangeListener {

    /**
     * Tag passed to Logger for this activity's log lines.
     */
    private static String TAG = "FlashPlayerActivity";
    Toolbar toolbar;
    ImageView btnPlay;
    SeekBar seekBar;
    TextView txtCurTime;
    TextView txtTotalTime;

    /**
     * These courseware fields are filled once from the launching intent in receiveIntent and are
     * reused for download records, play records and cache keys.
     */
    private String classId;
    private String coursewareName;
    private long coursewareId;
    private int coursewareType;
    private long moduleUserId;

    /**
     * Item id from the intent that picks the first item to play; when empty, getFlashCatalogItem
     * takes the first item that has a refId.
     */
    private String initItemId = "";
    MultiStatusLayout multiStatusLayout;
    FlashPlayerContract.Presenter presenter;
    /**
     * 当前课件条目index
     */
    private String currentItemId = "";
    /**
     * Set to the current item's refId on each new item load.
     */
    private String mediaId = "";

    /**
     * When true, the next jump in reported position is taken as the new lastTime instead of being
     * smoothed, and the flag is then cleared in updateProgress.
     */
    private boolean isSelectedItem = false;
    /**
     * flv文件已下载
     */
    private boolean isFlvExist = false;
    /**
     * Catalog entries built by buildCatalogData; null when no catalog could be read or parsed.
     */
    private List<FlashCatalogRes> flashCatalogRes;
    /**
     * Displayed position in milliseconds; updateProgress smooths it, and it feeds the seek bar,
     * the clock text and every saved record.
     */
    private int lastTime;
    /**
     * Built in initFormat; renders millisecond values as an HH:mm:ss clock.
     */
    private SimpleDateFormat format;
    /**
     * Player service taken from the binder; null until onServiceConnected and again after
     * doUnbindService.
     */
    private IjkPlayerService.PlayTasker playTasker;
    /**
     * Result of bindService, checked so unbindService is only called after a successful bind.
     */
    private boolean mIsBound;
    /**
     * Set after a user seek so the next position jump is accepted as real rather than smoothed.
     */
    private boolean hasSeektoProgress;
    /**
     * Holds the start and stop second lists that saveTimeSpan turns into a time span, and runs the
     * per-item sync task.
     */
    private RecordSyncHelper recordSyncHelper;
    private String userId;
    View playerView;
    TextView txtLectureTitle;
    /**
     * Catalog dialog created lazily in showCatalogDialog; downloadFlv also updates an item's
     * status through it.
     */
    private FlvCatalogDialog dialog;
    /**
     * Token from CoursewarePlayHelper.loadToken; null until that request succeeds, in which case
     * addTokenToUrl returns an empty path.
     */
    private Token cwToken;
    /**
     * flv本地保存路径
     */
    private String flvLocalPath;
    /**
     * Streaming path resolved by FlashCwModle.getFlvPath for the current item.
     */
    private String flvUrl;
    /**
     * Resume position in milliseconds from the intent extra "last_play_time"; loadFlvData uses it
     * for one item only and then clears it.
     */
    private int playRecordedTime;

    /**
     * Message id of the five-second record loop run by the handler.
     */
    public static final int MSG_CAL_LRC = 3;
    /**
     * 保存学习时长,间隔5秒
     */
    private static final int SAVE_LEARN_TIME_DURATION = 5;
    /**
     * 从进度条获取初始化时间, 作为时间起点
     */
    public int currentTime;
    /**
     * Allows one seek to currentTime for a local file, done on the first buffering callback;
     * loadFlvData sets it again for each new item.
     */
    private boolean isInitStartAudio = true;
    TextView tv_speed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: recordSyncHelper and the intent data must exist before initView builds
        // the feedback data, and the service is bound last because its connection callback starts
        // playback.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_player);
        recordSyncHelper = new RecordSyncHelper();
        userId = BaseApplication.getInstance().getUserData().id;
        receiveIntent();
        initView();
        doBindService();
        initRxBus();
    }

    private void initRxBus() {
        // Play events arrive on the main thread; pending records are submitted on a background
        // thread and a 200 ms pause gives that submit a head start before a new item is loaded.
        subPlay = RxBus.getDefault().toObserverable(FlvPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FlvPlayEvent>() {
                    @Override
                    public void call(FlvPlayEvent flvPlayEvent) {
                        toSubmitSurplusRecourd();
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        loadFlvData(flvPlayEvent.catalogRes);
                    }
                });

        // Download events are likewise handled on the main thread and passed straight to
        // downloadFlv.
        subDownload = RxBus.getDefault().toObserverable(FlvDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<FlvDownloadEvent>() {
                    @Override
                    public void call(FlvDownloadEvent flvDownloadEvent) {
                        downloadFlv(flvDownloadEvent.catalogRes);
                    }
                });
    }

    /**
     * Kept so onDestroy can unsubscribe both RxBus listeners.
     */
    private Subscription subPlay, subDownload;

    @Override
    protected void onDestroy() {
        // Removing pending MSG_CAL_LRC messages ends the record loop, which otherwise reschedules
        // itself forever; the network receiver is unregistered only if initAudio registered it.
        super.onDestroy();
        subPlay.unsubscribe();
        subDownload.unsubscribe();
        handler.removeMessages(MSG_CAL_LRC);
        doUnbindService();
        if (netWorkReceiver!=null&&networkReceiverHasInit)
            netWorkReceiver.unRegisterReceiver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu provides the catalog action handled below.
        getMenuInflater().inflate(R.menu.menu_flash_player, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The catalog action opens the item list dialog; other items fall through to the default
        // handling.
        if (item.getItemId() == R.id.action_catalog) {
            showCatalogDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(FlashPlayerContract.Presenter presenter) {
        // Stores the presenter handed over through the contract.
        this.presenter = presenter;
    }

    @Override
    public void setTitleAndBackspace(String title) {
        // Called for every new item from loadFlvData; it replaces the plain finish listener set in
        // initView with one that submits remaining records and waits 200 ms before closing.
        if (this.toolbar != null) {
            this.toolbar.setTitle(title);
            toolbar.setNavigationIcon(R.mipmap.ic_arrow_back_white_24dp);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back submits remaining records, waits 200 ms for the background submit to start, then
        // finishes before the event still goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                toSubmitSurplusRecourd();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Pauses playback so the bound service stops producing audio as the screen closes.
        if (playTasker != null && playTasker.isPlaying()) {
            playTasker.pauseAudio();
        }
        super.finish();
    }


    private void initFormat() {
        // Recreated on each startFlvCwPlay call; the formatted values are millisecond positions,
        // not wall-clock times.
        format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Asia/BeiJing"));
    }

    /**
     * One feedback object reused and refreshed by getFeedBackData whenever the item changes.
     */
    FeedBackBean feedBackBean = new FeedBackBean();

    /**
     * Guards the network receiver so initAudio registers it only once and onDestroy only
     * unregisters a registered one.
     */
    private boolean networkReceiverHasInit = false;

    private void initView() {
        // Views are looked up once here; the listeners below depend on playTasker, which may still
        // be null at this point.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        btnPlay = (ImageView) findViewById(R.id.img_play);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        txtCurTime = (TextView) findViewById(R.id.txtCurTime);
        txtTotalTime = (TextView) findViewById(R.id.txtTotalTime);
        multiStatusLayout = (MultiStatusLayout) findViewById(R.id.multi_status_layout);
        playerView = findViewById(R.id.layout_flv_player);
        txtLectureTitle = (TextView) findViewById(R.id.txt_lecture_title);
        tv_speed = (TextView) findViewById(R.id.tv_speed);

        tv_speed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speed cycles in 0.5 steps up to 2.0 and then wraps back to 0.5. For example the
                // label "1.5×" parses to 1.5 and becomes 2.0, while "2.0×" becomes 0.5. The label
                // itself stores the state, so it must start as a number followed by ×.
                float f = Float.parseFloat(tv_speed.getText().toString().replace("×", "").trim());
                float v;
                if (f >= 2.0) {
                    v = 0.5f;
                } else {
                    v = 0.5f + f;
                }
                tv_speed.setText(v + "×");
                // The label changes even before the service is bound; the player only receives the
                // speed when playTasker exists.
                if (playTasker != null) {
                    playTasker.setSpeed(v);
                }
            }
        });

        // The play button toggles between pause and play through changePlayStatus.
        findViewById(R.id.img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play();
            }
        });
        setSupportActionBar(toolbar);
        // Opening feedback pauses playback and sets the play icon so audio does not run behind the
        // feedback screen.
        addFeedBackButton(getFeedBackData(), new OpenFeedBackEvent() {
            @Override
            public void onClick() {
                if (playTasker != null && playTasker.isPlaying()) {
                    playTasker.pauseAudio();
                    btnPlay.setImageResource(R.mipmap.audio_play_file);
                }

            }
        });
        // Initial back handler; setTitleAndBackspace replaces it once an item loads.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The bar stays disabled until a progress or buffering callback enables it, so no seek is
        // possible before a duration is known.
        seekBar.setProgress(0);
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A local file can seek inside the player in milliseconds. A stream is instead
                // reloaded from a start second: progress 125400 gives currentTime 125, and
                // initAudio requests the URL with s=125.
                int progress = seekBar.getProgress();
                if (isFlvExist) {
                    playTasker.setSeekTo(progress);
                    btnPlay.setImageResource(R.mipmap.audio_pause_file);
                } else {
                    seekBar.setProgress(progress);
                    currentTime = progress / 1000;
                    initAudio(cwToken, flvUrl);
                }
                // Marks the jump as user-made so updateProgress adopts the new position instead of
                // creeping toward it.
                hasSeektoProgress = true;
            }
        });

        // Retry from the no-network state reruns the whole catalog load.
        multiStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFlvCwPlay();
            }
        });
    }

    public void play() {
        // Ignored until the service is bound.
        if (playTasker != null)
            changePlayStatus();
    }

    private FeedBackBean getFeedBackData() {
        // The feedback name joins courseware and item titles, for example "Course-Lesson 1".
        feedBackBean.coursewareId = "" + coursewareId;
        feedBackBean.coursewareName = coursewareName + "-" + coursewareItemName;
        return feedBackBean;
    }

    private void downloadFlv(final FlashCatalogRes flashCatalogRes) {
        // Builds a download record for one catalog item. If the item has no resolved stream URL
        // yet, the XML descriptor is resolved first. addCwDownloadTask returning false means the
        // item was already queued, which shows a different toast.
        String userId = BaseApplication.getInstance().getUserData().id;
        final CwDownloadInfo cwDownloadInfo = new CwDownloadInfo();
        cwDownloadInfo.setUserId(userId);
        cwDownloadInfo.setClassId(classId);
        cwDownloadInfo.setModuleUserId(moduleUserId);
        cwDownloadInfo.setCoursewareName(coursewareName);
        cwDownloadInfo.setCoursewareId(coursewareId);
        cwDownloadInfo.setCoursewareType(coursewareType);
        cwDownloadInfo.setItemId(flashCatalogRes.item.id);
        cwDownloadInfo.setItemTitle(flashCatalogRes.item.title);
        cwDownloadInfo.setTaskType(CwDownloadManager.CW_TYPE_FLASH);
        if (TextUtils.isEmpty(flashCatalogRes.flvUrl)) {
            // The resolved URL is not stored on the item here; loadFlvData stores it only when the
            // item is played.
            FlashCwModle.getFlvPath(catalogBaseUrl + flashCatalogRes.res.fileHref, new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    cwDownloadInfo.setUrl(s);
                    if (CwDownloadService.getDownloadManager().addCwDownloadTask(cwDownloadInfo)) {
                        dialog.notifyItemStatusChange(flashCatalogRes.item.id, CwDownloadManager.STATUS_DOWNLOAD);
                        ToastUtils.showToastInUIQueue(R.string.str_add_download);
                    } else {
                        ToastUtils.showToastInUIQueue(R.string.str_has_add_download);
                    }
                }
            });
        } else {
            cwDownloadInfo.setUrl(flashCatalogRes.flvUrl);
            if (CwDownloadService.getDownloadManager().addCwDownloadTask(cwDownloadInfo)) {
                dialog.notifyItemStatusChange(flashCatalogRes.item.id, CwDownloadManager.STATUS_DOWNLOAD);
                ToastUtils.showToastInUIQueue(R.string.str_add_download);
            } else {
                ToastUtils.showToastInUIQueue(R.string.str_has_add_download);
            }
        }
    }

    /**
     * 开始音频播放，分网络与本地播放
     */
    private void initAudio(Token token, String flvUrl) {
        // Locks on the same object as doUnbindService so playTasker cannot be cleared halfway
        // through loading.
        synchronized (connection) {
            // Before the service connects there is nothing to load into, and the call returns
            // silently.
            if (playTasker == null) {
                return;
            }

            // Streaming registers the network receiver on first use so a switch to mobile data can
            // pause playback and ask the user.
            if (!isFlvExist) {
                if (!networkReceiverHasInit){
                    netWorkReceiver = new NetWorkReceiver();
                    netWorkReceiver.initReceiver(this, this);
                    networkReceiverHasInit = true;
                }
            }
            // A local file plays from its start and seeks later on buffering; a stream gets its
            // start second in the URL through currentTime.
            String audioPath = isFlvExist?flvLocalPath:addTokenToUrl(flvUrl, token,currentTime);
            try {
                playTasker.loadAudio(audioPath);
                btnPlay.setImageResource(R.mipmap.audio_pause_file);
            } catch (Exception e) {
                ToastUtils.showToastInUIQueue("音频文件错误！");
            }

            // Clearing any pending message before sending one keeps exactly one record tick queued
            // at a time.
            if (handler.hasMessages(MSG_CAL_LRC)) {
                handler.removeMessages(MSG_CAL_LRC);
            }
            sendParseLearnRecordsMessage();
            multiStatusLayout.showContent();
        }
    }

    public String addTokenToUrl(String flvUrl, Token token) {
        // Public form without a start second; -1 suppresses the s parameter.
        return addTokenToUrl(flvUrl, token, -1);
    }

    /**
     * 将token拼接到地址上
     */
    private String addTokenToUrl(String flvUrl, Token t, int s) {
        // With no token the path is an empty string. Each token entry whose domain is "stream"
        // appends a uid, due, base and token query, then "&s=" plus the start second when s is 0
        // or more, so s=83 ends the URL with "&s=83".
        if (t == null) {
            return "";
        }
        boolean completeToken = false;
        String uid = "" + t.uid;
        List<Token.TokenBean> tokens = t.token;
        if (tokens != null && tokens.size() > 0) {
            for (int i = 0; i < tokens.size(); i++) {
                Token.TokenBean tokenBean = tokens.get(i);
                if ("stream".equals(tokenBean.domain)) {
                    String due = tokenBean.dur;
                    String token = "" + tokenBean.token;
                    String base = "" + tokenBean.base;

                    String endUrl = "?uid=" + uid + "&due=" + due + "&base=" + base + "&token=" + token;
                    flvUrl += endUrl;
                    if (s >= 0) flvUrl += "&s=" + s;

                    completeToken = true;
                }
            }
        }

        // With no stream token the URL gets "?s=" followed by the currentTime field when s is 0 or
        // more, and is logged.
        if (!completeToken) {
            if (s >= 0) flvUrl += "?s=" + currentTime;
            Logger.t(TAG).i(flvUrl);
        }


        return flvUrl;

    }


    private FlashCatalogRes getFlashCatalogItem(String itemId) {
        // Returns null for a missing or empty list. With an id given, it stops at the first entry
        // with that id and a non-empty refId; with no id, at the first entry with a non-empty
        // refId. If nothing stops the loop, the last entry is returned.
        if (flashCatalogRes == null) return null;
        FlashCatalogRes f = null;
        for (int i = 0; i < flashCatalogRes.size(); i++) {
            f = flashCatalogRes.get(i);
            if (!StringUtils.isEmpty(itemId) && !itemId.equals(f.item.id)) {
                continue;
            }
            if (!StringUtils.isEmpty(f.item.refId)) {
                break;
            }
        }
        return f;
    }

    @Override
    public void onWifiConnected() {
        // Wi-Fi connect only updates the connection flags and leaves playback alone.
        isNetConnected = true;
        isWifiUsed = true;
    }

    @Override
    public void onWifiNotConnected() {
        isWifiUsed = false;
    }

    @Override
    public void on3GConnected() {
        isNetConnected = true;
        isWifiUsed = false;
        if (isFlvExist) return;
        if (playTasker!=null&&playTasker.isPlaying())
            playTasker.pauseAudio();
        showWifiIsNotUesdDialog(new DialogUtils.OnDialogListener2() {
            @Override
            public void onPositiveActionClicked(Dialog dialog) {
                playTasker.startAudio();
                btnPlay.setImageResource(R.mipmap.audio_pause_file);
                dialog.dismiss();
            }

            @Override
            public void onNegativeActionClicked(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    private void showWifiIsNotUesdDialog(DialogUtils.OnDialogListener2 onDialogListener2) {
        // Confirmation dialog with the continue and stop labels; the listener passed in decides
        // the outcome.
        DialogUtils.showDialog(FlashPlayerActivity.this, "提醒", "wifi已断开，继续播放会消耗流量！", "继续播放", "停止播放", onDialogListener2);
    }

    @Override
    protected void onPause() {
        // No work on pause, so playback and the record loop go on in the background.
        super.onPause();
    }

    @Override
    public void onNotConnected() {
        // Loss of network only clears the flag, and playback is left to the player.
        isNetConnected = false;
    }

    private boolean isNetConnected = false;
    private boolean isWifiUsed = false;

    /**
     * 接收传参
     */
    private void receiveIntent() {
        // The "courseware" extra must be present because its fields are read directly; the item id
        // and name extras may be absent, and the resume time defaults to 0.
        classId = getIntent().getStringExtra("class_id");
        Courseware courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        coursewareName = courseware.coursewareName;
        coursewareId = courseware.tenantCoursewareId;
        coursewareType = courseware.coursewareType;
        moduleUserId = courseware.moduleUserId;
        initItemId = getIntent().getStringExtra("courseware_item_id");
        coursewareItemName = getIntent().getStringExtra("courseware_item_name");
        playRecordedTime = getIntent().getIntExtra("last_play_time",0);
    }

    private NetWorkReceiver netWorkReceiver;

    private void changePlayStatus() {
        // When playing, this pauses. After completion it reloads the current item, which restarts
        // from 0 because isCompletion sends loadFlvData down the new-load branch. Otherwise it
        // just resumes.
        if (playTasker.isPlaying()) {
            playTasker.pauseAudio();
            btnPlay.setImageResource(R.mipmap.audio_play_file);

        } else {
            if (isCompletion) {
                loadFlvData(currentItem);
            } else {
                playTasker.startAudio();
                btnPlay.setImageResource(R.mipmap.audio_pause_file);
            }
        }
    }


    /**
     * 绑定服务
     */
    private void doBindService() {
        // BIND_AUTO_CREATE starts the service if needed; playback begins only in
        // onServiceConnected.
        mIsBound = bindService(new Intent(FlashPlayerActivity.this, IjkPlayerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑服务
     */
    private void doUnbindService() {
        // Stops the sync task, pauses and resets the player timer, and clears playTasker under the
        // connection lock before unbinding, so a concurrent initAudio sees null and returns.
        if (!mIsBound) {
            return;
        }
        synchronized (connection) {
            recordSyncHelper.stopSyncTask();
            if (playTasker!= null) {
                playTasker.pauseAudio();
                playTasker.resetTimer();
                playTasker = null;
            }
            unbindService(connection);
            mIsBound = false;
        }

    }

    /**
     * 服务连接
     */
    private ServiceConnection connection = new ServiceConnection() {
        // Connection callbacks from the player service; only the connect callback drives playback.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.t(TAG).i("解绑服务成功");
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            Logger.t(TAG).i("绑定服务成功");
            // The binder is cast to the local binder type, which works because the service is
            // called directly in the same process.
            IjkPlayerService.LocalBinder binder = (IjkPlayerService.LocalBinder) iBinder;
            initPlayTask(binder);
            // Playback setup runs only now, because each later step needs playTasker.
            startFlvCwPlay();
        }

    };

    private void startFlvCwPlay() {
        // Offline, the cached base URL and catalog for this courseware are used. If nothing was
        // cached, the list is null, no item is found and loadFlvData returns at once.
        multiStatusLayout.showLoading();
        initFormat();
        if (!NetUtils.isConnected()) {
            multiStatusLayout.showContent();
            catalogBaseUrl = ACache.get(BaseApplication.getInstance()).getAsString(catalogBaseUrlKey(coursewareId+""));
            String catalog = ACache.get(BaseApplication.getInstance()).getAsString(catalogCacheKey(coursewareId+""));
            FlashCatalog flashCatalog = null;
            if (catalog != null) {
                try {
                    flashCatalog = CoursewareCatalogParse.parseFlashCatalog(new ByteArrayInputStream(catalog.getBytes("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            flashCatalogRes = buildCatalogData(flashCatalog);
            currentItem = getFlashCatalogItem(initItemId);
            loadFlvData(currentItem);

            return;
        }
        CoursewarePlayHelper.initCourseware(coursewareId + "", new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult coursewareInitResult, Call call, Response response) {
                multiStatusLayout.showContent();
                if (coursewareInitResult != null && coursewareInitResult.Success) {
                    String url = coursewareInitResult.ctx.coursewareHtmlUrl;
                    Logger.t(TAG).i(url);
                    // The base URL is the folder of the catalog: ".../course/index.xml?v=1" loses
                    // its query and becomes ".../course/", while ".../course" becomes
                    // ".../course/". It is cached for offline use.
                    if (url.contains("?")) url = url.substring(0, url.indexOf("?"));
                    if (url.endsWith(".xml")) {
                        int index = url.lastIndexOf("/");
                        catalogBaseUrl = url.substring(0, index + 1);
                    } else {
                        catalogBaseUrl = url + "/";
                    }
                    ACache.get(BaseApplication.getInstance()).put(catalogBaseUrlKey(coursewareId + ""),catalogBaseUrl);
                    // The token and catalog requests run independently. If the token arrives after
                    // the FLV path, the stream is loaded again with the token.
                    CoursewarePlayHelper.loadToken(new JsonCallback<Token>() {
                        // The token is kept even when it arrives first; the catalog callback's
                        // initAudio then reads it.
                        @Override
                        public void onSuccess(Token token, Call call, Response response) {
                            cwToken = token;
                            if (!isFlvExist && !TextUtils.isEmpty(flvUrl)) {
                                initAudio(cwToken, flvUrl);
                            }
                        }
                    });
                    CoursewarePlayHelper.getCatalog(new StringCallback() {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            //加载课件目录信息
                            try {
                                // The raw catalog XML is cached before parsing so an offline start
                                // can rebuild the same list.
                                ACache.get(BaseApplication.getInstance()).put(catalogCacheKey(coursewareId+""),result);
                                FlashCatalog flashCatalog = CoursewareCatalogParse.parseFlashCatalog(new ByteArrayInputStream(result.getBytes("UTF-8")));
                                flashCatalogRes = buildCatalogData(flashCatalog);
                                currentItem = getFlashCatalogItem(initItemId);
                                loadFlvData(currentItem);

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    ToastUtils.showToastInUIQueue("课件初始化失败！");
                }
            }

            @Override
            public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(call, response, e);
                // A failed init shows the no-network state, whose retry calls this method again.
                multiStatusLayout.showNoNetwork();
            }
        });

    }

    private String catalogBaseUrlKey(String id) {
        // Cache key is the prefix plus the courseware id, for example id 42 gives
        // "flv_catalog_url_42".
        return CACHE_KEY_CATALOG_BASE_URL + id;
    }

    private static final String CACHE_KEY_CATALOG_BASE_URL = "flv_catalog_url_";

    private String catalogCacheKey(String id) {
        // Raw catalog cache key, for example id 42 gives "flv_catalog_42".
        return CACHE_KEY_CATALOG + id;
    }

    private static final String CACHE_KEY_CATALOG = "flv_catalog_";

    /**
     * Prefix joined to each resource's fileHref to form the descriptor URL.
     */
    private String catalogBaseUrl;

    private List<FlashCatalogRes> buildCatalogData(FlashCatalog flashCatalog) {
        // Returns null for a missing catalog or item list. Items without a refId are left out.
        // Each kept item is paired with the first resource whose id equals its refId, and its res
        // stays null when none matches, which loadFlvData treats as not playable here.
        List<FlashCatalogRes> flashCatalogRes = new ArrayList<>();
        if (flashCatalog == null) {
            return null;
        }
        List<FlashCatalogItem> catalogItems = flashCatalog.flashCataItems;
        List<FlashResource> res = flashCatalog.flashRes;
        if (catalogItems == null) return null;
        FlashCatalogRes f;
        for (FlashCatalogItem c : catalogItems) {
            f = new FlashCatalogRes();
            f.item = c;
            String refId = c.refId;
            if (refId == null) {
                continue;
            }
            for (FlashResource r : res) {
                if (r == null) {
                    continue;
                }
                if (refId.equals(r.id)) {
                    f.res = r;
                    break;
                }

            }
            flashCatalogRes.add(f);
        }

        return flashCatalogRes;
    }

    private void initPlayTask(IjkPlayerService.LocalBinder binder) {
        // The service reference is stored first because every listener below reads it.
        playTasker = binder.getService();
        playTasker.setOnUpdateProgressListener(new IjkPlayerService.UpdateProgressListener() {
            @Override
            public void updateProgress(long position, long duration) {
                if (position <= 0) return;
                // A stream started with s=currentTime reports positions counted from that second,
                // so the offset is added back: currentTime 125 and position 3000 give 128000 ms. A
                // local file reports absolute positions.
                int curTime = (int) (isFlvExist ? position : position + currentTime * 1000);
                // A gap of more than five seconds between readings is treated as a jump, closing a
                // span at the old second and opening one at the new second.
                if (Math.abs(curTime - lastTime) > SAVE_LEARN_TIME_DURATION * 1000) {
                    recordSyncHelper.startTimeList.add(curTime / 1000);
                    recordSyncHelper.stopTimeList.add(lastTime / 1000);
                }
                // Unless a seek or item selection is flagged, a backward step or a forward jump of
                // at least 2000 ms moves lastTime by only 1000 ms per update. For example lastTime
                // 10000 and curTime 15000 give 11000, and the first reading is always taken as is.
                if (lastTime > 0 && (lastTime - curTime > 0 || curTime - lastTime >= 2000)) {
                    if (hasSeektoProgress) {
                        lastTime = curTime;
                        hasSeektoProgress = false;
                    } else {
                        if (isSelectedItem) {
                            lastTime = curTime;
                            isSelectedItem = false;
                        } else {
                            lastTime = lastTime + 1000;
                        }
                    }

                } else {
                    lastTime = curTime;
                }

                // The maximum is set to the duration in milliseconds, matching the millisecond
                // progress and the seek logic.
                seekBar.setEnabled(true);
                seekBar.setProgress(lastTime);
                seekBar.setMax((int) duration);
                txtCurTime.setText(format.format(lastTime));
                txtTotalTime.setText(format.format(duration));
            }
        });
        // 添加缓冲监听事件
        playTasker.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer arg0, final int percent) {
                if (percent >= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFlvExist && isInitStartAudio && currentTime > 0) {
                                playTasker.setSeekTo(currentTime * 1000);
                                isInitStartAudio = false;
                            }
                            seekBar.setEnabled(true);
                            seekBar.setMax((int) playTasker.getDuration());
                        }
                    });
                }
            }
        });

        playTasker.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            // isStart is set only when buffering begins during playback, and the end of buffering
            // then enables the seek bar.
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        if (playTasker.isPlaying()) {
                            isStart = true;
                        }

                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        if (isStart) runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                seekBar.setEnabled(true);
                            }
                        });
                        break;
                }
                return true;
            }
        });
        playTasker.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            // Completion submits remaining records and sets isCompletion, so the next play press
            // or same-item play event restarts the item from 0.
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                toSubmitSurplusRecourd();
                isCompletion = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnPlay.setImageResource(R.mipmap.audio_play_file);
                        txtCurTime.setText(format.format(playTasker.getDuration()));
                        txtTotalTime.setText(format.format(playTasker.getDuration()));
                    }
                });
            }
        });
    }

    /**
     * Read by changePlayStatus and loadFlvData, and cleared when an item is reloaded.
     */
    private boolean isCompletion = false;
    private String coursewareItemName;
    private boolean isStart;
    /**
     * Catalog entry now playing, shared by the catalog dialog, the play toggle and the
     * offline/online start.
     */
    private FlashCatalogRes currentItem;

    public void loadFlvData(final FlashCatalogRes flashCatalogItem) {
        // The same item that has not finished only resumes, or does nothing if already playing.
        // Any other item, or a finished one, is fully reloaded: start second chosen, old playback
        // stopped, record state reset and the media resolved.
        if (flashCatalogItem == null) return;
        if (!TextUtils.isEmpty(currentItemId) && currentItemId.equals(flashCatalogItem.item.id) && !isCompletion) {
            if (playTasker.isPlaying()) {
                return;
            }
            playTasker.startAudio();
            btnPlay.setImageResource(R.mipmap.audio_pause_file);
        } else {
            currentItemId = flashCatalogItem.item.id;

            // After completion the item restarts from 0. Otherwise the resume time from the intent,
            // or else the stored play record, kept in milliseconds, sets the start second.
            if (isCompletion) {
                currentTime = 0;
                isCompletion = false;
            } else if (playRecordedTime != 0) {
                // The resume time from the intent is consumed once. Milliseconds become seconds,
                // e.g. 83500 gives 83, and the field is then cleared so later items do not apply it.
                currentTime = playRecordedTime / 1000;
                playRecordedTime = 0;
            } else {
                // The stored play record holds lastTime in milliseconds, so 42000 resumes at
                // second 42.
                CwsPlayRecord record = LearnRecordDBHelper.getInstance().queryItemPlayRecord(userId, String.valueOf(coursewareId), flashCatalogItem.item.id);
                if (record != null) {
                    currentTime = record.getLastPlatingTime() / 1000;
                } else {
                    currentTime = 0;
                }
            }
            // Old playback is stopped before the new source loads so two items never run together.
            multiStatusLayout.showLoading();
            if (playTasker != null) {
                playTasker.pauseAudio();
                playTasker.stopAudio();
            }
            currentItem = flashCatalogItem;
            coursewareItemName = currentItem.item.title;
            currentItemId = currentItem.item.id;
            mediaId = currentItem.item.refId;
            setFeedBackData(getFeedBackData());
            // Per-item reset: the smoothed position, the local-file resume seek and the record
            // lists all start fresh, and the first span opens at the start second.
            lastTime = 0;
            isInitStartAudio = true;
            setTitleAndBackspace(coursewareItemName);
            recordSyncHelper.stopSyncTask();
            recordSyncHelper.startTimeList.clear();
            recordSyncHelper.stopTimeList.clear();
            recordSyncHelper.startTimeList.add(currentTime);
            recordSyncHelper.startSyncTask(userId, coursewareId, currentItemId);
            // Only resources whose joined path ends in .xml are playable here; anything else hides
            // the player and asks the user to view the item on a PC.
            String xml = flashCatalogItem.res == null ? null : catalogBaseUrl + flashCatalogItem.res.fileHref;
            if (xml != null && xml.endsWith(".xml")) {
                playerView.setVisibility(View.VISIBLE);
                txtLectureTitle.setVisibility(View.VISIBLE);
                Logger.t(TAG).i(xml);
                // A finished download for this item switches playback to the local file, and
                // initAudio then ignores the token and URL.
                flvLocalPath = checkItemHasDownload(currentItemId);
                isFlvExist = !TextUtils.isEmpty(flvLocalPath);
                if (isFlvExist) {
                    initAudio(cwToken, flvUrl);
                } else {
                    // The descriptor resolves to the stream URL, which is kept on the item so
                    // downloadFlv can reuse it without another request.
                    FlashCwModle.getFlvPath(xml, new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            flashCatalogItem.flvUrl = FlashPlayerActivity.this.flvUrl = s;
                            initAudio(cwToken, flvUrl);
                        }
                    });
                }

                // Fetches the learn time string used by saveTimeSpan; until it arrives, saves use
                // the empty default.
                initRecord();

            } else {
                multiStatusLayout.showContent();
                playerView.setVisibility(View.GONE);
                txtLectureTitle.setVisibility(View.GONE);
                ToastUtils.showToastInUIQueue("请到PC端查看该课件。");
            }


        }
    }

    private String checkItemHasDownload(String itemId) {
        // Returns the file path of a finished download task, or an empty string, which loadFlvData
        // reads as not downloaded.
        CwDownloadTask cwDownloadTask = CwDownloadService.getDownloadManager().getFinishTask(userId, coursewareId, itemId);
        return cwDownloadTask != null ? cwDownloadTask.getFilePath() : "";

    }

    public void showCatalogDialog() {
        // The dialog is built once with the catalog list present at that moment; later opens only
        // update the highlighted item.
        FragmentManager fm = getSupportFragmentManager();
        if (dialog == null) {
            dialog = FlvCatalogDialog.newInstance(classId, String.valueOf(coursewareId), flashCatalogRes);
        }
        dialog.setCurCatalogItem(currentItem);
        dialog.show(fm, "catalog");
    }

    /**
     * 记录时间
     */
    private void saveTimeSpan() {
        // Saves the play position first. With a known duration it closes the open span at
        // lastTime's second, then merges it with any stored span and with learnTimeString through
        // LearnTimeCulation. A null result saves nothing; otherwise the span, duration and
        // position are stored in seconds.
        String userId = BaseApplication.getInstance().getUserData().id;
        savePlayRecord();
        if (playTasker != null && playTasker.getDuration() > 0) {
            recordSyncHelper.stopTimeList.add(lastTime / 1000);
            CwsTimeRecord record = LearnRecordDBHelper.getInstance().getItemTimeRecord(userId, coursewareId, currentItemId, 0);
            String mTimeSpan;
            if (record != null && !StringUtils.isEmpty(record.getTimeSpan())) {
                mTimeSpan = LearnTimeCulation.getTimeSpan(record.getTimeSpan(), recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
                mTimeSpan = LearnTimeCulation.getTimeSpan(mTimeSpan, learnTimeString);
            } else {
                mTimeSpan = LearnTimeCulation.getTimeSpan(learnTimeString, recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
            }
            if (mTimeSpan == null) {
                return;
            }
            LearnRecordDBHelper.getInstance().saveTimeRecord(userId, coursewareId, currentItemId, mTimeSpan, (int) (playTasker.getDuration() / 1000), lastTime / 1000, 0);
        }
    }

    private void savePlayRecord() {
        // Stores lastTime in milliseconds as the item's last position; loadFlvData divides it by
        // 1000 on the next load.
        if (lastTime < 0) return;
        String userId = BaseApplication.getInstance().getUserData().id;
        LearnRecordDBHelper.getInstance().savePlayRecord(userId, coursewareId, coursewareName, coursewareType, currentItemId, moduleUserId, 0, lastTime);
    }

    protected void parseLearnRecords() {
        // Each tick while playing adds SAVE_LEARN_TIME_DURATION seconds of learn time, saves the
        // span and opens a new one at lastTime. Success and exception both reschedule, so the loop
        // runs until onDestroy removes the message.
        try {
            String userId = BaseApplication.getInstance().getUserData().id;
            if (playTasker != null && playTasker.isPlaying()) {
                LearnRecordDBHelper.getInstance().saveScoLearnDuration(userId, Long.valueOf(moduleUserId), coursewareId, currentItemId, SAVE_LEARN_TIME_DURATION, 0);
                saveTimeSpan();
                recordSyncHelper.startTimeList.add(lastTime / 1000);
            }
            sendParseLearnRecordsMessage();
        } catch (Exception e) {
            sendParseLearnRecordsMessage();
        }
    }

    protected void sendParseLearnRecordsMessage() {
        // Queues the next tick five seconds (SAVE_LEARN_TIME_DURATION × 1000 ms) from now.
        if (handler == null) return;
        Message msg = handler.obtainMessage(MSG_CAL_LRC);
        handler.sendMessageDelayed(msg, SAVE_LEARN_TIME_DURATION * 1000);
    }

    /**
     * Created with the field initialisers on the main thread, so its ticks run on the main looper
     * alongside the UI callbacks.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CAL_LRC:
                    parseLearnRecords();
                    break;

                default:
                    break;
            }
        }

    };

    private void initRecord() {
        // Stores the string from RecordSyncHelper when the request succeeds.
        recordSyncHelper.getLearnTimeString(new OnResponseListener<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                learnTimeString = data;
            }
        });
    }

    /**
     * Empty until initRecord's request succeeds.
     */
    protected String learnTimeString = "";

    public void toSubmitSurplusRecourd() {
        // The submit runs on its own thread, and callers sleep 200 ms after starting it before
        // leaving or switching items.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordSyncHelper.submitSurplusRecourd();
            }
        }).start();

    }
}
