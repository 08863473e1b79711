/*
 * Sets up the app-wide libraries once per process and keeps the session state that screens share.
 * The instance is stored in a static field by the constructor, so getInstance works anywhere in
 * the process. onCreate runs the setup in a fixed order: the HTTP client is built before Fresco,
 * because Fresco reuses that client. The current user is held in memory and backed by ACache under
 * the key "user". A main-thread handler reacts to a what==0 message by clearing the session and
 * reopening MainActivity in login mode. initUmeng is not called from onCreate; it finishes the
 * setup that preUmeng starts.
 */
package cn.com.telnevan.i.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDexApplication;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.LoginOrRegisterActivity;
import cn.com.telnevan.i.activity.MainActivity;
import cn.com.telnevan.i.bean.AgreementBean;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_account.distribution.MyDistributionAccountInfo;
import cn.com.telnevan.i.bean.products.User;
import cn.com.telnevan.i.event.LogoutEvent;
import cn.com.telnevan.i.gen.DaoMaster;
import cn.com.telnevan.i.gen.DaoSession;
import cn.com.telnevan.i.okhttp.ECookieStore;
import cn.com.telnevan.i.okhttp.EInterceptor;
import cn.com.telnevan.i.push.PushHelper;
import cn.com.telnevan.i.utils.ACache;
import cn.com.telnevan.i.utils.CrashHandler;
import cn.com.telnevan.i.utils.EduGreenDaoOpenHelper;
import cn.com.telnevan.i.utils.EduSharedPreferences;
import cn.com.telnevan.i.utils.RxBus;

