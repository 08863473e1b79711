/*
 * Lists the people in the live chatroom and reports their count to the host through
 * LivePeopleCallback. The full list is fetched from LivePeopleModel each time the fragment becomes
 * visible or initData is called, replacing whatever was shown. Between fetches, userEntry and
 * userExit, called from outside, add and remove single people. A timer posts a heartbeat for the
 * chatroom every minute from view creation until the view is destroyed. The count is reported
 * after every change.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws.live;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_study.cws.LivePeopleBean;
import cn.com.telnevan.i.bean.my_study.cws.LivePeopleDataBean;
import cn.com.telnevan.i.listener.LoadObjectListener;
import cn.com.telnevan.i.model.my_study.LivePeopleModel;
import cn.com.telnevan.i.view.LoadMoreRecyclerView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

/**
 * 人员
 */

public class LivePeopleFragment extends BaseFragment {



    public LoadMoreRecyclerView recycle_view_live_people;
    private PeopleAdapter mAdapter;
    /**
     * Created with the fragment and used for both the fetch and the heartbeat; released in
     * onDestroy.
     */
    private LivePeopleModel mModel=new LivePeopleModel();

    private LivePeopleCallback mCallback;

    public static LivePeopleFragment newInstance() {
        return new LivePeopleFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_live_people,container,false);
        recycle_view_live_people=root.findViewById(R.id.recycle_view_live_people);
        initView();
        return root;
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Refetches on every visible event, so each return to this tab replaces the list with the
        // server's.
        getPeopleData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the heartbeat with the view. initView builds a new Timer when this one is null, so
        // a recreated view starts the heartbeat again.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel!=null){
            mModel.onDestroy();
        }
        mCallback=null;
    }

    public void setCallback(LivePeopleCallback callback){
        this.mCallback=callback;
    }

    private Timer timer=new Timer();
    /**
     * 60*1000 = 60,000 ms, used as both the first delay and the period of the heartbeat.
     */
    private int ONE_MINUTE=60*1000;

    public void initData(){
        getPeopleData();
    }

    private void getPeopleData(){
        mModel.getPeopleData(getLiveActivity().getLiveChannelData().data.chatroom, new LoadObjectListener<LivePeopleBean>() {
            @Override
            public void onSuccess(LivePeopleBean peopleBean, Object... objects) {
                // The whole list is replaced, and the count reported is the size of the fetched
                // list.
                mAdapter.setData(peopleBean.data);
                if (mCallback!=null){
                    mCallback.setPeopleNum(peopleBean.data.size());
                }
            }

            @Override
            public void onFail(Response response, Object... objects) {
                // A toast is shown only when exactly one extra argument arrives; it is treated as
                // the message.
                if (objects.length==1){
                    showToast(String.valueOf(objects[0]));
                }
            }
        });
    }


    /**
     * Appends without checking for duplicates, so a person who is already listed appears twice and
     * the count rises by one.
     */
    public void userEntry(LivePeopleDataBean people){
        mAdapter.addItem(people);
        if (mCallback!=null){
            mCallback.setPeopleNum(mAdapter.getItemCount());
        }
    }

    /**
     * Searches linearly for the first entry with the same userId and removes only that one. When
     * nothing matches, the list is unchanged but the count is still reported.
     */
    public void userExit(LivePeopleDataBean people){
        for (int i = 0,count=mAdapter.getItemCount(); i < count; i++) {
            LivePeopleDataBean data=mAdapter.getItemData(i);
            if (data.userId.equals(people.userId)){
                mAdapter.removeItem(i);
                break;
            }
        }
        if (mCallback!=null){
            mCallback.setPeopleNum(mAdapter.getItemCount());
        }
    }


    private void initView(){
        recycle_view_live_people.setLinearLayoutManager(false);
        mAdapter=new PeopleAdapter(getContext());
        recycle_view_live_people.setAdapter(mAdapter);
        if (timer==null){
            timer=new Timer();
        }
        // The heartbeat runs on the Timer's background thread, first one minute after the view is
        // built and then every minute.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mModel.postHeartbeat(getLiveActivity().getLiveChannelData().data.chatroom);
            }
        },ONE_MINUTE,ONE_MINUTE);
    }
    class PeopleAdapter extends CommonAdapter<LivePeopleDataBean>{

        public PeopleAdapter(Context context) {
            super(context, R.layout.layout_live_people_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, LivePeopleDataBean data, int position) {
            // The badge shows the nick's first character, and its circle is tinted by
            // LiveActivity's colour for that character, so people sharing an initial share a
            // colour. The nick must be non-empty.
            holder.setText(R.id.text_people_tab,data.nick.substring(0,1));
            holder.setText(R.id.text_live_people,data.nick);
            Drawable drawable=getResources().getDrawable(R.drawable.background_circle);
            drawable.setColorFilter(getLiveActivity().getNameColor(data.nick.substring(0,1)), PorterDuff.Mode.SRC_IN);
            holder.getView(R.id.text_people_tab).setBackground(drawable);
        }
    }


    public interface LivePeopleCallback{
        void setPeopleNum(int num);
    }

    private LiveActivity getLiveActivity(){
        return (LiveActivity) getActivity();
    }
}
