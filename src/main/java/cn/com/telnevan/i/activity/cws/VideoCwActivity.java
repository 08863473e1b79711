/*
 * Plays the video items of one courseware, records learning progress and shows quizzes at marked
 * points in each video. onCreate binds views, reads the intent, and then builds the catalog and
 * introduction tabs, the RxBus subscriptions and the helpers. A VideoPlayEvent from the catalog
 * leads to loadCwItem, which picks a downloaded file or a server URL and hands it to playVideo.
 * playVideo starts two repeating mainHandler timers and the RecordSyncHelper sync task. Player
 * callbacks and the timers share curCatalogItem, currentPlayPosition and the helper's start and
 * stop second lists, which saveTimeSpan merges into a stored time span.
 */
package cn.com.telnevan.i.activity.cws;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.CourseSearchActivity;
import cn.com.telnevan.i.activity.CustomerServiceActivity;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.base.BaseFragmentPagerAdapter;
import cn.com.telnevan.i.bean.FeedBackBean;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwCatalogItem;
import cn.com.telnevan.i.bean.my_study.cws.VideoCwTag;
import cn.com.telnevan.i.bean.my_study.cws.VideoInfo;
import cn.com.telnevan.i.courseware.ExamDialog;
import cn.com.telnevan.i.courseware.ExamPaperManager;
import cn.com.telnevan.i.courseware.ExamParseDialog;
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
import cn.com.telnevan.i.event.NetworkErrorEvent;
import cn.com.telnevan.i.event.cws.VideoDownloadEvent;
import cn.com.telnevan.i.event.cws.VideoPlayEvent;
import cn.com.telnevan.i.fragment.my_study.child.cws.IntroduceFragment;
import cn.com.telnevan.i.fragment.my_study.child.cws.VideoCatalogFragment;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.DialogUtils;
import cn.com.telnevan.i.utils.FlavorUtils;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;

