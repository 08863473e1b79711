/*
 * Drives a DanmakuView for live danmaku. The view is passed into every call, while the helper
 * keeps the context and text size set by initDanmaku. addDanmaku returns silently until
 * initDanmaku has run and the view reports prepared, so it must come after preparation. Pause,
 * resume, hide, show and layout calls skip a null view. The layout call gives the layer its own
 * copy of the player's size, gravity and margins.
 */
package com.edu.videoplayer_lib.util;

import android.widget.FrameLayout;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * 直播弹幕：初始化弹幕层、发送弹幕（自己的带边框）、暂停/继续、显示/隐藏
 */
public class DanmakuHelp {

    /**
     * Created by initDanmaku; addDanmaku uses its factory and does nothing while this is null.
     */
    private DanmakuContext danmakuContext;
    private int textSize;

    /**
     * 准备弹幕层（直播没有初始弹幕）
     *
     * @param textSize 文字大小，px
     */
    public void initDanmaku(DanmakuView danmakuView, int textSize) {
        if (danmakuView == null) return;
        this.textSize = textSize;
        // Scroll speed is 1.2 times the library default.
        danmakuContext = DanmakuContext.create().setScrollSpeedFactor(1.2f);
        // The parser returns an empty set, so the layer starts with no danmaku and only shows what
        // addDanmaku adds.
        danmakuView.prepare(new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        }, danmakuContext);
    }

    /**
     * 添加一条弹幕，立即出现
     *
     * @param isSelf 自己发的弹幕加边框
     */
    public void addDanmaku(DanmakuView danmakuView, String content, boolean isSelf, int color) {
        if (danmakuView == null || danmakuContext == null || !danmakuView.isPrepared()) return;
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        // The factory may yield no danmaku; the call then adds nothing.
        if (danmaku == null) return;
        danmaku.text = content;
        danmaku.padding = 5;
        danmaku.priority = 0;
        danmaku.isLive = true;
        // Scheduled 200 ms past the view's current time so it enters almost at once.
        danmaku.setTime(danmakuView.getCurrentTime() + 200);
        danmaku.textSize = textSize;
        danmaku.textColor = color;
        danmaku.textShadowColor = 0xFF000000;
        if (isSelf) {
            // Only the sender's own danmaku get a border, drawn in the text color.
            danmaku.borderColor = color;
        }
        danmakuView.addDanmaku(danmaku);
    }

    public void pauseDanma(DanmakuView danmakuView) {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void resumeDanma(DanmakuView danmakuView) {
        // Resumes only a prepared view that is actually paused.
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    public void hideDanma(DanmakuView danmakuView) {
        if (danmakuView != null) {
            danmakuView.hide();
        }
    }

    public void showDanma(DanmakuView danmakuView) {
        if (danmakuView != null) {
            danmakuView.show();
        }
    }

    /**
     * 让弹幕层使用给定的布局参数（覆盖播放器的区域）
     */
    public void buildDanmaLayoutParams(DanmakuView danmakuView, FrameLayout.LayoutParams params) {
        if (danmakuView == null || params == null) return;
        // Builds a new params object from width, height, gravity and margins instead of sharing
        // the given instance.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params.width, params.height);
        lp.gravity = params.gravity;
        lp.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
        danmakuView.setLayoutParams(lp);
    }
}
