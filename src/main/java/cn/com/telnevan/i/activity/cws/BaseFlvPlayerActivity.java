/*
 * Hosts FLV playback through a bound IjkPlayerService and watches the network while it plays. A
 * subclass calls doBindService; on connection the binder yields a PlayTasker, a prepared listener
 * is installed, and the tasker is passed to the subclass hook. The first prepared event registers
 * the network receiver. After that, a switch to mobile data pauses playback and asks the user
 * whether to continue, at most one dialog at a time and never again once allowed. onDestroy
 * unbinds the service and unregisters the receiver only if it was registered.
 */
package cn.com.telnevan.i.activity.cws;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;

import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.courseware.NetWorkReceiver;
import cn.com.telnevan.i.courseware.OnNetChangeListener;
import cn.com.telnevan.i.service.IjkPlayerService;
import cn.com.telnevan.i.utils.DialogUtils;

import com.rey.material.app.Dialog;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 带Flv播放器的Activity
 */
public abstract class BaseFlvPlayerActivity extends BaseActivity implements OnNetChangeListener {

    private Handler mainHandler = new Handler();
    protected IjkPlayerService.PlayTasker playTasker;
    /**
     * 是否绑定服务；是否销毁FlvPlayerActivity
     */
    protected boolean mIsBound, isFlvExit;
    /**
     * Cached player reference and bound state are shared between this callback, doUnbindService
     * and the network callbacks.
     */
    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            IjkPlayerService.LocalBinder localBinder = (IjkPlayerService.LocalBinder) binder;
            playTasker = localBinder.getService();

            // Installed before the subclass hook runs, so it is already in place for any playback
            // the hook starts.
            playTasker.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    // 网络监听
                    if (!networkReceiverHasInit) {
                        // Registration waits for the first prepared stream, and the flag keeps
                        // later prepares from registering the same receiver again.
                        netWorkReceiver.initReceiver(BaseFlvPlayerActivity.this, BaseFlvPlayerActivity.this);
                        networkReceiverHasInit = true;
                    }
                }
            });

            BaseFlvPlayerActivity.this.onServiceConnected(playTasker);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
        }
    };

    /**
     * 网络状态变化相关
     */
    private NetWorkReceiver netWorkReceiver;
    /**
     * Also gates unregistration in onDestroy, so a receiver that was never registered is never
     * unregistered.
     */
    private boolean networkReceiverHasInit = false;
    private boolean wifiDialogIsShow = false;// WIFI提示对话框是否已显示
    /**
     * Once the user agrees it stays true for this activity, so later mobile-data events neither
     * pause nor ask.
     */
    private boolean canUse3G = false;// 是否同意使用3G

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        netWorkReceiver = new NetWorkReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding runs first, which resets the tasker's timer and drops the reference before the
        // network receiver goes away.
        doUnbindService();

        if (netWorkReceiver != null && networkReceiverHasInit) {
            netWorkReceiver.unRegisterReceiver(this);
            netWorkReceiver = null;
        }
    }

    protected abstract void onServiceConnected(IjkPlayerService.PlayTasker playTasker);

    protected void doBindService() {
        // Records whether binding succeeded, so doUnbindService only unbinds a connection that
        // exists.
        mIsBound = bindService(new Intent(this, IjkPlayerService.class), connection,
                Context.BIND_AUTO_CREATE);
    }

    protected void doUnbindService() {
        if (mIsBound) {
            // Detach our existing connection.
            synchronized (connection) {
                if (playTasker != null) {
                    // Timer is reset before the reference is cleared, because nothing can reach
                    // the tasker afterwards.
                    playTasker.resetTimer();
                    playTasker = null;
                }
                unbindService(connection);
                mIsBound = false;
            }
        }
    }

    private void showWifiIsNotUesdDialog(final DialogUtils.OnDialogListener2 listener) {
        DialogUtils.showDialog(BaseFlvPlayerActivity.this, "提醒",
                "wifi已断开，继续播放会消耗流量！", "继续播放", "停止播放", listener);
    }

    @Override
    public void onWifiConnected() {

    }

    @Override
    public void onNotConnected() {

    }

    @Override
    public void onWifiNotConnected() {

    }

    @Override
    public void on3GConnected() {
        // Skips when the player is exiting, a dialog is already open, or mobile data was already
        // accepted.
        if (isFlvExit || wifiDialogIsShow || canUse3G) {
            return;
        }
        // Pauses only active playback, so a stopped player is not touched.
        if (playTasker != null && playTasker.isPlaying()) {
            playTasker.pauseAudio();
        }
        showWifiIsNotUesdDialog(new DialogUtils.OnDialogListener2(){
            @Override
            public void onPositiveActionClicked(Dialog dialog) {
                dialog.dismiss();
                wifiDialogIsShow = false;
                canUse3G = true;
                // Consent resumes the paused audio and, through canUse3G, suppresses future
                // prompts.
                playTasker.startAudio();
            }

            @Override
            public void onNegativeActionClicked(Dialog dialog) {
                dialog.dismiss();
                wifiDialogIsShow = false;
            }
        });
        // Set after showing, so a second mobile-data event before the user answers returns early.
        wifiDialogIsShow = true;
    }
}
