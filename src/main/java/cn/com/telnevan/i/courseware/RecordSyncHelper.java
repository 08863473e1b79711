/*
 * Sends locally stored courseware learning records to a learning server over HTTP. startSyncTask
 * starts a repeating timer that calls submitSurplusRecourd every five minutes. Each run reads one
 * unsynced SCO record and one unsynced time record from LearnRecordDBHelper, posts them, and marks
 * or deletes local rows only after the server replies with success. Every write goes through
 * saveRecord as a POST carrying _act, _key, _sco or _obj, _value and _token, in either an
 * asynchronous OkGo-callback form or a blocking form. The fields userId, coursewareId and itemId
 * are shared state: the constructor and startSyncTask set them, and the sync methods overwrite
 * coursewareId. A sequenceToken from one reply is passed as _token into the next write of the same
 * chain.
 */
package cn.com.telnevan.i.courseware;

import android.content.Context;

import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.bean.my_study.cws.CoursewareInitResult;
import cn.com.telnevan.i.bean.my_study.cws.SaveRecord;
import cn.com.telnevan.i.dao.CwsObjRecord;
import cn.com.telnevan.i.dao.CwsScoRecord;
import cn.com.telnevan.i.dao.CwsTimeRecord;
import cn.com.telnevan.i.model.ErrorModel;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.NetUtils;
import cn.com.telnevan.i.utils.StringUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于同步学习记录
 * Cwo和html格式的课件同步方式
 * html课件：直接上报时长
 * cwo课件：1.上报时长 2.上报进度 3.上报完成情况
 */



public class RecordSyncHelper {

    /**
     * Set in the constructor from the application's user data, replaced by startSyncTask, and used
     * as the key for every local record query.
     */
    private String userId;
    /**
     * Overwritten by syncScoRecord, and by syncTimeRecord when isBack is true, so later timer runs
     * query with the last value written.
     */
    private long coursewareId;
    private String itemId;
    /**
     * Cap in seconds on one reported SCO duration: 3*60*60 = 10800 seconds, three hours.
     */
    private final int MAX_SYNTIME = 3*60*60;
    /**
     * In milliseconds: 5*60*1000 = 300000. It is both the timer delay and period and the cap on
     * one HTML session in syncOnlyHaveHtmlCourseware.
     */
    private final static int SYNCHRONIZATION_TIME = 5*60*1000;
    private Context ctx;
    private Timer timer;
    public ArrayList<Integer> startTimeList = new ArrayList<Integer>();
    public ArrayList<Integer> stopTimeList = new ArrayList<Integer>();
    private LearnRecordDBHelper dbHelper;

    /**
     * Relative paths appended to the fixed host; the read path ends in "_node=" so the item id is
     * appended directly as that query value.
     */
    public static String URL_SAVE_RECORD = "/cws/home/couresware/runtime/record/save";
    public static String URL_GET_RECORD = "/cws/home/couresware/runtime/node/record/init?_node=";

    /**
     * getUserData() must return non-null user data here, or the constructor throws before the
     * helper exists.
     */
    public RecordSyncHelper(){
        dbHelper = LearnRecordDBHelper.getInstance();
        userId = BaseApplication.getInstance().getUserData().id;
    }