import com.edu.videoplayer_lib.DWMediaManager;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheManager;
import com.lzy.okgo.cache.CacheMode;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.rey.material.app.ThemeManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BaseApplication extends MultiDexApplication {
    /**
     * Empty until onCreate runs initUmengChannelTag, which sets it to the manifest channel name
     * followed by "_edu".
     */
    public static String sUmengChannel = "";
    private UMShareAPI umShareAPI;
    public String phone;
    public String areaId;
    private Handler logoutHandler;
    /**
     * In-memory copy of the cached user, filled lazily by getUserData and reset by clearUserData.
     */
    private Userinfo user;
    private MyDistributionAccountInfo myDistributionAccountInfo;
    private AgreementBean agreementBean;
    private DaoSession daoSession;
    /**
     * File name of the GreenDao SQLite database that initGreenDao opens.
     */
    private static String GREEN_DB = "edu_green.db";

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDexApplication needs this super call to load the secondary dex files before any
        // class in them is used.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        /*友盟统计渠道标识初始化*/
        initUmengChannelTag();
        //初始化okhttp
        initOkhttp();
        initMaterial();
        // Must come after initOkhttp, because initFresco reads the OkHttpClient that OkGo builds
        // there.
        initFresco();
        initGreenDao();
        Logger.init().logLevel(LogLevel.NONE);
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        // Installing the crash handler as the process default routes uncaught exceptions on every
        // thread to it.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        ZXingLibrary.initDisplayOpinion(this);
        DWMediaManager.init(this, "YOUR_DW_USER_ID", "YOUR_DW_API_KEY");
        // Created on the main thread in onCreate, so it is bound to the main looper and
        // handleMessage runs on the UI thread whichever thread sends the message.
        logoutHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    //防止创建了多个登录界面
                    if (!LoginOrRegisterActivity.isCreate) {
                        LoginOrRegisterActivity.isCreate = true;
                        clearInfo();
                        Intent intent = new Intent();
                        intent.setClass(getInstance(),MainActivity.class);
                        //注意本行的FLAG设置
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra(LoginOrRegisterActivity.LOGIN, true);
                        // Message.getData returns an empty Bundle if the sender attached none, so
                        // the extra is then null, not an exception.
                        intent.putExtra(LoginOrRegisterActivity.LOGIN_MESSAGE,
                                msg.getData().getString(LoginOrRegisterActivity.LOGIN_MESSAGE));
                        getInstance().startActivity(intent);
                    }
                }
            }
        };
        initRefreshStyle();
        preUmeng();
    }

    public BaseApplication() {
        // Set when the class is constructed, which happens before onCreate, so getInstance can
        // return an object whose fields are not yet initialised.
        mBaseApplication = this;
    }

    private static BaseApplication mBaseApplication;

    public static BaseApplication getInstance() {
        return mBaseApplication;
    }
    /**
     * 初始化Fresco
     */
    private void initFresco() {
        //获得此OkHttpClient单例
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // Image disk cache goes into a folder named "image" under the app cache directory.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(getCacheDir())//缓存图片基路径
                .setBaseDirectoryName("image")//文件夹名
                .build();
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(this, client)
                .setMainDiskCacheConfig(diskCacheConfig)
                .build();
        //初始化
        Fresco.initialize(this, config);
    }

    /*
     *
     * 初始化okhttp
     * */
    public void initOkhttp() {
        OkGo.init(this);
        // Timeouts are in milliseconds: 30 s to connect and to read, 60 s to write.
        OkGo.getInstance()
                .setConnectTimeout(30000)//全局的连接超时时间
                .setReadTimeOut(30000)      //全局的读取超时时间
                .setWriteTimeOut(60 * 1000)  //全局的写入超时时间
                .setCookieStore(ECookieStore.getInstance())
                .addInterceptor(new EInterceptor())
                .setRetryCount(2)//网络失败重连次数
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)//设置请求缓存
                .setCacheTime(7 * 24 * 60 * 60 * 1000L);// 缓存时间
    }

    /*material设置*/
    private void initMaterial() {
        ThemeManager.init(this, 2, 0, null);
    }

    private void preUmeng(){
        //关闭友盟所有日志
        UMConfigure.setLogEnabled(false);
        // Only the pre-initialisation runs at startup. initUmeng does the full UMConfigure.init.
        UMConfigure.preInit(this,null,null);
        PushHelper.preInit(this);
    }
    /*
    *
    * 友盟相关
    * */
    public void initUmeng() {
        UMConfigure.init(this, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
        initUmengLogin();
        // In the main process, push initialisation runs on a new background thread. In any other
        // process, it runs synchronously on the caller's thread.
        if (UMUtils.isMainProgress(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    PushHelper.init(BaseApplication.this.getApplicationContext());
                }
            }).start();
        } else {
           PushHelper.init(BaseApplication.this.getApplicationContext());
        }
    }

    /*initUmengLogin*/
    private void initUmengLogin() {
        //在application中初始化
        umShareAPI = UMShareAPI.get(this);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "https://api.weibo.com/oauth2/default.html");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // 在调用任何QQ登录前由开发者主动调用，setIsPermissionGranted(true),允许SDK获取权限
        Tencent.setIsPermissionGranted(true);
    }

    public String getQQKey(){
        return  "YOUR_QQ_APP_ID" ;
    }
    /*
     * 初始化GreenDao
     * */
    private void initGreenDao() {
        EduGreenDaoOpenHelper helper = new EduGreenDaoOpenHelper(this, GREEN_DB);
        // Opening a writable database creates the file if it does not exist.
        SQLiteDatabase db = helper.getWritableDatabase();
        //将数据库升级到版本5
        helper.onUpgrade(db, db.getVersion(), DaoMaster.SCHEMA_VERSION);
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public Userinfo getUserData() {
        // Lazy load from ACache. Any exception during reading is swallowed, so a missing or
        // unreadable entry gives null. Each later call tries again while the field is still null.
        if (user == null) {
            try {
                user = (Userinfo) ACache.get(this).getAsObject("user");
            } catch (Exception ignored) {

            }
        }
        return user;
    }

    public void saveUserData(Userinfo bean) {
        // Writes to disk first, then to memory, so the next getUserData returns this bean without
        // reading the cache.
        ACache.get(getInstance()).put("user", bean);
        user = bean;
    }

    public void clearUserData() {
        user = null;
        ACache.get(getInstance()).remove("user");
    }

    //缓存用户名和密码到本地
    public void saveUserNameAndPassword(final String userName, final String password) {
        // subscribeOn(io) runs the DAO insert on an RxJava IO thread, so the caller is not
        // blocked. The emitted null only triggers the call.
        Observable.just(null).subscribeOn(Schedulers.io()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                getInstance().getDaoSession().getUserDao().insertOrReplace(new User(userName, password));
            }
        });
    }

    public Handler getLogoutHandler() {
        return logoutHandler;
    }

    public UMShareAPI getUmShareAPI() {
        return umShareAPI;
    }

    public void clearHeadCache() {
    }

    public MyDistributionAccountInfo getMyDistributionAccountInfo() {
        return myDistributionAccountInfo;
    }

    public void setMyDistributionAccountInfo(MyDistributionAccountInfo myDistributionAccountInfo) {
        this.myDistributionAccountInfo = myDistributionAccountInfo;
    }

    public void callService(Context ctx) {
        //直接Intent跳出拨号盘页面
        Intent intent = new Intent();
        // ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
        // place the call.
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("tel:" + getString(R.string.phone)));
        ctx.startActivity(intent);
    }

    /**
     * 退出登录
     */
    public void clearInfo() {
        // Clears both the in-memory and the cached user, then the stored login keys, cookies and
        // OkGo's HTTP cache.
        BaseApplication.getInstance().clearUserData();         //用户信息
        EduSharedPreferences.clearUser();
        EduSharedPreferences.remove("KEY_TOKEN");
        EduSharedPreferences.remove("user_name");
        EduSharedPreferences.remove("pass_word");
        EduSharedPreferences.remove("open_id");
        EduSharedPreferences.remove("accessToken");
        EduSharedPreferences.remove("quick_login_url");
        OkGo.getInstance().getCookieJar().getCookieStore().removeAllCookie();
        CacheManager.INSTANCE.clear();
        // Posted last, so subscribers that handle the logout event see state that is already
        // cleared.
        RxBus.getDefault().post(new LogoutEvent());
    }

    /**
     * 初始化刷新控件的样式
     */
    private void initRefreshStyle() {
        // 设置 Header 为 经典 样式
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                ClassicsHeader header = new ClassicsHeader(context);
                header.setSpinnerStyle(SpinnerStyle.Scale);
                return header;
            }
        });
        //设置 Footer 为 经典 样式
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                ClassicsFooter footer = new ClassicsFooter(context);
                footer.setBackgroundResource(android.R.color.white);
                footer.setSpinnerStyle(SpinnerStyle.Scale);
                return footer;
            }
        });
    }

    private void initUmengChannelTag(){
        sUmengChannel = getUmengChannelTag()+"_edu";
    }
    /**
     * 获取友盟渠道
     */
    public String getUmengChannelTag() {
        String appChannelName = "";
        ApplicationInfo appInfo = null;
        String applicationId = this.getInstance().getPackageName();
        try {
            // Reads the UMENG_CHANNEL value from the app's manifest meta-data.
            appInfo = this.getInstance().getPackageManager().getApplicationInfo(applicationId, PackageManager.GET_META_DATA);
            appChannelName = appInfo.metaData.getString("UMENG_CHANNEL");
            Logger.i("友盟渠道：%s", appChannelName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the method returns the initial empty string.
            e.printStackTrace();
        }
        return appChannelName;
    }

    public void saveAgreement(AgreementBean agreementBean){
        this.agreementBean = agreementBean;
    }
    public AgreementBean.ItemBean getAgreement(String productId){
        // Returns the first item whose product_id equals productId. It returns null when nothing
        // has been saved, when the list is empty, or when nothing matches.
        if (null != agreementBean) {
            if (agreementBean.data == null || agreementBean.data.size() == 0) {
            } else {
                for (AgreementBean.ItemBean item : agreementBean.data) {
                    if (item.product_id.equals(productId)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }
}
