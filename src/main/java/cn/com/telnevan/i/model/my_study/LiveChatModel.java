/*
 * Connects to the live chat Socket.IO server for one channel, joins the channel on connect and
 * adds the user's authorization cookie to each transport's request headers. contentChat must be
 * called first, because it creates the socket that the listener setters, sendMessage, refresh and
 * onDestroy use. sendMessage and refresh do nothing until the connect handler has emitted join.
 * Message history is fetched separately over HTTP and delivered through
 * LiveChatModelCallBack.messageData. onDestroy removes the message, connect, entry and leave
 * listeners and then disconnects.
 */
package cn.com.telnevan.i.model.my_study;

import androidx.annotation.Nullable;

import cn.com.telnevan.i.base.BaseModel;
import cn.com.telnevan.i.bean.my_study.cws.LiveMessage;
import cn.com.telnevan.i.bean.my_study.cws.LiveMessageData;
import cn.com.telnevan.i.okhttp.ECookieStore;
import cn.com.telnevan.i.okhttp.JsonCallback;
import cn.com.telnevan.i.utils.Urls;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveChatModel extends BaseModel {

    private Socket socket;
    private String channelId;
    private LiveChatModelCallBack mCallBack;
    private String NEW_MESSAGE = "newMessage";
    private String REFRESH = "refresh";
    private String JOIN = "join";//聊天室首先要发送进入房间----join
    private String CONNECT = "connect";
    private String USER_ENTRY = "userEntry";//用户进入----userEntry
    private String USER_LEAVE = "userLeave";//用户离开----userLeave

    /**
     * Set true only after join has been emitted, and cleared in onDestroy; it gates sendMessage
     * and refresh.
     */
    private boolean mIsJoinChannel = false;

    public LiveChatModel(LiveChatModelCallBack cb) {
        mCallBack = cb;
    }

    /**
     * fastjson turns this into an object with a type field, always "text", and the message text.
     */
    class MessageBean {
        public MessageBean(String messageContent) {
            this.text = messageContent;
        }

        public String type = "text";
        public String text;
    }

    /**
     * Stores channelId for later emits and history requests. A URISyntaxException from the server
     * URL is only printed, and the socket is not set.
     */
    public void contentChat(final String channelId) {
        this.channelId = channelId;
        try {
            socket = IO.socket(Urls.LIVE_CHAT_SERVER_URL);
            socket.on(CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    socket.emit(JOIN, channelId);//进入房间
                    mIsJoinChannel = true;
                    mCallBack.contentSuccess();
                }
            });
            // Each new transport gets a requestHeaders hook that puts the authorization cookie
            // into the outgoing headers, replacing any Cookie entry already there.
            socket.io().on("transport", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Transport transport = (Transport) args[0];
                    transport.on("requestHeaders", new Emitter.Listener() {
                        @Override
                        public void call(Object... args) {
                            Map<String, List<String>> map = (Map) args[0];
                            map.put("Cookie", Arrays.asList(getLiveToken()));
                        }
                    });
                }
            });
            socket.connect();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the listener to the socket created by contentChat, so it must be called after
     * contentChat.
     */
    public void setMessageCallBack(Emitter.Listener listener) {
        socket.on(NEW_MESSAGE, listener);
    }

    public void setUserEntryCallBack(Emitter.Listener listener) {
        socket.on(USER_ENTRY, listener);
    }

    public void setUserExitCallBack(Emitter.Listener listener) {
        socket.on(USER_LEAVE, listener);
    }

    public interface LiveChatModelCallBack {
        void contentSuccess();

        void messageData(List<LiveMessageData> data);
    }

    /**
     * Returns "authorization=" plus the value of the first cookie named authorization stored for
     * the live host, or null when there is no such cookie.
     */
    private String getLiveToken() {
        List<Cookie> cookies = ECookieStore.getInstance().getCookie("https://api.example/live");
        String token = null;
        for (Cookie cookie : cookies) {
            String name = cookie.name();
            if (name.equals("authorization")) {
                token = "authorization=" + cookie.value();
                break;
            }
        }
        return token;
    }

    public void sendMessage(String msgContent) {
        if (!mIsJoinChannel) {
            return;
        }
        try {
            // The bean goes through a fastjson string into an org.json JSONObject, so the socket
            // sends it as a JSON object, with the channel id as the first argument.
            socket.emit(NEW_MESSAGE, channelId, new JSONObject(JSON.toJSONString(new MessageBean(msgContent))));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the channel id into the history URL template. Data reaches messageData only when the
     * body code is 200, and errors are not passed to the callback.
     */
    public void getMessages() {
        OkGo.get(String.format(Urls.LIVE_CHAT_MESSAGES, channelId))
                .tag(this)
                .execute(new JsonCallback<LiveMessage>() {
                    @Override
                    public void onSuccess(LiveMessage liveMessage, Call call, Response response) {
                        if (liveMessage.code == 200) {
                            mCallBack.messageData(liveMessage.data);
                        }
                    }

                    @Override
                    public void onError(Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * Asks the server to refresh the channel; the call is ignored before join.
     */
    public void refresh() {
        if (!mIsJoinChannel) {
            return;
        }
        socket.emit(REFRESH, channelId);
    }

    /**
     * Clearing the join flag after disconnecting makes later sends and refreshes do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        socket.off(NEW_MESSAGE);
        socket.off(CONNECT);
        socket.off(USER_ENTRY);
        socket.off(USER_LEAVE);
        socket.disconnect();
        mIsJoinChannel = false;
    }
}
