/*
 * Records a voice clip while the user holds a button, lets them replay it, and returns the file
 * path to the caller. Pressing the record image starts Mp3Recorder and a one-second Timer, and
 * each tick advances mCurrentRecTime and the mm:ss label on the UI thread. Lifting the finger
 * stops both. The take is then either discarded (too short, or released far enough above the
 * button) or loaded into the Audio player for playback. Save returns mAudioPath as the result, and
 * cancel deletes the file and restores the recording view. A broadcast receiver, registered in
 * onStart and removed in onDestroy, pauses playback.
 */
package cn.com.telnevan.i.activity.qa;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.service.Audio;
import cn.com.telnevan.i.utils.SDCardUtils;
import cn.com.telnevan.i.utils.StringUtils;
import cn.com.telnevan.i.utils.qa.Mp3Recorder;

import com.rey.material.widget.Button;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * description: 录音
 */

public class RecordAudioActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

    /**
     * Static, so every instance of this activity shares it. onStart registers a receiver only
     * while this is null, and onDestroy unregisters it and sets it back to null.
     */
    private static HomeReceiver mHomeKeyReceiver;
    private Button mRecordCancel;
    private Button mRecordSave;
    private TextView mRecordStatus;
    private TextView mRecordTime;
    private ImageView mRecorVideo;
    private ImageView mRecorVideoPlay;
    /**
     * Writes into the qa directory resolved by SDCardUtils. startRecording returns the new file's
     * path, which is kept in mAudioPath.
     */
    private Mp3Recorder mRecorder;
    /**
     * Path of the kept clip. The play toggle ignores clicks while it is empty, cancel deletes the
     * file, and save returns it as is.
     */
    private String mAudioPath;
    /**
     * Seconds elapsed in the current take. It changes only in timer ticks on the UI thread and is
     * reset whenever a take is discarded or cancelled.
     */
    private int mCurrentRecTime = 0;
    private static final int VIDEO_TIME_MAX_LIMIT = 120;//视频最大录制时间
    /**
     * Measured in pixels against the button's top. For example, with the top at 1500, a release at
     * raw Y 1400 gives 1400 + 100 = 1500 >= 1500 and counts as cancelled, while a release at 1401
     * does not.
     */
    private static final int VIDEO_MOVE_MIN_LIMIT = 100;//手指上移超过该值则取消录音
    private Timer timer;
    private LinearLayout mLinearlayout;
    private RelativeLayout mRelativelayout;
    private Audio audio;
    private SimpleDateFormat dateFormat;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_audio);
        mRecordTime = (TextView) findViewById(R.id.text1);
        mRecorVideo = (ImageView) findViewById(R.id.text2);
        mRecordCancel = (Button) findViewById(R.id.button_cancel);
        mRecordSave = (Button) findViewById(R.id.button_save);
        mRecordStatus = (TextView) findViewById(R.id.text5);
        mRecorVideoPlay = (ImageView) findViewById(R.id.start_record);
        mLinearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        mRelativelayout = (RelativeLayout) findViewById(R.id.relativelayout);
        mRecorVideo.setOnTouchListener(this);
        mRecordCancel.setOnClickListener(this);
        mRecordSave.setOnClickListener(this);
        mRecorVideoPlay.setOnClickListener(this);
        String path = SDCardUtils.SDPath(RecordAudioActivity.this, "qa");
        mRecorder = new Mp3Recorder(path);

        // Formatting a millisecond count as a UTC time with mm:ss turns a duration into minutes
        // and seconds, e.g. 75000 gives 01:15. A local zone with a half-hour offset would shift
        // the minutes.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        // During playback the label shows the player's position, formatted as milliseconds with
        // the same formatter that the recording timer uses.
        audio = new Audio(new Audio.UpdateProgress() {
            @Override
            public void updateProgress(long current) {
                mRecordTime.setText(dateFormat.format(current));
            }
        });

        // When playback ends, the button returns to its paused image, matching the isPlaying check
        // in the start_record click handler.
        audio.getPlayTasker().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mRecorVideoPlay != null) {
                    mRecorVideoPlay.setImageResource(R.mipmap.ic_record_pause);
                }
            }
        });
    }

    /**
     * Cancels any running timer first so that two timers never increment mCurrentRecTime together.
     * The first tick fires 1000 ms after the press, so the label reads 00:01 after one second.
     */
    private void startTimer() {
        // 重置计时定时器
        this.stopTimer();
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // 在匿名函数中直接更新 TextView 显示控件
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Timer tasks run on a background thread, so the tick is posted to the UI
                        // thread, where both the counter and the views are updated.
                        mCurrentRecTime++;
                        // Below 90 seconds only mm:ss is shown. From 90 on, a countdown to 120 is
                        // prepended, e.g. at 100 the label shows 20 seconds left above 01:40.
                        if (mCurrentRecTime < 90) {
                            mRecordTime.setText(dateFormat.format(mCurrentRecTime * 1000));
                        } else {
                            mRecordTime.setText("还有" + (120 - mCurrentRecTime) + "秒时间,请注意" + "\n" + dateFormat.format(mCurrentRecTime * 1000));

                        }
                        // This check runs on the UI thread. At 119 seconds recording stops and the
                        // timer is cancelled, but the counter is not reset here.
                        if (mCurrentRecTime == 2 * 60 - 1) {
                            try {
                                mRecorder.stopRecording();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            stopTimer();
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);// 每隔1000毫秒计时一次
    }

    /**
     * Does nothing when no timer is running. Clearing the field lets the next startTimer see that
     * there is nothing left to cancel.
     */
    private void stopTimer() {
        if (null != timer) {
            timer.cancel();// 取消计时器
            timer.purge();
            timer = null;
        }
    }

    /**
     * Returns the screen to its initial state and deletes the recorded file.
     */
    private void discardRecording() {
        mCurrentRecTime = 0;
        mRelativelayout.setVisibility(View.GONE);
        mRecorVideo.setImageResource(R.mipmap.ic_reocrd_audio_pressed);
        mRecordTime.setText(R.string.audio_record_time_label);
        // The file is deleted only when a path was recorded, for example not when startRecording
        // threw on touch-down.
        if (!StringUtils.isEmpty(mAudioPath)) {
            File file = new File(mAudioPath);
            file.delete();
            mAudioPath = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The button's top edge in window coordinates. ACTION_UP and ACTION_MOVE compare it with
        // the finger's raw Y to detect an upward drag.
        int[] windowLocation = {0, 0};
        mRecorVideo.getLocationInWindow(windowLocation);
        int locationWithWindow = windowLocation[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: { //按下
                // Fixes the current orientation while the finger is down so the screen does not
                // turn during recording. UP and CANCEL restore the unspecified orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                try {
                    // If this throws, the timer and the recording UI are not started, and
                    // mAudioPath keeps its previous value.
                    mAudioPath = mRecorder.startRecording();
                    startTimer();
                    mRelativelayout.setVisibility(View.VISIBLE);
                    mRecorVideo.setImageResource(R.mipmap.ic_record_audio_normal);
                    //开始录制
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case MotionEvent.ACTION_UP: { //释放
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                try {
                    mRecorder.stopRecording();
                    stopTimer();
                    audio.getPlayTasker().resetTimer();

                    // A release after at most one tick, i.e. within about two seconds, discards
                    // the take and returns early, so the drag check below is skipped.
                    if (mCurrentRecTime <= 1) {
                        discardRecording();
                        return true;
                    }
                    // A release at least VIDEO_MOVE_MIN_LIMIT pixels above the button deletes the
                    // take and shows the record image again. Otherwise the view switches to
                    // playback with the save/cancel row visible.
                    if (locationWithWindow >= event.getRawY() + VIDEO_MOVE_MIN_LIMIT) {
                        File file = new File(mAudioPath);
                        file.delete();
                        mAudioPath = null;
                        mCurrentRecTime = 0;
                        mRecordTime.setText(R.string.audio_record_time_label);
                        mRecorVideo.setVisibility(View.VISIBLE);
                        mRecorVideoPlay.setVisibility(View.GONE);
                        mRecorVideo.setImageResource(R.mipmap.ic_reocrd_audio_pressed);
                    } else {
                        mRecorVideo.setVisibility(View.GONE);
                        mRecorVideoPlay.setVisibility(View.VISIBLE);
                        mLinearlayout.setVisibility(View.VISIBLE);
                        if (mAudioPath != null)
                            audio.getPlayTasker().loadAudio(mAudioPath);
                    }
                    mRelativelayout.setVisibility(View.VISIBLE);
                    mRelativelayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            // The gesture was ended by the system rather than by the user, so the take is always
            // discarded, whatever its length.
            case MotionEvent.ACTION_CANCEL: {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                try {
                    mRecorder.stopRecording();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stopTimer();
                discardRecording();
                break;
            }
            case MotionEvent.ACTION_MOVE: {//移动
                // While dragging, only the hint text and icon change. The cancel decision is made
                // again on ACTION_UP using the same threshold.
                if (locationWithWindow >= event.getRawY() + VIDEO_MOVE_MIN_LIMIT) {
                    mRecordStatus.setText(R.string.up_cancle_record_audio_label);
                    mRecordStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_exit_recording_audio, 0, 0);
                } else {
                    mRecordStatus.setText(R.string.move_up_cancle_record_audio_label);
                    mRecordStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_recording_aurion, 0, 0);
                }
                break;
            }
        }
        // Returning true claims the whole gesture, so MOVE and UP events keep reaching this
        // listener.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only playback is paused when the activity leaves the foreground. Recording and the timer
        // are not touched here.
        if (audio.getPlayTasker() != null && audio.getPlayTasker().isPlaying()) {
            audio.getPlayTasker().pauseAudio();
            mRecorVideoPlay.setImageResource(R.mipmap.ic_record_pause);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The extra carries mAudioPath even when no clip was kept, in which case the caller
            // receives a null path.
            case R.id.button_save:
                Intent data = new Intent();
                data.putExtra(AddQuestionActivity.KEY_VOICE_RECORD_PATH, mAudioPath);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.button_cancel:
                // Deletes the kept clip and returns every view to the pre-recording state: record
                // image shown, play button hidden, playback row invisible.
                if (!StringUtils.isEmpty(mAudioPath)) {
                    File file = new File(mAudioPath);
                    file.delete();
                }
                if (audio.getPlayTasker().isPlaying()) {
                    audio.getPlayTasker().pauseAudio();
                }

                stopTimer();
                audio.getPlayTasker().resetTimer();

                mAudioPath = null;
                mCurrentRecTime = 0;
                mRecordTime.setText(R.string.audio_record_time_label);
                mRelativelayout.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.INVISIBLE);
                mRecorVideo.setVisibility(View.VISIBLE);
                mRecorVideoPlay.setVisibility(View.GONE);
                mRecorVideo.setImageResource(R.mipmap.ic_reocrd_audio_pressed);
                break;
            case R.id.start_record:

                if (StringUtils.isEmpty(mAudioPath)) {
                    return;
                }

                // Toggles playback. ic_record_pause is shown while stopped and ic_record_start
                // while playing.
                if (audio.getPlayTasker().isPlaying()) {
                    audio.getPlayTasker().pauseAudio();
                    mRecorVideoPlay.setImageResource(R.mipmap.ic_record_pause);
                } else {
                    audio.getPlayTasker().startAudio();
                    mRecorVideoPlay.setImageResource(R.mipmap.ic_record_start);
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audio.getPlayTasker().resetTimer();
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered with
        // this context. Either way the static field is cleared so the next onStart registers
        // again.
        if (mHomeKeyReceiver != null) {
            try {
                unregisterReceiver(mHomeKeyReceiver);
                mHomeKeyReceiver = null;
            } catch (Exception e) {
                mHomeKeyReceiver = null;
                System.out.println("unregisterReceiver  fail     exception    ");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // Only one receiver is kept: when one already exists, nothing new is registered.
            if (mHomeKeyReceiver == null) {
                mHomeKeyReceiver = new HomeReceiver();
                /** 设置监听广播 */
                IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                registerReceiver(mHomeKeyReceiver, homeFilter);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS only when the reason extra equals
     * SYSTEM_DIALOG_REASON_HOME_KEY, and then pauses playback and resets its icon on the UI
     * thread. Other reasons are ignored.
     */
    class HomeReceiver extends BroadcastReceiver {

        private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "RecordHomekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (audio.getPlayTasker() != null && audio.getPlayTasker().isPlaying()) {
                                audio.getPlayTasker().pauseAudio();
                                mRecorVideoPlay.setImageResource(R.mipmap.ic_record_pause);
                            }
                        }
                    });

                }
            }
        }
    }

}