    /**
     * The ids are stored before the timer starts so the first run queries them. Calling this again
     * while a timer is running replaces the ids, but startTimer does not create a second timer.
     */
    public void startSyncTask(String mUserId,long coursewareId,String itemId){
        this.userId = mUserId;
        this.coursewareId = coursewareId;
        this.itemId = itemId;
        startTimer();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so the field is cleared to let
     * startTimer build a fresh one next time.
     */
    public void stopSyncTask(){
        if(timer!=null){
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * The first run comes five minutes after the start, then every five minutes, on the Timer's
     * own background thread; the blocking network calls in syncTimeRecord run there, not on the UI
     * thread.
     */
    private void startTimer(){
        if(timer==null){
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    submitSurplusRecourd();
                    Logger.i("自动同步学习记录-5min");
                }
            };
            timer = new Timer();
            timer.schedule(task,SYNCHRONIZATION_TIME,SYNCHRONIZATION_TIME);
        }
    }

    /**
     * Order matters: network and itemId are checked first. Time records are synced whether or not
     * an unsynced SCO record was found.
     */
    public void submitSurplusRecourd(){
        // Returning early leaves every local record unsynced, so the next timer run or caller
        // retries it.
        if(!NetUtils.isConnected()){
            Logger.e("无网络连接");
            return;
        }
        if(StringUtils.isEmpty(itemId)){
            Logger.e("同步itemId为空");
            return;
        }
        Logger.i("开始同步学习记录："+itemId);

        // At most one SCO record is handled per run. syncScoRecord returns at once because its
        // work continues in callbacks, so the time record below is processed without waiting for
        // it.
        CwsScoRecord scoRecord = dbHelper.listNotSyncScoRecord(userId,coursewareId,itemId);
        if(scoRecord!=null){
            Logger.i("开始SCO同步");
            syncScoRecord(scoRecord);
        }

        CwsTimeRecord timeRecord = dbHelper.listNotSyncTimeRecord(userId,coursewareId,itemId);
        if(timeRecord==null){
            return;
        }
        Logger.i("开始TIME同步");
        // With isBack false the server's stored learnTime is not fetched and merged; the local
        // time span is sent as it is, blocking the calling thread.
        syncTimeRecord(timeRecord,false);
    }


    /**
     * Asynchronous form: each map entry becomes one POST form parameter, and the reply is
     * delivered to callback.
     */
    private void saveRecord(Map<String,String> param, final StringCallback callback){
        String url = "https://api.learning.example"+ URL_SAVE_RECORD;
        PostRequest request = OkGo.post(url);
        for (Map.Entry<String,String> entry: param.entrySet()) {
            request.params(entry.getKey(),entry.getValue());
        }
        request.execute(callback);
    }

    /**
     * Blocking form: waits for the reply and returns its body, or "" on any exception, so callers
     * must treat an empty string as a failed write.
     */
    private String saveRecord(Map<String,String> param){
        try {
            String url = "https://api.learning.example"+ URL_SAVE_RECORD;
            PostRequest request = OkGo.post(url);
            for (Map.Entry<String,String> entry: param.entrySet()) {
                request.params(entry.getKey(),entry.getValue());
            }
            return request.execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保存学习时间
     * @param ItemId
     * @param sessionTime
     * @param sequenceToken
     * @param callback
     */
    private void saveSessionTime(String ItemId,String sessionTime,String sequenceToken,final StringCallback callback){
        // Reports a session duration for the SCO named by _sco; every caller in this class passes
        // whole seconds as a decimal string.
        Map<String,String> param = new HashMap<>();
        param.put("_act","sco");
        param.put("_key","session.time");
        param.put("_sco",ItemId);
        param.put("_value",sessionTime);
        param.put("_token",sequenceToken);
        saveRecord(param,callback);
    }

    /**
     * 保存交互点完成情况
     * @param ItemId
     * @param status
     * @param sequenceToken
     * @param callback
     */
    private void saveMasterStatus(String ItemId,String status,String sequenceToken,final StringCallback callback){
        // Targets an objective through _obj instead of _sco; callers in this class pass "1" as the
        // status.
        Map<String,String> param = new HashMap<>();
        param.put("_act","obj");
        param.put("_key","master.status");
        param.put("_obj",ItemId);
        param.put("_value",status);
        param.put("_token",sequenceToken);
        saveRecord(param,callback);
    }

    /**
     * 保存学习进度
     * @param ItemId
     * @param LearnJson
     * @param sequenceToken
     * @param callback
     */
    private void saveSuspendData(String ItemId,String LearnJson,String sequenceToken,final StringCallback callback){
        // The value is the JSON text built in syncTimeRecord, holding lastTime and learnTime.
        Map<String,String> param = new HashMap<>();
        param.put("_act","sco");
        param.put("_key","suspend.data");
        param.put("_sco",ItemId);
        param.put("_value",LearnJson);
        param.put("_token",sequenceToken);
        saveRecord(param,callback);
    }

    /**
     * Same request as the callback form above, but it blocks and returns the body, or "" on
     * failure.
     */
    private String saveSuspendData(String ItemId,String LearnJson,String sequenceToken){
        Map<String,String> param = new HashMap<>();
        param.put("_act","sco");
        param.put("_key","suspend.data");
        param.put("_sco",ItemId);
        param.put("_value",LearnJson);
        param.put("_token",sequenceToken);
        return saveRecord(param);
    }

    /**
     * 保存完成情况
     * @param ItemId
     * @param statusInt
     * @param sequenceToken
     * @param callback
     */
    private void saveCompletionStatus(String ItemId,String statusInt,String sequenceToken,final StringCallback callback){
        // Callers in this class pass "1" to mark the SCO complete.
        Map<String,String> param = new HashMap<>();
        param.put("_act","sco");
        param.put("_key","completion.status");
        param.put("_sco",ItemId);
        param.put("_value",statusInt);
        param.put("_token",sequenceToken);
        saveRecord(param,callback);
    }
    
    private String saveCompletionStatus(String ItemId,String statusInt,String sequenceToken){
        Map<String,String> param = new HashMap<>();
        param.put("_act","sco");
        param.put("_key","completion.status");
        param.put("_sco",ItemId);
        param.put("_value",statusInt);
        param.put("_token",sequenceToken);
        return saveRecord(param);
    }
    
    /**
     * 保存交互点成绩
     * @param ItemId
     * @param scoreValue
     * @param sequenceToken
     * @param callback
     */
    private void saveScoreData(String ItemId,String scoreValue,String sequenceToken,final StringCallback callback){
        // Posts a score for an objective; paired with a master status in syncScose.
        Map<String,String> param = new HashMap<>();
        param.put("_act","obj");
        param.put("_key","score");
        param.put("_obj",ItemId);
        param.put("_value",scoreValue);
        param.put("_token",sequenceToken);
        saveRecord(param,callback);
    }

    /**
     * 获取服务器学习记录信息
     * @param ItemId
     * @param callback
     */
    private void getScoRecord(String ItemId, final StringCallback callback){
        // The item id is concatenated after "_node=" without encoding, so it must already be valid
        // in a query string.
        String url = "https://api.learning.example"+ URL_GET_RECORD+ItemId;
        OkGo.<String>get(url)
                .execute(callback);
    }

    /**获取服务器学习信息*/
    private String getScoRecord(String ItemId){
        Logger.i("获取服务器学习记录");
        try {
            String url = "https://api.learning.example"+ URL_GET_RECORD+ItemId;
            return OkGo.<String>get(url).execute().body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "" ;
    }

    /**
     * Chain: initialise the courseware online, post the session time, mark the SCO row synced,
     * then post a master status for each completed objective and delete each objective row whose
     * post succeeds. If init fails or the duration is zero, nothing is sent and the row stays
     * unsynced.
     */
    private void syncScoRecord(final CwsScoRecord cwsScoRecord){
        if(cwsScoRecord==null)return;
        coursewareId = cwsScoRecord.getCoursewareId();
        CoursewarePlayHelper.initCourseware(coursewareId+"", new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult result, Call call, Response response) {
                if(result!=null&&result.Success){
                    final Long id = cwsScoRecord.getId();
                    // Duration in seconds, truncated to int; for example 12000 is capped to 10800
                    // before sending.
                    int learnTime = (int)cwsScoRecord.getLearnDuration();
                    final String ItemId = cwsScoRecord.getScoId();
                    if(learnTime>0){
                        //发送
                        if(learnTime>MAX_SYNTIME){
                            learnTime=MAX_SYNTIME;
                        }
                        Logger.i("学习时长："+learnTime+"秒");
                        saveSessionTime(ItemId, learnTime+"", "0", new StringCallback() {
                            @Override
                            public void onSuccess(String resultData, Call call, Response response) {
                                SaveRecord saveRecord = JSON.parseObject(resultData,SaveRecord.class);
                                if(saveRecord!=null&&saveRecord.Success){
                                    // The SCO row is marked synced as soon as the session time is
                                    // accepted, before any objective is posted, so an objective
                                    // whose post fails keeps its local row.
                                    dbHelper.updateScoHasSync(id);
                                    int token = 0;
                                    Integer tokent = saveRecord.sequenceToken;
                                    // The Integer token is converted through its string form; it
                                    // defaults to 0 when the reply has none. Every objective in
                                    // the loop gets this same token.
                                    if(tokent!=null)token=Integer.parseInt(tokent+"");
                                    //处理交互点情况
                                    List<CwsObjRecord> objList = dbHelper.listObjectiveComplete(cwsScoRecord.getCoursewareId(),userId,ItemId);
                                    if(objList!=null&&objList.size()>0){
                                        for (int i = 0; i < objList.size(); i++) {
                                            final CwsObjRecord obj = objList.get(i);
                                            saveMasterStatus(obj.getObjId(), "1", token+"", new StringCallback() {
                                                @Override
                                                public void onSuccess(String resultData, Call call, Response response) {
                                                    SaveRecord saveRecord = JSON.parseObject(resultData,SaveRecord.class);
                                                    if(saveRecord!=null&&saveRecord.Success){
                                                        Logger.i("完成交互点："+obj.getObjId());
                                                        int token = 0;
                                                        Integer tokent = saveRecord.sequenceToken;
                                                        if(tokent!=null)token=Integer.parseInt(tokent+"");
                                                        // The objective row is deleted only after the server
                                                        // accepts its master status.
                                                        dbHelper.delObjectiveRecord(obj.getId());
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Runs fully on the calling thread: optionally merges the server's learnTime, posts suspend
     * data, posts completion when 70% is reached, then deletes the local row only if one of those
     * writes returned a token.
     */
    private void syncTimeRecord(CwsTimeRecord timeRecord,boolean isBack){
        Logger.i("同步学习时间");
        if(timeRecord==null)return;
        final long recordId = timeRecord.getId();
        final String ItemId = timeRecord.getScoId();
        String lastLearnTime = timeRecord.getTimeSpan(); //时长上次已同步的
        final int cueTime = timeRecord.getLastPlayingTime();
        int cwsLeng = timeRecord.getTotalTime();
        int sequenceToken = 0;
        boolean success = false;
        // When isBack is true, this fetches the play JSON with credit=true; if that succeeds, it
        // reads the server's suspendData and merges its learnTime into the local span with
        // LearnTimeCulation.getTimeSpan. Any failure leaves the local span unchanged.
        if(isBack){
            coursewareId = timeRecord.getCoursewareId();
            String url = String.format("https://api.learning.example"+"/cws/home/couresware/play/json/%s?credit=true",coursewareId+"");
            try {
                String dataInfo = OkGo.<String>get(url).execute().body().string();
                CoursewareInitResult result = JSON.parseObject(dataInfo,CoursewareInitResult.class);
                if(result!=null&&result.Success){
                    //成功从线上获取到初始化数据了,同步时间
                    String serverData = getScoRecord(ItemId);
                    try {
                        JSONObject json = new JSONObject(serverData);
                        boolean success1 = json.getBoolean("success");
                        if(success1){
                            if(json.has("suspendData")){
                                //服务器中已经有学习记录
                                String suspendData = json.getString("suspendData");
                                JSONObject json2= new JSONObject(suspendData);
                                String learnTimetemp = json2.getString("learnTime");
                                lastLearnTime = LearnTimeCulation.getTimeSpan(lastLearnTime,learnTimetemp);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Suspend data is sent only when a last playing position exists; the token in the reply
        // then becomes the _token of the completion write.
        if(cueTime>0){
            // For example, cueTime 125 gives {"lastTime":"125","learnTime":"<lastLearnTime>"}.
            // Both values are quoted as strings.
            final String json = "{\"lastTime\":\""+cueTime+"\",\"learnTime\":\""+lastLearnTime+"\"}";
            final String result = saveSuspendData(ItemId, json, "" + sequenceToken);
            Logger.i(json);
            if(!StringUtils.isEmpty(result)){
                SaveRecord record = null;
                try{
                    record = JSON.parseObject(result, SaveRecord.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(record!=null&&record.Success){
                    Logger.i("同步json数据："+json);
                    Integer token = record.sequenceToken;
                    if(token!=null){
                        sequenceToken=Integer.parseInt(token+"");
                        success = true;
                    }
                }
            }
        }

        // The completion threshold is 70% of the total time, truncated: a total of 600 gives 420,
        // so a learned length of 420 or more posts completion. A total of 0 gives a threshold of
        // 0.
        int learnLeng = LearnTimeCulation.getVideoPlayTime(lastLearnTime);
        Logger.i("学习进度："+learnLeng+"/"+cwsLeng);
        if(learnLeng>=(int)(cwsLeng*0.7)){
            // This uses the token from the suspend-data reply, or 0 if that write was skipped or
            // failed.
            String result = saveCompletionStatus(ItemId,"1",sequenceToken+"");
            SaveRecord record = null;
            try{
                record = JSON.parseObject(result,SaveRecord.class);
            }catch (Exception e){
                // A body that cannot be parsed is reported through ErrorModel with its raw text;
                // record stays null, so success is unchanged.
                new ErrorModel().sendError(null,result);
            }
            if(record!=null&&record.Success){
                Logger.i("同步完成学习进度："+learnLeng+"/"+cwsLeng);
                Integer token = record.sequenceToken;
                if(token!=null){
                    sequenceToken=Integer.parseInt(token+"");
                    success = true;
                }
            }
        }

        // success is set only by a successful reply carrying a non-null token. Otherwise the row
        // stays and the next run sends it again.
        if(success){
            dbHelper.deleteItemTimeRecord(recordId);
        }
    }

    /**
     * 同步课程学习时间
     * @param coursewareId
     * @param weblearnTime
     */
    public void syncTime(long  coursewareId,final long weblearnTime){
        // weblearnTime is an epoch time in milliseconds; the seconds from it to now are posted
        // under the "__default__" SCO with token "0". For example, a start 150500 ms ago sends
        // "150". Nothing is sent when weblearnTime is 0 or less.
        CoursewarePlayHelper.initCourseware(String.valueOf(coursewareId), new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult result, Call call, Response response) {
                if(result!=null&&result.Success&&weblearnTime>0){
                    String seconds = String.valueOf((System.currentTimeMillis()-weblearnTime)/1000);
                    saveSessionTime("__default__",seconds,"0",null);
                }
            }
        });
    }

    /**同步 html格式课件*/
    public void syncOnlyHaveHtmlCourseware(final int id ,long coursewareId, final String ItemId, final long startTime, final long finishTime){
        CoursewarePlayHelper.initCourseware(coursewareId+"", new JsonCallback<CoursewareInitResult>() {
            @Override
            public void onSuccess(CoursewareInitResult result, Call call, Response response) {
                if(result!=null&&result.Success&&startTime>0){
                    //成功从线上获取到初始化数据了,同步时间
                    long learnLeng = finishTime-startTime;
                    if(learnLeng>SYNCHRONIZATION_TIME)learnLeng=SYNCHRONIZATION_TIME;
                    saveSessionTime(ItemId, (learnLeng/1000)+"", 0+"", new StringCallback() {
                        @Override
                        public void onSuccess(String resultData, Call call, Response response) {
                            SaveRecord saveRecord = JSON.parseObject(resultData,SaveRecord.class);
                            if(saveRecord!=null&&saveRecord.Success){
                                Logger.i("同步SessionTime成功");
                                Integer token = saveRecord.sequenceToken;
                                dbHelper.deleteHtmlItemRecord(id);
                                if(token!=null){
                                    int rToken = Integer.parseInt(token+"");
                                    // Completion is chained only when the session reply carries a
                                    // token, and that token is passed as _token.
                                    saveCompletionStatus(ItemId, "1", rToken+"", new StringCallback() {
                                        @Override
                                        public void onSuccess(String resultData, Call call, Response response) {
                                            Logger.i("同步CompletionStatus成功");
                                            SaveRecord saveRecord = JSON.parseObject(resultData,SaveRecord.class);
                                            if(saveRecord!=null&&saveRecord.Success){
                                                Integer token = saveRecord.sequenceToken;
                                                if(token!=null){
                                                    int rToken = Integer.parseInt(token+"");
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the score and the master status as two independent requests, both with token "0" and
     * no callback; nothing here orders them.
     */
    public void syncScose(String ItemId,String value){
        saveScoreData(ItemId,value,0+"",null);
        saveMasterStatus(ItemId,"1",0+"",null);
    }

    /**获得学习时长*/
    public void  getLearnTimeString(final OnResponseListener<String> onResponseListener){
        getScoRecord(itemId,new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String learnTime = "";
                    boolean success1 = json.getBoolean("success");
                    if(success1){
                        if(json.has("suspendData")){
                            //服务器中已经有学习记录
                            String suspendData = json.getString("suspendData");
                            JSONObject json2= new JSONObject(suspendData);
                            learnTime = json2.getString("learnTime");
                            Logger.i("learnTimeString = " + learnTime);
                        }
                    }
                    if (onResponseListener!=null) onResponseListener.onSuccess(learnTime,s);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
