/*
 * Sends a courseware to the screen that plays it, chosen by its numeric type, and packs class data
 * and resume data into the launch intent. Type 11 takes a separate path: its init data is fetched
 * over HTTP first, and a bundled player starts from the response callback. While that fetch runs,
 * NewPlayerEvent posts on RxBus mark the load as busy and then as finished. The short toPlay
 * overload passes no item, so any last-played item is resumed. The last three methods each issue
 * one GET and hand the response to the caller's callback.
 */
package cn.com.telnevan.i.courseware;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.FlashPlayerActivity;
import cn.com.telnevan.i.activity.cws.HtmlPlayerActivity;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.activity.cws.OtherCompatCwActivity;
import cn.com.telnevan.i.activity.cws.VideoCwActivity;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.Token;
import cn.com.telnevan.i.dao.CwsPlayRecord;
import cn.com.telnevan.i.event.cws.NewPlayerEvent;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.FileUtils;
import cn.com.telnevan.i.utils.RxBus;
import cn.com.telnevan.i.utils.ToastUtils;

import com.edu.hxdd_player.utils.StartPlayerUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.orhanobut.logger.Logger;

import okhttp3.Call;
import okhttp3.Response;

public class CoursewarePlayHelper {

    private final static String TAG = "CoursewarePlayHelper";

    /**
     * 根据课程的类型，跳转到不同播放器进行播放
     *
     * @param defaultItemId   课程条目Id
     */
    public static void toPlay(Context context, String classId, Courseware courseware, String defaultItemId, String defaultItemName, int authsourcetype, long expireTimestamp, String className) {

        /**
         * 课件类型：1动画，2H5，3视频，4H5(有视频)，
         * 5文档、6图片（暂不支持），10直播，11新的课件类型
         */

        //根据不同的课件类型，调用不同的播放器来播放
        int type = courseware.coursewareType;
        Logger.t(TAG).i("课程类型：" + type);
        Intent intent = null;
        // Types 1–4 and 10 each map to one activity. Types 5 and 6 show a toast and stop. Type 11,
        // and any other value, leave intent null.
        if (type == 1) {
            intent = new Intent(context, FlashPlayerActivity.class);
        } else if (type == 2) {
            intent = new Intent(context, HtmlPlayerActivity.class);
        } else if (type == 3) {
            intent = new Intent(context, VideoCwActivity.class);
        } else if (type == 4) {
            intent = new Intent(context, OtherCompatCwActivity.class);
        } else if (type == 5 || type == 6) {
            ToastUtils.showToastInUIQueue("暂不支持该类型课件！");
            return;
        } else if (type == 10) {
            //直播
            intent = new Intent(context, LiveActivity.class);
        } else if (type == 11) {
            //11新的课件类型
            toNewPlayer(context, "" + courseware.tenantCoursewareId);
        }
        // Reached with a null intent for type 11 and for unknown types. Type 11 has already
        // started its asynchronous player load by this point, so nothing else happens here.
        if (intent == null) return;

        // The login check runs after the type choice. Types 5, 6 and 11 therefore still toast or
        // load with no user logged in, while the activity-based types stop here without launching.
        if (BaseApplication.getInstance().getUserData() == null) {
            return;  //用户没有登录，不能看视频
        }

        //添加传递给播放器的参数
        intent.putExtra("class_id", classId);
        intent.putExtra("courseware", courseware);

        intent.putExtra("class_authsourcetype", authsourcetype);
        intent.putExtra("class_name", className);
        intent.putExtra("class_expireTimestamp", expireTimestamp);

        //判断是否有最近播放记录
        String userId = BaseApplication.getInstance().getUserData().id;
        // Fetches the most recently updated play record for this user and courseware, keyed by
        // user id and tenantCoursewareId.
        CwsPlayRecord record = LearnRecordDBHelper.getInstance().latestUpdateTime(userId, courseware.tenantCoursewareId);
        if (record != null) {
            String itemId = record.getPlayingItemId();  //条目id
            // The record's item wins when no item was requested or when it is the same item.
            // Example: defaultItemId null and record item "A" opens "A" at its saved time.
            // defaultItemId "B" with record item "A" opens "B" with no last_play_time.
            if (TextUtils.isEmpty(defaultItemId) || itemId.equals(defaultItemId)) {
                defaultItemId = itemId;
                intent.putExtra("last_play_time", record.getLastPlatingTime());
            }
        }
        // Item id and name are only sent when an item came from the caller or from the record;
        // otherwise neither extra is set.
        if (!TextUtils.isEmpty(defaultItemId)) {
            intent.putExtra("courseware_item_id", defaultItemId);
            intent.putExtra("courseware_item_name", defaultItemName);
        }
        context.startActivity(intent);
    }

    /**
     * 根据课程的类型，跳转到不同播放器进行播放
     */
    public static void toPlay(Context context, String classId, Courseware courseware, int authsourcetype, long expireTimestamp, String name) {
        // With a null item id, the full overload takes the play record's item whenever a record
        // exists.
        toPlay(context, classId, courseware, null, null, authsourcetype, expireTimestamp, name);
    }

    /**
     * 播放11的课件类型
     */

    public static void toNewPlayer(final Context context, String coursewareId) {

        // Busy is flagged before the request starts. Both onSuccess and onError post false, so
        // listeners see the load end either way.
        RxBus.getDefault().post(new NewPlayerEvent(true));
        initCourseware(coursewareId, new JsonCallback<CoursewareInitResult>() {
                    @Override
                    public void onSuccess(CoursewareInitResult ret, Call call, Response response) {
                        RxBus.getDefault().post(new NewPlayerEvent(false));
                        //播放课件
                        if (ret.Success && ret.coursewareServer != null) {
                            new StartPlayerUtils(context, ret.coursewareServer)
                                    .colorPrimary(context.getResources().getColor(R.color.primary))
                                    .videoPath(FileUtils.getVideoPath())
                                    .downLoad(true)
                                    .play();
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        // super runs first so that JsonCallback's own error handling still
                        // happens.
                        super.onError(call, response, e);
                        RxBus.getDefault().post(new NewPlayerEvent(false));
                    }
                }

        );
    }

    /**
     * 获取课件信息，初始化课件
     **/
    public static void initCourseware(String coursewareId, JsonCallback<CoursewareInitResult> callback) {
        // The courseware id fills the %s path segment; the credit=true query flag is fixed.
        OkGo.get(String.format("https://service.example/cws/home/couresware/play/json/%s?credit=true", coursewareId)).execute(callback);
    }

    /**
     * 获取课件目录清单
     **/
    public static void getCatalog(StringCallback callback) {
        // A plain GET with no parameters; the raw string response goes straight to the caller's
        // callback.
        OkGo.get("https://service.example/cws/home/couresware/runtime/manifest/xml").execute(callback);
    }

    /**
     * 获取Token
     **/
    public static void loadToken(JsonCallback<Token> callback) {
        OkGo.get("https://service.example/cws/home/couresware/runtime/auth/token").execute(callback);
    }


}
