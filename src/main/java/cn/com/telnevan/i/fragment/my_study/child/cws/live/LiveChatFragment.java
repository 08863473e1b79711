/*
 * Shows a live session's chat as a scrolling list and lets the user post to it. onLazyInitView
 * builds a LiveChatModel and joins the chatroom held by LiveActivity. Once joined, contentSuccess
 * loads the history into the list through messageData and starts an hourly refresh. Socket
 * listeners for messages, joins and exits hop to the UI thread, add rows to MessageAdapter, and
 * pass joins, exits and message text to LiveChatCallback for the people list and the danmaku
 * overlay. The rows are parked on LiveActivity across saved state, so a restored fragment shows
 * them before the history comes back.
 */
package cn.com.telnevan.i.fragment.my_study.child.cws.live;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.telnevan.i.R;
import cn.com.telnevan.i.activity.cws.LiveActivity;
import cn.com.telnevan.i.adapter.recycle.BaseViewHolder;
import cn.com.telnevan.i.adapter.recycle.CommonAdapter;
import cn.com.telnevan.i.base.BaseApplication;
import cn.com.telnevan.i.base.BaseFragment;
import cn.com.telnevan.i.bean.my_account.Userinfo;
import cn.com.telnevan.i.bean.my_study.cws.LiveMessageContentData;
import cn.com.telnevan.i.bean.my_study.cws.LiveMessageData;
import cn.com.telnevan.i.bean.my_study.cws.LivePeopleDataBean;
import cn.com.telnevan.i.model.my_study.LiveChatModel;
import cn.com.telnevan.i.view.KeyMapDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.socket.emitter.Emitter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天
 */

public class LiveChatFragment extends BaseFragment implements LiveChatModel.LiveChatModelCallBack {
    /**
     * Values of LiveMessageContentData.type: addMessage writes USER_ENTRY for join rows and TEXT
     * for the user's own posts, and MessageAdapter.convert picks a row style by comparing against
     * them.
     */
    public static final String USER_ENTRY="userEntry";
    public static final String USER_LEAVE="userLeave";
    public static final String TEXT="text";
    /**
     * Saved-state flag meaning the chat list was parked on the activity and can be shown again
     * while the chat reconnects.
     */
    public static final String HAS_DATA="hasData";

    /**
     * 60*60*1000 = 3,600,000 ms, used as both the delay and the period of the refresh task in
     * contentSuccess.
     */
    private static long ONE_HOUR=60*60*1000;

    private MessageAdapter adapter;

    public RecyclerView recycle_view_chat;
    public RelativeLayout layout_chat;

    /**
     * Null until contentChannel runs in onLazyInitView; a new model is built on each call, and
     * onDestroy checks for null before releasing it.
     */
    private LiveChatModel mModel;

    /**
     * Built on the first tap of the chat bar and reused for later taps; onDestroyView dismisses
     * and drops it, so the next view builds a fresh one.
     */
    private KeyMapDialog keyDailog;


    /**
     * Set by the host through setLiveChatCallback and cleared in onDestroy; it may be null at any
     * time, so every call site checks it first.
     */
    private LiveChatCallback mCallback;

    public static LiveChatFragment newInstance() {
        return new LiveChatFragment();

    }

    /**
     * Created with the fragment. onDestroy cancels and nulls it, and a cancelled Timer cannot
     * accept new tasks.
     */
    private Timer timer=new Timer();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root=inflater.inflate(R.layout.fragment_live_chat,container,false);
        recycle_view_chat=root.findViewById(R.id.recycle_view_chat);
        layout_chat=root.findViewById(R.id.layout_chat);
        // The adapter must exist before initEvent attaches it to the list and before
        // onLazyInitView fills it.
        adapter=new MessageAdapter(getContext());
        initEvent();
        return root;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // On restore the list comes from the activity and the callback is told content is ready.
        // Both paths connect to the chat; once joined, contentSuccess fetches the history again.
        if (savedInstanceState!=null&&savedInstanceState.getBoolean(HAS_DATA,false)){
            // getChatData returns the rows that onSaveInstanceState handed to the activity.
            adapter.setData(getLiveActivity().getChatData());
            contentChannel();
            if (mCallback!=null){
                mCallback.contentSuccess();
            }

        }else {
            contentChannel();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The flag and the data handed to the activity must stay together, or a restore would show
        // an empty list until the history arrives.
        outState.putBoolean(HAS_DATA,true);
        getLiveActivity().setChatData(adapter.getDatas());
    }