import com.edu.videoplayer_lib.DWMediaManager;
import com.edu.videoplayer_lib.VideoPlayerManager;
import com.edu.videoplayer_lib.action.UserActionStandard;
import com.edu.videoplayer_lib.player.AbsVideoPlayer;
import com.edu.videoplayer_lib.player.VideoPlayerStandard;
import com.google.android.material.tabs.TabLayout;
import com.orhanobut.logger.Logger;
import com.rey.material.app.SimpleDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class VideoCwActivity extends BaseActivity implements OnNetChangeListener {

    public static final String TAG = VideoCwActivity.class.getSimpleName();

    /**
     * Values of videoInfo.url.protocol. They choose how getUrl builds the address, whether the
     * player uses setUpNormal or setUpCC, and which download task type is queued.
     */
    public static final int VIDEO_LOCAL = 2;
    public static final int VIDEO_CC = 16;
    public static final int VIDEO_ALI = 32;

    /**
     * Period of the learn-duration timer, in seconds. The same number is added to the stored
     * duration on each tick, so one tick while playing credits exactly five seconds.
     */
    private static final int SAVE_LEARN_TIME_DURATION = 5; // 5 seconds
    private int currentPlayPosition = 0;

    private String[] tabs = new String[]{"目录", "介绍"};

    private List<BaseFragment> viewPagerFragments;
    private VideoCatalogFragment catalogFragment;
    private IntroduceFragment introduceFragment;

    private int videoDuration = 0; //视频时长
    private String learnTimeString = ""; //后台学习时间

    private boolean isPalyback = false;//是否为回放

    /**
     * Shared by every call to getFeedBackData, which overwrites its fields in place rather than
     * creating a new bean.
     */
    FeedBackBean feedBackBean = new FeedBackBean();

    /**
     * NetworkErrorEvents whose eventType equals this value close the activity. Events with any
     * other type are ignored here.
     */
    public final static String RXBUS_EVENT_TYPE = "VideoPlayerActivityBus";

    public VideoPlayerStandard videoPlayer;

    public LinearLayout layout_authSourceType5;

    public TabLayout mTab;
    public ViewPager viewPager;
    public Toolbar toolbar;

    public String mediaId;
    public String coursewareName;
    public long coursewareId;
    public int coursewareType;
    public String classId;
    public long moduleUserId;
    /**
     * Static, so its value is shared by every instance of this activity. It is passed unchanged
     * into the play-record and time-record database calls.
     */
    public static int moduleFlag;

    public String initItmeId;
    public String initItemName;

    public String curItemId;
    public String curItemName;

    public Courseware courseware;

    /**
     * Item now loaded in the player. Its tags drive quiz and knowledge-point checks, and its id
     * keys every learning record. It stays null until loadCwItem receives a non-null item.
     */
    private VideoCwCatalogItem curCatalogItem;

    /**
     * File path of a finished download for the current item, or an empty string. Empty means the
     * item streams, which matters to on3GConnected.
     */
    private String localPath;


    private NetWorkReceiver netWorkReceiver;
    private boolean netWorkReceiverHasInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //        关闭自动锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoPlayerManager.IS_LIVE = false;

        setContentView(R.layout.activity_video_cw);

        // Views must be bound first, because init builds the tabs on viewPager and mTab and reads
        // the intent fields that receiveIntent fills.
        initView();
        receiveIntent();
        init();
    }

    private void initView() {
        videoPlayer = findViewById(R.id.player);
        mTab = findViewById(R.id.tab);
        viewPager = findViewById(R.id.viewpager);
        toolbar = findViewById(R.id.toolbar);
        layout_authSourceType5 = findViewById(R.id.layout_authSourceType5);

        findViewById(R.id.button_customer_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCustomer();
            }
        });

        findViewById(R.id.button_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPay();
            }
        });
    }

    private void init() {
        initVideoView();
        initRxBus();

        // The callback pauses playback when the feedback button is used. The bean is built from
        // curItemName, which is still null until an item loads.
        addFeedBackButton(getFeedBackData(), () -> {
            if (videoPlayer != null) {
                videoPlayer.pauseVideo();
            }

        });

        Userinfo user = BaseApplication.getInstance().getUserData();
        // userId and recordSyncHelper are set here, so every later load, timer and record call
        // depends on init having run.
        userId = user.id;
        recordSyncHelper = new RecordSyncHelper();
        //网络广播
        netWorkReceiver = new NetWorkReceiver();

        //习题
        examPaperManager = new ExamPaperManager(this, onJsListener, callback);
    }

    private FeedBackBean getFeedBackData() {
        feedBackBean.coursewareId = mediaId;
        // Joins the courseware name and the item name with a dash. For example "Math" and "Lesson
        // 1" give "Math-Lesson 1".
        feedBackBean.coursewareName = coursewareName + "-" + curItemName;
        return feedBackBean;
    }


    public void onClickCustomer() {
        videoPlayer.pauseVideo();
        // On these three flavors customer service goes through the application's callService. On
        // any other flavor a CustomerServiceActivity is opened.
        if (FlavorUtils.isCei() || FlavorUtils.isJXUT() || FlavorUtils.isSNIE()) {
            BaseApplication.getInstance().callService(this);
        } else {
            Intent intent = new Intent(this, CustomerServiceActivity.class);
            startActivity(intent);
        }
    }

    public void onClickPay() {
        // On the cei, JXUT and SNIE flavors this does nothing. On the others it pauses playback
        // and opens course search, passing the class name from the launching intent.
        if (!FlavorUtils.isCei() && !FlavorUtils.isJXUT() && !FlavorUtils.isSNIE()) {
            videoPlayer.pauseVideo();
            Intent intent = new Intent(this, CourseSearchActivity.class);
            intent.putExtra("class_name", getIntent().getStringExtra("class_name"));
            startActivity(intent);
        }
    }

    private void initRxBus() {

        Subscription subscription = RxBus.getDefault().toObserverable(NetworkErrorEvent.class)
                .subscribe(new Action1<NetworkErrorEvent>() {
                    @Override
                    public void call(NetworkErrorEvent networkErrorEvent) {
                        // A null eventType would throw inside equals. The catch keeps the
                        // subscription from failing on it.
                        try {
                            if (networkErrorEvent.eventType.equals(RXBUS_EVENT_TYPE)) {
                                showToast("网络请求失败!");
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        Subscription subscription1 = RxBus.getDefault().toObserverable(VideoPlayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoPlayEvent>() {
                    @Override
                    public void call(VideoPlayEvent videoPlayEvent) {
                        if (videoPlayEvent.catalogItem == null) return;
                        String cId = videoPlayEvent.catalogItem.id;
                        // Same item: a playing video is left alone. A paused one is toggled back
                        // on with performStartClick and its position refreshed.
                        if (!TextUtils.isEmpty(curItemId) && curItemId.equals(cId)) { // 点击同一条目
                            if (videoPlayer != null) {
                                if (videoPlayer.isPlaying()) {
                                    return;
                                }
                                videoPlayer.performStartClick();
                                currentPlayPosition = getCurrentPosition();
                            }
                        } else { // 点击不同条目
                            if (!TextUtils.isEmpty(curItemId)) {
                                // The old item's timers are cancelled so they do not write records
                                // against the item that is about to load.
                                if (mainHandler != null) { // 清除此前的消息
                                    mainHandler.removeMessages(MSG_CHECK_POSITION);
                                    mainHandler.removeMessages(MSG_INC_LEARN_DURATION);
                                }
                                //保存之前条目的播放位置
                                saveLastTime();
                                //提交未同步数据
                                toSubmitSurplusRecourd();
                                try {
                                    // This blocks the main thread for 200 ms after starting the
                                    // background submit, before the new item's records are read.
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Resumes the new item where the database says it last stopped. With
                            // no record, playback starts at 0.
                            CwsPlayRecord playRecord = LearnRecordDBHelper.getInstance().queryItemPlayRecord(userId, String.valueOf(coursewareId), cId);
                            if (playRecord != null) {
                                currentPlayPosition = playRecord.getLastPlatingTime();
                            } else {
                                currentPlayPosition = 0;
                            }
                            //加载新的条目
                            loadCwItem(videoPlayEvent.catalogItem);
                        }
                    }
                });

        // Download requests come from the catalog. They are observed on the main thread because
        // downloadVideo updates catalogFragment.
        Subscription subscription2 = RxBus.getDefault().toObserverable(VideoDownloadEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VideoDownloadEvent>() {
                    @Override
                    public void call(VideoDownloadEvent videoDownloadEvent) {
                        VideoCwCatalogItem catalogItem = videoDownloadEvent.catalogItem;
                        downloadVideo(catalogItem);
                    }
                });

        RxBus.getDefault().addSubscription(this, subscription);
        RxBus.getDefault().addSubscription(this, subscription1);
        RxBus.getDefault().addSubscription(this, subscription2);
    }

    private void downloadVideo(VideoCwCatalogItem itmeCatalog) {
        // This local value shadows the mediaId field. The download is keyed by the catalog item's
        // media id, not the item now playing.
        long mediaId = itmeCatalog.mediaId;
        String mediaIdStr = String.valueOf(mediaId);
        CwUtils.requestVideoInfo(mediaIdStr, new JsonCallback<VideoInfo>() {
            @Override
            public void onSuccess(VideoInfo videoInfo, Call call, Response response) {
                // A missing VideoInfo or url ends the request with no toast. A protocol other than
                // the three known values is also skipped silently.
                if (videoInfo != null) {
                    if (videoInfo.url == null) return;
                    int type = videoInfo.url.protocol;
                    String url = videoInfo.url.url;
                    CwDownloadInfo cwDownloadInfo = new CwDownloadInfo();
                    cwDownloadInfo.setUserId(userId);
                    cwDownloadInfo.setModuleUserId(moduleUserId);
                    cwDownloadInfo.setClassId(classId);
                    cwDownloadInfo.setCoursewareName(coursewareName);
                    cwDownloadInfo.setCoursewareId(coursewareId);
                    cwDownloadInfo.setCoursewareType(coursewareType);
                    cwDownloadInfo.setItemId(itmeCatalog.id);
                    cwDownloadInfo.setItemTitle(itmeCatalog.title);
                    cwDownloadInfo.setItemMediaId(mediaId);
                    // Local and Ali videos store the address from getUrl with default clarity. For
                    // VIDEO_LOCAL that is the signed host URL, and for VIDEO_ALI it is aLiUrl.
                    if (type == VIDEO_LOCAL || type == VIDEO_ALI) {
                        String aluUrl = getUrl(videoInfo, 0);
                        Logger.t(TAG).i(aluUrl);
                        cwDownloadInfo.setUrl(aluUrl);
                        cwDownloadInfo.setTaskType(CwDownloadManager.CW_TYPE_VIDEO);
                        boolean reusltResult = CwDownloadService.getDownloadManager().addCwDownloadTask(cwDownloadInfo);
                        // A false result means the manager did not add the task, and the user is
                        // told it was already added. A true result marks the catalog row as
                        // downloading.
                        if (reusltResult) {
                            catalogFragment.notifyItemStatusChange(itmeCatalog, CwDownloadManager.STATUS_DOWNLOAD);
                            ToastUtils.showToastInUIQueue(R.string.str_add_download);
                        } else {
                            ToastUtils.showToastInUIQueue(R.string.str_has_add_download);
                        }
                    } else if (type == VIDEO_CC) { // CC平台
                        // CC videos store the raw url field, without host, suffix or token, and
                        // use the CC task type.
                        cwDownloadInfo.setUrl(url);
                        cwDownloadInfo.setTaskType(CwDownloadManager.CW_TYPE_CC);
                        boolean result = CwDownloadService.getDownloadManager().addCwDownloadTask(cwDownloadInfo);
                        if (result) {
                            catalogFragment.notifyItemStatusChange(itmeCatalog, CwDownloadManager.STATUS_DOWNLOAD);
                            ToastUtils.showToastInUIQueue(R.string.str_add_download);
                        } else {
                            ToastUtils.showToastInUIQueue(R.string.str_has_add_download);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are released only when the activity is finishing, so going to the background
        // keeps the current video set up.
        if (isFinishing()) {  // 仅在 finish 时释放播放
            VideoPlayerStandard.releaseAllVideos();
        }

    }

    @Override
    public void onBackPressedSupport() {
        // When the player's static backPressed returns true, it has consumed the press and the
        // activity stays open without saving.
        if (AbsVideoPlayer.backPressed()) {
            return;
        }
        exitSaveData();
        super.onBackPressedSupport();
    }

    private void exitSaveData() {
        // The submit runs on a new thread. The 200 ms sleep gives it a head start before the
        // position is written and the activity closes.
        toSubmitSurplusRecourd(); // 提交未同步数据
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        saveLastTime(); //保存最后播放的时间
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup order: stop players and the sync task, then drop RxBus subscriptions, the
        // network receiver and the handler. The speed settings that loadCwItem enabled are reset
        // last.
        AbsVideoPlayer.releaseAllVideos();
        stopRecordSync(); //停止同步任务
        RxBus.getDefault().unSubscribe(this);
        releaseNetworkReceiver();
        releaseHandler();
        DWMediaManager.instance().setSpeed(1.0f);
        DWMediaManager.instance().isShowSpeed = false;
    }

    private void receiveIntent() {
        isPalyback = getIntent().getBooleanExtra("playback", false);
        classId = getIntent().getStringExtra("class_id");
        // If no courseware is passed, the name, id, type and module user id keep their defaults
        // (null or 0).
        courseware = (Courseware) getIntent().getSerializableExtra("courseware");
        if (courseware != null) {
            coursewareName = courseware.tenantCoursewareName;
            coursewareId = courseware.tenantCoursewareId;
            coursewareType = courseware.coursewareType;
            moduleUserId = courseware.moduleUserId;
        }

        initItmeId = getIntent().getStringExtra("courseware_item_id");
        initItemName = getIntent().getStringExtra("courseware_item_name");
    }

    private void initVideoView() {
        setTitleAndBackspace("");

        // Registers the static player listener that feeds the start and stop second lists of
        // recordSyncHelper.
        AbsVideoPlayer.setJcUserAction(userAction);

        viewPagerFragments = new ArrayList<>();
        // The last argument is false for playback sessions or when class_authsourcetype is 5, and
        // true otherwise.
        catalogFragment = VideoCatalogFragment.newInstance(classId, String.valueOf(coursewareId), initItmeId, isPalyback || getIntent().getIntExtra("class_authsourcetype", -1) == 5 ? false : true);
        viewPagerFragments.add(catalogFragment);

        introduceFragment = IntroduceFragment.newInstance(courseware);
        viewPagerFragments.add(introduceFragment);

        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), tabs, viewPagerFragments));
        mTab.addTab(mTab.newTab());
        mTab.addTab(mTab.newTab());
        mTab.setupWithViewPager(viewPager);

        // The panel holding the customer service and pay buttons is shown only when
        // class_authsourcetype is 5.
        if (getIntent().getIntExtra("class_authsourcetype", -1) != 5) {
            layout_authSourceType5.setVisibility(View.GONE);
        } else {
            layout_authSourceType5.setVisibility(View.VISIBLE);
        }

        long now = System.currentTimeMillis();
        long experienceEndTime = getIntent().getLongExtra("class_expireTimestamp", -1);
        if (experienceEndTime > now && getIntent().getIntExtra("class_authsourcetype", -1) == 5) {

            // Whole days remaining, rounded up by adding 1 to the truncated quotient. For example,
            // 36 hours left gives 129600000 / 86400000 = 1, shown as 2 days. A timestamp at or
            // before now shows no dialog.
            long tiyan = 1 + (experienceEndTime - now) / (1000 * 60 * 60 * 24);

            DialogUtils.showDialog(getSupportFragmentManager(), "", "您的体验时间还剩 : " + tiyan + "天\n购买后学习更多课程", "立刻购买", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onPositiveActionClicked(SimpleDialog.Builder builder) {
                    onClickPay();
                }

                @Override
                public void onNegativeActionClicked() {
                }
            });
        }

    }

    /**
     * Turns a clarity label into its bit value (1, 2 or 4), matching the clar values getUrl
     * accepts. Unknown labels give 0, which getUrl treats as the default choice.
     */
    public int clar(CharSequence charSequence) {
        if (charSequence.equals("高清")) {
            return 1;
        } else if (charSequence.equals("标清")) {
            return 2;
        } else if (charSequence.equals("普清")) {
            return 4;
        }
        return 0;
    }

    /**
     * def is a bit set of the available clarities, built from 1, 2 and 4. For example 5 = 4 + 1
     * lists the 4 and 1 labels, lowest bit last. Values outside 1 to 7 give null.
     */
    private String[] buildDefinitionStrings(int def) {
        if (def == 1) {
            return new String[]{"高清"};
        } else if (def == 2) {
            return new String[]{"标清"};
        } else if (def == 3) {
            return new String[]{"标清", "高清"};
        } else if (def == 4) {
            return new String[]{"普清"};
        } else if (def == 5) {
            return new String[]{"普清", "高清"};
        } else if (def == 6) {
            return new String[]{"普清", "标清"};
        } else if (def == 7) {
            return new String[]{"普清", "标清", "高清"};
        }
        return null;
    }

    public String getUrl(VideoInfo videoInfo, int clar) {
        if (videoInfo == null) return "";
        if (videoInfo.url == null) return "";

        // def is turned into text and parsed back into an int, so a def that does not parse as an
        // int throws NumberFormatException.
        int def = Integer.parseInt(videoInfo.url.def + "");
        String url = "http://" + videoInfo.url.defaultHost + "/" + videoInfo.url.url;
        String secKey = videoInfo.url.token;

        // Side effect: every call overwrites definitionArray with the labels for this video's def.
        definitionArray = buildDefinitionStrings(def);

        // With clar 0 the suffix comes from def. A combined def takes the lowest bit it contains,
        // so def 7 gives "_mobile.mp4" and def 3 gives "_sd.mp4". A def outside 1 to 7 adds no
        // suffix.
        if (clar == 0) {
            if (def == 1) {
                url += "_hd.mp4";
            } else if (def == 2) {
                url += "_sd.mp4";
            } else if (def == 4) {
                url += "_mobile.mp4";
            } else if (def == 6) {
                url += "_mobile.mp4";
            } else if (def == 3) {
                url += "_sd.mp4";
            } else if (def == 5) {
                url += "_mobile.mp4";
            } else if (def == 7) {
                url += "_mobile.mp4";
            }
        } else if (clar > 0) {
            if (1 == clar) {
                url += "_hd.mp4";
            } else if (2 == clar) {
                url += "_sd.mp4";
            } else if (4 == clar) {
                url += "_mobile.mp4";
            }
        }
        int type = videoInfo.url.protocol;
        // Only VIDEO_LOCAL returns the host URL built above, with the token appended after "?". CC
        // returns the raw url field and Ali returns aLiUrl, so clarity has no effect for them. Any
        // other protocol returns an empty string.
        if (type == VIDEO_LOCAL) {
            return url + "?" + secKey;
        } else if (type == VIDEO_CC) {
            return videoInfo.url.url + "";
        } else if (type == VIDEO_ALI) {
            return videoInfo.url.aLiUrl + "";
        }
        return "";
    }

    private void playVideo(VideoInfo videoInfo, String localFilePath) {
        // An empty path means streaming, which needs VideoInfo and a non-empty URL. Either one
        // missing returns before any timer or sync task starts.
        if (TextUtils.isEmpty(localFilePath)) {
            if (videoInfo == null) return;
            String videoUrl = getUrl(videoInfo, 0);
            if (TextUtils.isEmpty(videoUrl)) return;
            Logger.t(TAG).i(videoUrl);
            int type = videoInfo.url.protocol;
            if (type == VIDEO_LOCAL || type == VIDEO_ALI) {
                videoPlayer.setUpNormal(videoUrl, currentPlayPosition, curItemName);
                // When class_authsourcetype is 5, the player is set up but not started, so the
                // user has to press play.
                if (getIntent().getIntExtra("class_authsourcetype", -1) != 5) {
                    videoPlayer.performStartClick();
                }
            } else if (type == VIDEO_CC) { //CC平台
                videoPlayer.setUpCC(videoUrl, currentPlayPosition, curItemName);
                if (getIntent().getIntExtra("class_authsourcetype", -1) != 5) {
                    videoPlayer.performStartClick();
                }
            } else {
                return;
            }
            // The network receiver is registered once, on the first streamed play, and later loads
            // reuse it. Local playback never registers it.
            if (!netWorkReceiverHasInit) {
                if (netWorkReceiver != null) {
                    netWorkReceiver.initReceiver(this, this);
                    netWorkReceiverHasInit = true;
                }
            }
        } else {     //播放本地缓存
            if (localFilePath != null && localFilePath.startsWith("/")) {
                localFilePath = "file://" + localFilePath;
                videoPlayer.setUpNormal(localFilePath, currentPlayPosition, curItemName);
                Logger.t(TAG).i("播放URL：" + localFilePath);
                videoPlayer.performStartClick();
            }
        }
        // Both timers re-post themselves from mainHandler, so they run until their messages are
        // removed or the handler is released.
        sendIncLearnDurationMsgDelayed();  //设置记录播放时长定时器
        sendCheckPositionMsgDelayed();     //设置检测打点任务定时器

        recordSyncHelper.startSyncTask(userId, coursewareId, curItemId);

    }

    @Override
    public void setTitleAndBackspace(String title, int backSpaceIconID) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setNavigationIcon(backSpaceIconID);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The toolbar back arrow saves data and finishes directly, without going
                    // through onBackPressedSupport or the player's back handling.
                    exitSaveData();
                    VideoCwActivity.this.finish();
                }
            });
        }
    }

    private int getCurrentPosition() {
        // The player position is cast to int. The rest of this class treats it as milliseconds and
        // divides by 1000 for seconds.
        return (int) videoPlayer.getCurrentPositionWhenPlaying();
    }

    private int getDuration() {
        return (int) videoPlayer.getDuration();
    }

    public void loadCwItem(VideoCwCatalogItem item) {
        Logger.t(TAG).i("加载课件");
        // Stops the previous sync task and clears both second lists, so intervals from the last
        // item are not merged into this one.
        stopRecordSync();

        if (videoPlayer != null) {
            videoPlayer.onCompletion(); // 切换条目前结束上一条目的播放
        }

        // A null item still ends the previous playback and sync. curCatalogItem and the other
        // current fields keep their old values.
        if (item == null) {
            return;
        }

        curCatalogItem = item;
        curItemId = item.id;
        curItemName = item.title;
        mediaId = "" + item.mediaId;

        setFeedBackData(getFeedBackData());
        toolbar.setTitle(curItemName);

        //获取本地下载路径
        localPath = queryItemDownloadPath(curItemId);

        // With no connection, only a downloaded file can play. If localPath is empty, playVideo
        // returns and no timers start.
        if (!NetUtils.isConnected()) {
            playVideo(null, localPath);
        } else {
            // The server learn-time string is fetched before the video info, so saveTimeSpan has
            // it once playback begins. If this request fails, the item is not played.
            recordSyncHelper.getLearnTimeString(new OnResponseListener<String>() {
                @Override
                public void onSuccess(String learnTimeString, String url) {
                    VideoCwActivity.this.learnTimeString = learnTimeString;
                    Logger.t(TAG).i("服务器时间字符串 = " + VideoCwActivity.this.learnTimeString);
                    CwUtils.requestVideoInfo(item.mediaId + "", new JsonCallback<VideoInfo>() {
                        @Override
                        public void onSuccess(VideoInfo videoInfo, Call call, Response response) {
                            // isRunning guards against the activity having stopped while the two
                            // requests were pending.
                            if (isRunning) {
                                playVideo(videoInfo, localPath);
                            }
                        }
                    });
                }

                @Override
                public void onError(String msg) {
                    super.onError(msg);
                }
            });
        }

        // Every load resets speed to 1.0 and shows the speed control. onDestroy turns the control
        // back off.
        videoPlayer.initSpeed(1.0f);
        DWMediaManager.instance().isShowSpeed = true;
        videoPlayer.setSpeedVisibility(true);
    }

    private String queryItemDownloadPath(String cwItemId) {
        String path = "";
        // Only a finished download counts. With no finished task the empty string is returned and
        // the item streams.
        CwDownloadTask task = CwDownloadService.getDownloadManager().getFinishTask(userId, coursewareId, cwItemId);
        if (null != task) {
            path = task.getFilePath();
        }
        return path;
    }

    /***************************  习题 ***************************/

    private ExamPaperManager examPaperManager;

    private ExamDialog.OnJsListener onJsListener = new ExamDialog.OnJsListener() {
        @Override
        public void setQTypeAndUserAnswer(String json) {
            onSetQTypeAndUserAnswer(json);
        }
    };

    //加载中的习题
    private volatile Set<String> loadingExam = new HashSet<>();

    private ExamParseDialog.Callback callback = new ExamParseDialog.Callback() {

        @Override
        public void setQTypeAndUserAnswer(String userAnswer) {
            onSetQTypeAndUserAnswer(userAnswer);
        }

        @Override
        public void onOKClick(View view) {
            // Acts only while playback is paused, which showExamPage ensures when it opens the
            // quiz.
            if (videoPlayer != null && !videoPlayer.isPlaying()) {

                //查找当前习题之前的一个打点
                VideoCwTag tag = null;
                // Finds the tag just before the current quiz tag, matched by equal time. For tags
                // at 10000 and 30000 with the quiz at 30000, the seek goes to 10000 + 1500 =
                // 11500. If the quiz is the first tag, the video restarts from 0.
                if (curCatalogItem.tags != null && curCatalogItem.tags.size() > 0) {
                    List<VideoCwTag> currentItemTags = curCatalogItem.tags;
                    for (int i = 0; i < currentItemTags.size(); i++) {
                        VideoCwTag tagTemp = currentItemTags.get(i);
                        if (tagTemp.time == currentItemTag.time) {
                            break;
                        }
                        tag = tagTemp;
                    }
                }
                if (tag == null) {
                    videoPlayer.seekTo(0);
                    videoPlayer.resumeVideo();
                } else {
                    //进行跳转
                    videoPlayer.seekTo((int) tag.time + 1500);
                    videoPlayer.resumeVideo();
                }
                examPaperManager.hideExamParseDialog();
            }
        }

        @Override
        public void onCancelClick(View view) {
            if (videoPlayer != null && !videoPlayer.isPlaying()) {
                videoPlayer.resumeVideo();
                examPaperManager.hideExamParseDialog();
            }
        }
    };

    private void onSetQTypeAndUserAnswer(String jsonStr) {
        try {
            // A missing baseType or userAnswer key throws JSONException, which is caught so
            // nothing happens. A userAnswer that is not a string throws ClassCastException, which
            // is not caught.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String baseType = String.valueOf(jsonObject.get("baseType"));
            String userAnswer = (String) jsonObject.get("userAnswer");

            if (TextUtils.isEmpty(baseType)) {
                return;
            }

            // Base types "1" and "2" are checked locally against the stored right answer. Only a
            // correct answer syncs the score, while a wrong one still shows the parse dialog. Any
            // other type opens the parse dialog with NONE and always syncs.
            if ("1".equals(baseType) || "2".equals(baseType)) {
                if (TextUtils.isEmpty(userAnswer)) {
                    ToastUtils.showToastInUIQueue("请先选择答案！");
                    // An empty answer sends the quiz dialog back instead of judging it.
                    examPaperManager.letExamDialogGoBack();
                    return;
                }
                if (userAnswer.equals(examPaperManager.currentExamRightAnswer)) { //本地对比判断
                    examPaperManager.hideExamDialog();
                    examPaperManager.showExamParseDialog(ExamParseDialog.RIGHT, userAnswer);
                    syncScose();//做对了就同步分数
                } else {
                    examPaperManager.hideExamDialog();
                    examPaperManager.showExamParseDialog(ExamParseDialog.ERRER, userAnswer);
                }
            } else {
                examPaperManager.hideExamDialog();
                examPaperManager.showExamParseDialog(ExamParseDialog.NONE, userAnswer);
                syncScose();//主观题强制同步
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showExamPage(VideoCwTag tag) {
        // checkPosition runs every second and can hit the same quiz tag twice within its 1000 ms
        // window. This flag stops the dialog from opening again.
        if (loadingExam.contains("exam")) {
            Log.e("test", "return;");
            return;
        }
        if (videoPlayer != null) { // 习题暂停播放
            if (videoPlayer.isPlaying()) {
                // performStartClick toggles the player, so it is called only while the video is
                // playing, which pauses it.
                videoPlayer.performStartClick();
            }
        }
        loadingExam.add("exam");
        examPaperManager.showExamDialog(tag);
    }

    /***************************  播放器回调接口 ***************************/

    private UserActionStandard userAction = new UserActionStandard() {
        @Override
        public void onEvent(int type, String url, int screenType, Object... objects) {
            // Each of these player events records the current second into the start or stop list.
            // ON_AUTO_COMPLETE also submits unsynced records.
            switch (type) {
                case UserActionStandard.ON_CLICK_PAUSE:
                case UserActionStandard.ON_SEEK_START:
                    // Pause and seek-start close an interval and seek-complete and start open one,
                    // each at the current whole second. For example, pausing at 65400 ms records
                    // 65.
                    recordSyncHelper.stopTimeList.add(getCurrentPosition() / 1000);
                    break;
                case UserActionStandard.ON_AUTO_COMPLETE:
                    recordSyncHelper.stopTimeList.add(getCurrentPosition() / 1000);
                    toSubmitSurplusRecourd();
                    break;
                case UserActionStandard.ON_SEEK_COMPLETE:
                case UserActionStandard.ON_CLICK_START:
                    recordSyncHelper.startTimeList.add(getCurrentPosition() / 1000);
                    break;
            }
        }
    };


    /***************************  定时器 ***************************/

    public static final int MSG_CHECK_POSITION = 2;
    public static final int MSG_INC_LEARN_DURATION = 3;
    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_POSITION:  //检测习题等打点等事件
                    // Runs every second. Refreshing currentPlayPosition here also keeps
                    // saveLastTime up to date.
                    currentPlayPosition = getCurrentPosition();
                    checkPosition(currentPlayPosition);
                    sendCheckPositionMsgDelayed();
                    break;
                case MSG_INC_LEARN_DURATION:   //记录学习时长
                    increaseLearnDuration();
                    sendIncLearnDurationMsgDelayed();
                    break;
            }
        }
    };

    protected void increaseLearnDuration() {  //增加时长
        // Nothing is credited while the video is paused or stopped. The timer still re-posts
        // itself.
        if (videoPlayer == null || !videoPlayer.isPlaying()) {
            return;
        }
        LearnRecordDBHelper.getInstance().saveScoLearnDuration(
                userId, moduleUserId, coursewareId, curCatalogItem.id, SAVE_LEARN_TIME_DURATION, 0);

        currentPlayPosition = getCurrentPosition();
        videoDuration = getDuration();
        // Each tick also closes and reopens the current interval through saveTimeSpan, so the time
        // span is stored at least every five seconds while playing.
        saveTimeSpan();
    }

    protected void sendIncLearnDurationMsgDelayed() {
        // mainHandler is null after releaseHandler, so no new timer messages are posted once the
        // activity is destroyed.
        if (mainHandler == null) {
            return;
        }
        Message msg = mainHandler.obtainMessage(MSG_INC_LEARN_DURATION);
        mainHandler.sendMessageDelayed(msg, SAVE_LEARN_TIME_DURATION * 1000);
    }

    private void sendCheckPositionMsgDelayed() {
        if (mainHandler == null) {
            return;
        }
        Message msg = mainHandler.obtainMessage(MSG_CHECK_POSITION);
        mainHandler.sendMessageDelayed(msg, 1000);
    }

    private void checkPosition(int play) {
        if (curCatalogItem.tags == null || curCatalogItem.tags.size() <= 0) {
            return;
        }
        List<VideoCwTag> currentItemTags = curCatalogItem.tags;
        for (int i = 0; i < currentItemTags.size(); i++) {
            VideoCwTag tag = currentItemTags.get(i);
            // Tag times are compared with the millisecond position within 1000 ms. Checked once
            // per second, a tag at 30000 fires for positions 29001 to 30999.
            if (Math.abs(play - tag.time) < 1000) {
                if ("quiz".equals(tag.ctx)) { //习题处理
                    currentItemTag = tag;
                    showExamPage(currentItemTag);
                } else { //知识点保存
                    // Non-quiz tags mark a knowledge point as mastered with status 1 each time the
                    // position falls within the tag's window.
                    LearnRecordDBHelper.getInstance().saveObjectiveMasterStatus(
                            userId, coursewareId, curCatalogItem.id, tag.id,
                            moduleUserId, 1);
                }
            } else {
                // The quiz flag is cleared only once playback is more than 1000 ms from the last
                // quiz tag, which allows that quiz to fire again on a later pass.
                if (currentItemTag != null) {
                    if (Math.abs(play - currentItemTag.time) > 1000 && loadingExam.contains("exam")) {
                        Log.e("test", "remove");
                        loadingExam.remove("exam");
                    }
                }
            }
        }
    }

    /***************************  同步学习记录 ***************************/

    private RecordSyncHelper recordSyncHelper;
    private VideoCwTag currentItemTag;
    private String userId;
    private String[] definitionArray;
    private VideoInfo curVideoInfo;

    private void toSubmitSurplusRecourd() {
        // The submit runs on its own thread so network or database work stays off the main thread.
        // Callers do not wait for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                recordSyncHelper.submitSurplusRecourd();
            }
        }).start();
    }

    private void syncScose() {
        Logger.t(TAG).i("同步分数");
        // Uses currentItemTag, the last quiz found by checkPosition, so it is only meaningful
        // after a quiz tag has been reached.
        recordSyncHelper.syncScose(currentItemTag.id, String.valueOf(currentItemTag.objScore));
    }

    /**********************保存播放历史记录*******************************/
    public void saveLastTime() {
        // The position stored is the cached currentPlayPosition from the last timer tick or event,
        // not a fresh read from the player.
        if (videoPlayer != null && curCatalogItem != null) {
            LearnRecordDBHelper.getInstance().savePlayRecord(userId, coursewareId, coursewareName,
                    coursewareType, curCatalogItem.id, moduleUserId, moduleFlag, currentPlayPosition);
        }
    }

    /**
     * **************************记录同步时长*****************************
     */
    private void saveTimeSpan() {
        // Until the player reports a positive duration, no interval is closed and nothing is
        // stored.
        if (videoDuration <= 0) {
            return;
        }
        if (currentPlayPosition >= 0) {
            // Closes the open interval at the current second before merging. The matching start is
            // added after saving.
            recordSyncHelper.stopTimeList.add(currentPlayPosition / 1000);
        }
        String saveTimeSpan = null;
        CwsTimeRecord record = LearnRecordDBHelper.getInstance().getItemTimeRecord(
                userId, coursewareId, curCatalogItem.id, moduleFlag);
        if (record != null) {
            String lastTimeSpan = record.getTimeSpan();
            // A stored span is merged with the new local intervals first and then with the server
            // string. Without a stored span, the server string and the local intervals are
            // combined in one step.
            if (!TextUtils.isEmpty(lastTimeSpan)) {
                String localSpan = LearnTimeCulation.getTimeSpan(
                        lastTimeSpan, recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
                saveTimeSpan = LearnTimeCulation.getTimeSpan(localSpan, learnTimeString);
            } else {
                saveTimeSpan = LearnTimeCulation.getTimeSpan(learnTimeString, recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
            }
        } else {
            saveTimeSpan = LearnTimeCulation.getTimeSpan(learnTimeString, recordSyncHelper.startTimeList, recordSyncHelper.stopTimeList);
        }
        if (saveTimeSpan == null) return;
        LearnRecordDBHelper.getInstance().saveTimeRecord(userId, coursewareId, curCatalogItem.id, saveTimeSpan,
                videoDuration / 1000, currentPlayPosition / 1000, moduleFlag);
        // Reopens an interval at the same second. For example, a save at 65000 ms adds 65 to
        // stopTimeList and then 65 to startTimeList, so continued play is counted from there.
        recordSyncHelper.startTimeList.add(currentPlayPosition / 1000);
    }

    private void stopRecordSync() {
        if (recordSyncHelper != null) {
            recordSyncHelper.stopSyncTask();
            recordSyncHelper.startTimeList.clear();
            recordSyncHelper.stopTimeList.clear();
        }
    }

    private void releaseNetworkReceiver() {
        // Unregisters only if playVideo registered the receiver. Setting it to null ends any later
        // registration.
        if (netWorkReceiver != null && netWorkReceiverHasInit) {
            netWorkReceiver.unRegisterReceiver(this);
            netWorkReceiver = null;
            netWorkReceiverHasInit = false;
        }
    }

    private void releaseHandler() {
        if (mainHandler != null) {
            // Removes all pending timer messages before the reference is cleared, so no tick runs
            // after destroy.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
    }

    @Override
    public void onNotConnected() {

    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onWifiNotConnected() {

    }

    @Override
    public void on3GConnected() {
        // Mobile data pauses the video and shows the Wi-Fi prompt only when streaming, while
        // playing and before the prompt has been shown. Downloaded files keep playing.
        if (videoPlayer != null
                && TextUtils.isEmpty(localPath)
                && !videoPlayer.wifiTipDialogShowed()
                && videoPlayer.isPlaying()) {
            videoPlayer.pauseVideo();
            videoPlayer.showWifiDialog();
        }
    }
}
