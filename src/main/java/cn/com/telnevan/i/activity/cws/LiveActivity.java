/*
 * Hosts a live session inside an empty frame whose root is a LiveTypeFragment, and holds the state
 * its fragments share through getters and setters: courseware, channel data and chat messages.
 * Courseware and channel data go into the saved state and come back after recreation. Chat data is
 * not saved and is emptied on destroy. getNameColor maps a name to a color from a resource
 * palette.
 */
package cn.com.telnevan.i.activity.cws;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.base.BaseActivity;
import cn.com.telnevan.i.bean.my_study.cws.Courseware;
import cn.com.telnevan.i.bean.my_study.cws.LiveChannelData;
import cn.com.telnevan.i.bean.my_study.cws.LiveMessageData;
import cn.com.telnevan.i.fragment.my_study.child.cws.live.LiveTypeFragment;

import java.util.List;

/**
 * 直播Activity
 */

public class LiveActivity extends BaseActivity {
    private static final String SAVE_COURSEWARE = "courseware";
    private static final String SAVE_LIVE_CHANNEL_DATA = "LiveChannelData";

    private Courseware mCourseware;
    private LiveChannelData mLiveChannelData;
    private int[] colorPalette;
    private List<LiveMessageData> chatData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears keep-screen-on, so the screen may turn off during the session.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Loaded before any fragment exists, so getNameColor always has a palette.
        colorPalette = getResources().getIntArray(R.array.color_palette);//获取颜色列表
        setContentView(R.layout.layout_empty);
        // Only on a fresh start is the courseware read from the intent and the root fragment added.
        // On recreation the two saved fields are read back and the fragments restore themselves.
        if (savedInstanceState == null) {
            // On a fresh start the channel data stays null until a fragment calls
            // setLiveChannelData.
            mCourseware = (Courseware) getIntent().getSerializableExtra(SAVE_COURSEWARE);
            loadRootFragment(R.id.frame_layout_empty, LiveTypeFragment.newInstance());
        }else{
            mCourseware = (Courseware) savedInstanceState.getSerializable(SAVE_COURSEWARE);
            mLiveChannelData = (LiveChannelData) savedInstanceState.getSerializable(SAVE_LIVE_CHANNEL_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys as those read in onCreate and onRestoreInstanceState.
        outState.putSerializable(SAVE_COURSEWARE, mCourseware);
        outState.putSerializable(SAVE_LIVE_CHANNEL_DATA, mLiveChannelData);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the same two values onCreate already read back, so both paths leave the fields
        // identical.
        mCourseware = (Courseware) savedInstanceState.getSerializable(SAVE_COURSEWARE);
        mLiveChannelData = (LiveChannelData) savedInstanceState.getSerializable(SAVE_LIVE_CHANNEL_DATA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // setChatData keeps the caller's list itself, so clearing here also empties it for any
        // other holder.
        if (chatData != null) {
            chatData.clear();
            chatData = null;
        }
    }

    public Courseware getCourseware() {
        return mCourseware;
    }

    public void setCourseware(Courseware courseware) {
        mCourseware = courseware;
    }

    public LiveChannelData getLiveChannelData() {
        return mLiveChannelData;
    }

    public void setLiveChannelData(LiveChannelData liveChannelData) {
        mLiveChannelData = liveChannelData;
    }

    /**
     * 根据名字的第一个字符获取颜色
     */
    public int getNameColor(String name) {
        // The name must be non-empty and the palette non-empty. A name starting with 'A' (code 65)
        // and an 8-color palette give 65 % 8 = 1, so colorPalette[1] is returned.
        char firstCharOfName = name.charAt(0);
        int keyCode = firstCharOfName;//第一个字符的编码
        int position = keyCode % colorPalette.length;
        return colorPalette[position];
    }

    public List<LiveMessageData> getChatData() {
        return chatData;
    }

    public void setChatData(List<LiveMessageData> chatData) {
        // Stores the reference rather than a copy.
        this.chatData = chatData;
    }
}