    /**
     * Runs after the chat is joined. getMessages answers through messageData, which replaces the
     * whole list. The refresh task first fires one hour later and then every hour, on the Timer's
     * background thread rather than the UI thread. The host is told last.
     */
    @Override
    public void contentSuccess() {
        mModel.getMessages();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mModel.refresh();
            }
        },ONE_HOUR,ONE_HOUR);
        if (mCallback!=null){
            mCallback.contentSuccess();
        }
    }

    @Override
    public void messageData(List<LiveMessageData> datas) {
        adapter.setData(datas);
        recycle_view_chat.scrollToPosition(datas.size()-1);
    }

    public void setLiveChatCallback(LiveChatCallback callback){
        this.mCallback=callback;
    }



    /**
     * Joins the chatroom named in the activity's live channel data, then registers one listener
     * per socket event. Listeners receive events off the UI thread, so each posts its work through
     * runOnUiThread before touching views or the adapter.
     */
    private void contentChannel(){
        mModel=new LiveChatModel(this);
        mModel.contentChat(getLiveActivity().getLiveChannelData().data.chatroom);
        mModel.setMessageCallBack(new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // args[0] carries the message as JSON. A message whose content is null
                        // still gets a row, styled by the null-content branch of convert, but
                        // raises no danmaku.
                        LiveMessageData messageData= JSON.parseObject(args[0].toString(),LiveMessageData.class);
                        adapter.addItem(messageData);
                        recycle_view_chat.scrollToPosition(adapter.getItemCount()-1);
                        if (mCallback!=null){
                            if (messageData.content!=null) {
                                mCallback.showDanmaMessage(messageData.content.text);
                            }
                        }
                    }
                });

            }
        });
        mModel.setUserEntryCallBack(new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The join payload's nick, id and userId fields are copied into a
                            // LivePeopleDataBean. A payload that fails to parse is printed and
                            // dropped, with no row added.
                            JSONObject object=JSON.parseObject(args[0].toString());
                            LivePeopleDataBean userData=new LivePeopleDataBean();
                            userData.nick=object.getString("nick");
                            userData._id=object.getString("id");
                            userData.userId=object.getString("userId");
                            // The join row carries only the nick and type USER_ENTRY, so convert
                            // renders it as a centred status line.
                            addMessage(userData.nick,null,USER_ENTRY);
                            if (mCallback!=null)
                                mCallback.userEntry(userData);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        mModel.setUserExitCallBack(new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exits add no chat row; they only go to the host, and the payload is
                        // parsed only when a host is listening.
                        if (mCallback!=null){
                            try {
                                JSONObject object=JSON.parseObject(args[0].toString());
                                LivePeopleDataBean userData=new LivePeopleDataBean();
                                userData.nick=object.getString("nick");
                                userData._id=object.getString("id");
                                userData.userId=object.getString("userId");
                                mCallback.userExit(userData);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Tapping the chat bar opens the input dialog. sendBack rejects empty text and text over 135
     * characters with a toast and leaves the dialog open. Accepted text is sent, echoed at once as
     * a local row under the user's nickname, shown as the user's own danmaku, and the dialog is
     * closed.
     */
    private void initEvent(){
        layout_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyDailog==null){
                    keyDailog=KeyMapDialog.newInstance("课堂提问最多140个字",R.layout.live_send_message_layout);
                    keyDailog.setSendBackListener(new KeyMapDialog.SendBackListener() {
                        @Override
                        public void sendBack(String text) {
                            if (TextUtils.isEmpty(text)){
                                showToast("输入不能为空");
                            }else if (text.length()>135){
                                showToast("长度不能超过140个字符");
                            }else {
                                mModel.sendMessage(text);
                                // With no logged-in user data, the echoed row is labelled with an
                                // empty name.
                                Userinfo user = BaseApplication.getInstance().getUserData();
                                addMessage(user == null ? "" : user.NickName,text,TEXT);
                                if (mCallback!=null){
                                    mCallback.sendDanma(text);
                                }
                                keyDailog.dismiss();
                            }
                        }

                        @Override
                        public void cancelBack() {

                        }
                    });

                }
                // The same dialog instance is shown again on each tap, under a fixed tag.
                keyDailog.show(getFragmentManager(),"LiveChatFragment");
            }
        });
        recycle_view_chat.setAdapter(adapter);
        recycle_view_chat.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Builds a row locally rather than from the socket; join rows pass a null message, so only the
     * name is shown.
     */
    private void addMessage(String name,String message,String type){
        LiveMessageData data=new LiveMessageData();
        data.from=name;
        data.content=new LiveMessageContentData();
        data.content.text=message;
        data.content.type=type;
        adapter.addItem(data);
        recycle_view_chat.scrollToPosition(adapter.getItemCount()-1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (keyDailog!=null){
            keyDailog.dismiss();
            keyDailog=null;
        }
    }

    /**
     * Releases the model's connection, stops the refresh task and drops the host link, so no late
     * socket event reaches a finished host.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mModel!=null)
            mModel.onDestroy();
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        mCallback=null;
    }



    /**
     * Implemented by the host. userEntry and userExit feed the people list, showDanmaMessage
     * carries other users' messages, sendDanma carries the user's own, and contentSuccess signals
     * that the chat is joined or restored.
     */
    public interface LiveChatCallback{
        void userEntry(LivePeopleDataBean people);
        void userExit(LivePeopleDataBean people);
        void showDanmaMessage(String message);
        void sendDanma(String message);
        void contentSuccess();
    }



    /**
     * Renders three row styles. Null content shows just the name and " : ". USER_ENTRY and
     * USER_LEAVE show a centred white status line on a grey rounded background. Every other type
     * goes to buildMessage as a left-aligned "name : text" line.
     */
    class MessageAdapter extends CommonAdapter<LiveMessageData>{

        public MessageAdapter(Context context) {
            super(context, R.layout.layout_live_message_item);
        }

        @Override
        protected void convert(BaseViewHolder holder, LiveMessageData data, int position) {
            if (data.content==null){
                SpannableString styleName=new SpannableString(data.from+" : ");
                // The colour span covers only the name: for from "Ann" the text is "Ann : ", and
                // [0,3) is tinted with the colour LiveActivity assigns to that name.
                styleName.setSpan(new ForegroundColorSpan(getLiveActivity().getNameColor(data.from)),0,data.from.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.setText(R.id.text_live_message,styleName);
                holder.setBackgroundRes(R.id.text_live_message,R.drawable.background_rectangle);
            }else {
                if (data.content.type.equals(USER_ENTRY)){
                    String content=data.from+" 加入直播";
                    buildUserState(holder,content);
                }else if (data.content.type.equals(USER_LEAVE)){
                    String content=data.from+" 离开直播";
                    buildUserState(holder,content);
                }else {
                    buildMessage(holder,data);
                }
            }
        }
        private void buildMessage(BaseViewHolder holder, LiveMessageData data){
            LinearLayout layout_live_message_item=holder.getView(R.id.layout_live_message_item);
            layout_live_message_item.setGravity(Gravity.LEFT);
            // For from "Ann" and text "hi" this builds "Ann : hi". The name colour covers [0,3),
            // and secondary_text covers [3,8), which is " : hi".
            String text=data.from+" : "+data.content.text;
            TextView text_live_message=holder.getView(R.id.text_live_message);
            text_live_message.setGravity(Gravity.LEFT);
            SpannableString styleText=new SpannableString(text);
            styleText.setSpan(new ForegroundColorSpan(getLiveActivity().getNameColor(data.from)),0,data.from.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            styleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_text)),data.from.length(),text.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.text_live_message,styleText);
            holder.setBackgroundRes(R.id.text_live_message,R.drawable.background_rectangle);
        }


        /**
         * Sets the gravity of both the row layout and the text to CENTER. buildMessage sets both
         * back to LEFT, because recycled views keep whatever was set last.
         */
        private void buildUserState(BaseViewHolder holder,String content){
            LinearLayout layout_live_message_item=holder.getView(R.id.layout_live_message_item);
            layout_live_message_item.setGravity(Gravity.CENTER);
            SpannableString styleText=new SpannableString(content);
            styleText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)),0,content.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.setText(R.id.text_live_message,styleText);
            holder.setBackgroundRes(R.id.text_live_message,R.drawable.background_grey_round_rectangle);
            TextView text_live_message=holder.getView(R.id.text_live_message);
            text_live_message.setGravity(Gravity.CENTER);
        }

    }

    /**
     * Assumes the fragment is hosted by LiveActivity; while detached, getActivity() returns null
     * and so does this.
     */
    private LiveActivity getLiveActivity(){
        return (LiveActivity) getActivity();
    }
}
