/*
 * Supplies the two pages of a live room, a chat fragment and an online-members fragment, and
 * connects them. It implements both fragments' callbacks, forwards chat-side events to the member
 * list, and passes the danmaku and member-count events on to its host callback. Fragment
 * references are refreshed in instantiateItem because FragmentPagerAdapter can return fragments
 * the FragmentManager restored without calling getItem. The host must call setCallback to receive
 * events; removeCallback clears it, and every forward checks for null first.
 */
package cn.com.telnevan.i.adapter.my_study;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.com.telnevan.i.bean.my_study.cws.LivePeopleDataBean;
import cn.com.telnevan.i.fragment.my_study.child.cws.live.LiveChatFragment;
import cn.com.telnevan.i.fragment.my_study.child.cws.live.LivePeopleFragment;

public class LiveViewPagerAdapter extends FragmentPagerAdapter implements LivePeopleFragment.LivePeopleCallback, LiveChatFragment.LiveChatCallback {
    private LiveViewPagerAdapterCallback mCallback;

    private LiveChatFragment liveChatFragment;
    private LivePeopleFragment livePeopleFragment;
    private String[] tabs = new String[]{"聊天室", "在线成员"};
    private String peopleTitle = "在线成员";

    /**
     * For num 12 this stores "在线成员(12)", so getPageTitle(1) returns it later. It also pushes the
     * same string to the host to relabel the tab.
     */
    @Override
    public void setPeopleNum(int num) {
        peopleTitle = tabs[1] + "(" + num + ")";
        if (mCallback != null) {
            mCallback.setPeopleNumTitle(peopleTitle);
        }
    }

    public LiveViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                if (liveChatFragment == null) {
                    liveChatFragment = LiveChatFragment.newInstance();
                    liveChatFragment.setLiveChatCallback(this);
                }
                return liveChatFragment;
            case 1:
                if (livePeopleFragment == null) {
                    livePeopleFragment = LivePeopleFragment.newInstance();
                    livePeopleFragment.setCallback(this);
                }
                return livePeopleFragment;
            default:
                // getCount is 2, so only positions 0 and 1 are requested.
                return null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The fields and callbacks are re-bound here for fragments the FragmentManager restored,
        // because getItem is not called for those.
        Object item = super.instantiateItem(container, position);
        if (item instanceof LiveChatFragment) {
            liveChatFragment = (LiveChatFragment) item;
            liveChatFragment.setLiveChatCallback(this);
        } else if (item instanceof LivePeopleFragment) {
            livePeopleFragment = (LivePeopleFragment) item;
            livePeopleFragment.setCallback(this);
        }
        return item;
    }

    @Override
    public int getCount() {
        // The page count comes from the tabs array, so its length has to match the cases in
        // getItem.
        return tabs.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return tabs[position];
            case 1:
                // This returns the stored title with the count rather than tabs[1], once
                // setPeopleNum has run.
                return peopleTitle;
            default:
                return "";
        }
    }

    @Override
    public void contentSuccess() {
        if (livePeopleFragment != null) {
            livePeopleFragment.initData();
        }
    }

    @Override
    public void userEntry(LivePeopleDataBean dto) {
        if (livePeopleFragment != null) {
            livePeopleFragment.userEntry(dto);
        }
    }

    @Override
    public void userExit(LivePeopleDataBean dto) {
        if (livePeopleFragment != null) {
            livePeopleFragment.userExit(dto);
        }
    }

    @Override
    public void sendDanma(String content) {
        if (mCallback != null) {
            mCallback.sendDanma(content);
        }
    }

    @Override
    public void showDanmaMessage(String content) {
        if (mCallback != null) {
            mCallback.showDanmaMessage(content);
        }
    }

    public interface LiveViewPagerAdapterCallback {
        void setPeopleNumTitle(String title);

        void sendDanma(String content);

        void showDanmaMessage(String content);
    }

    public void setCallback(LiveViewPagerAdapterCallback callback) {
        this.mCallback = callback;
    }

    public void removeCallback(){
        this.mCallback = null;
    }
}
