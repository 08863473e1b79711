/*
 * The stand-in backend's live classes (see StandInServer): the live list of the user's classes (GetLiveList, with
 * the playback courseware as in-house player parameters), and the live API the live room reads: channel info
 * (status, chatroom, pull URL, recordings), whether the streamer is on air, chat history, the people online
 * (those whose heartbeat is recent, or who are in the socket.io chat) and the heartbeat. The socket.io chat is
 * LiveChatServer, started when a live room is first opened; it stores what is said through postMessage(...).
 *
 * Collections (study.json):
 *  liveChannels  {id (channel id, the "/room/{id}/cas" of a live courseware), chatroom, clazzId, name, teacherName,
 *                 startDate, endDate ("yyyy-MM-dd HH:mm"), disabled, streaming (the streamer is on air),
 *                 rtmpPullUrl, playbackCoursewareId, records [{title, mediaId}]}
 *  liveMessages  {id, chatroom, from, userId, type (text), text, time}
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LiveApi implements StandInServer.Api {
    /** A heartbeat keeps a user in the online list this long. */
    static final long PRESENCE_MS = 60 * 1000;

    private Store store;
    private StandInServer server;
    private LiveChatServer chat;
    /** chatroom -> (userId -> last heartbeat time). */
    private final Map<String, Map<String, Long>> presence = new ConcurrentHashMap<>();

    @Override
    public void register(StandInServer s) {
        store = s.store();
        server = s;
        s.get("/App_Study/App_Study/GetLiveList", this::liveList);
        s.get("/live/room/{id}/cas/enter", this::watchPage);
        s.get("/live/api/channels/{id}", this::channel);
        s.get("/live/api/channels/{id}/status", this::channelStatus);
        s.get("/live/api/chatroom/{room}/connections", this::connections);
        s.get("/live/api/chatroom/{room}/messages", this::messages);
        s.post("/live/api/heartbeat", this::heartbeat);
    }

    private static long time(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static boolean onTime(JSONObject ch) {
        long now = System.currentTimeMillis();
        long start = time(ch.getString("startDate"));
        long end = time(ch.getString("endDate"));
        return (start == 0 || now >= start) && (end == 0 || now <= end);
    }

    /** Channel status as the live room reads it: 0 open, 2 disabled, 4 outside the broadcast time. */
    static int channelState(JSONObject ch) {
        if (ch.getBooleanValue("disabled")) {
            return 2;
        }
        return onTime(ch) ? 0 : 4;
    }

    private static Map<String, Object> live(int code, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("Msg", msg);
        r.put("msg", msg);
        r.put("data", data);
        return r;
    }

    private boolean mayJoin(JSONObject user, JSONObject ch) {
        return user != null && (StudyApi.mayStudy(store, user.getString("Id"), ch.getString("clazzId"))
                || StudyApi.teaches(store, user, ch.getString("clazzId")));
    }

    private JSONObject byChatroom(String room) {
        return store.find("liveChannels", "chatroom", room);
    }

    private Object liveList(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return StudyApi.fail("请先登录");
        }
        JSONArray data = new JSONArray();
        for (Object o : store.list("liveChannels")) {
            JSONObject ch = (JSONObject) o;
            if (!mayJoin(user, ch)) {
                continue;
            }
            JSONObject d = new JSONObject(true);
            d.put("name", ch.getString("name"));
            d.put("teacherName", ch.getString("teacherName"));
            d.put("startDate", time(ch.getString("startDate")));
            d.put("endDate", time(ch.getString("endDate")));
            boolean living = channelState(ch) == 0 && ch.getBooleanValue("streaming");
            boolean over = time(ch.getString("endDate")) > 0 && System.currentTimeMillis() > time(ch.getString("endDate"));
            d.put("isLiving", living);
            d.put("buttonTitle", living ? "进入直播" : over ? "观看回放" : "未开始");
            d.put("watchUrl", "https://api.learnhub.example/live/room/" + ch.getString("id") + "/cas/enter");
            JSONObject cw = ch.getString("playbackCoursewareId") == null ? null
                    : StudyApi.courseware(store, ch.getString("playbackCoursewareId"));
            if (over && cw != null && StudyApi.mayStudy(store, user.getString("Id"), cw.getString("clazzId"))) {
                d.put("cws_param", StudyApi.playerParams(store, req, user, cw, StudyApi.clazz(store, cw.getString("clazzId"))));
            }
            data.add(d);
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("currentTime", System.currentTimeMillis());
        r.put("Data", data);
        return r;
    }

    /** The live room web page the live list's "join" opens (PolyvWebViewActivity; WebViews send cookies). */
    private Object watchPage(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = store.find("liveChannels", "id", req.pathParam("id"));
        String body;
        if (user == null) {
            body = "<p>请先登录</p>";
        } else if (ch == null) {
            body = "<p>直播频道不存在</p>";
        } else if (!mayJoin(user, ch)) {
            body = "<p>您没有该直播的观看权限</p>";
        } else if (channelState(ch) != 0 || !ch.getBooleanValue("streaming")) {
            body = "<h3>" + StudyApi.esc(ch.getString("name")) + "</h3><p>直播未开始或已结束</p>";
        } else {
            body = "<h3>" + StudyApi.esc(ch.getString("name")) + "</h3><p>直播老师：" + StudyApi.esc(ch.getString("teacherName"))
                    + "</p><video controls autoplay src=\"" + StudyApi.esc(ch.getString("rtmpPullUrl")) + "\"></video>";
        }
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    private Object channel(StandInServer.Request req) throws java.io.IOException {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = store.find("liveChannels", "id", req.pathParam("id"));
        if (user == null) {
            return live(401, "请先登录", null);
        }
        if (ch == null) {
            return live(404, "直播频道不存在", null);
        }
        if (!mayJoin(user, ch)) {
            return live(403, "您没有该直播的观看权限", null);
        }
        chat();
        JSONObject d = new JSONObject(true);
        d.put("chatroom", ch.getString("chatroom"));
        d.put("status", channelState(ch));
        d.put("rtmpPullUrl", ch.getString("rtmpPullUrl"));
        JSONArray records = new JSONArray();
        JSONArray defs = ch.getJSONArray("records");
        if (defs != null) {
            String due = String.valueOf(System.currentTimeMillis() + 6 * 3600 * 1000L);
            String uid = user.getString("Id");
            for (Object o : defs) {
                JSONObject rec = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("title", rec.getString("title"));
                x.put("url", "https://" + StudyApi.MEDIA_HOST + "/cws/media/" + rec.getString("mediaId") + "_sd.mp4?uid=" + uid
                        + "&due=" + due + "&token=" + StudyApi.mediaToken(uid, due, "/cws/media/"));
                records.add(x);
            }
        }
        d.put("records", records);
        return live(200, "", d);
    }

    private Object channelStatus(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = store.find("liveChannels", "id", req.pathParam("id"));
        if (user == null) {
            return live(401, "请先登录", null);
        }
        if (ch == null) {
            return live(404, "直播频道不存在", null);
        }
        if (!mayJoin(user, ch)) {
            return live(403, "您没有该直播的观看权限", null);
        }
        JSONObject d = new JSONObject(true);
        // 1: the streamer is on air; 0: nobody is streaming
        d.put("status", channelState(ch) == 0 && ch.getBooleanValue("streaming") ? 1 : 0);
        return live(200, "", d);
    }

    private Object connections(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = byChatroom(req.pathParam("room"));
        if (user == null) {
            return live(401, "请先登录", null);
        }
        if (ch == null) {
            return live(404, "聊天室不存在", null);
        }
        if (!mayJoin(user, ch)) {
            return live(403, "您没有该直播的观看权限", null);
        }
        JSONArray data = new JSONArray();
        long now = System.currentTimeMillis();
        for (Map.Entry<String, Long> e : presence.getOrDefault(ch.getString("chatroom"), Map.of()).entrySet()) {
            if (now - e.getValue() > PRESENCE_MS) {
                continue;
            }
            JSONObject u = store.find("users", "Id", e.getKey());
            JSONObject p = new JSONObject(true);
            p.put("_id", ch.getString("chatroom") + "_" + e.getKey());
            p.put("nick", StudyApi.displayName(u));
            p.put("userId", e.getKey());
            data.add(p);
        }
        return live(200, "", data);
    }

    private Object messages(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = byChatroom(req.pathParam("room"));
        if (user == null) {
            return live(401, "请先登录", null);
        }
        if (ch == null) {
            return live(404, "聊天室不存在", null);
        }
        if (!mayJoin(user, ch)) {
            return live(403, "您没有该直播的观看权限", null);
        }
        JSONArray all = new JSONArray();
        synchronized (store) {
            for (Object o : store.list("liveMessages")) {
                JSONObject m = (JSONObject) o;
                if (ch.getString("chatroom").equals(m.getString("chatroom"))) {
                    all.add(m);
                }
            }
        }
        JSONArray data = new JSONArray();
        for (int i = Math.max(0, all.size() - 100); i < all.size(); i++) {
            JSONObject m = all.getJSONObject(i);
            JSONObject d = new JSONObject(true);
            d.put("from", m.getString("from"));
            JSONObject content = new JSONObject(true);
            content.put("type", m.getString("type") == null ? "text" : m.getString("type"));
            content.put("text", m.getString("text"));
            d.put("content", content);
            data.add(d);
        }
        return live(200, "", data);
    }

    private Object heartbeat(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject ch = byChatroom(req.param("cid", ""));
        if (user == null) {
            return live(401, "请先登录", null);
        }
        if (ch == null) {
            return live(404, "聊天室不存在", null);
        }
        if (!mayJoin(user, ch)) {
            return live(403, "您没有该直播的观看权限", null);
        }
        present(ch.getString("chatroom"), user.getString("Id"));
        return live(200, "", null);
    }

    // =============================================================== hooks (for the chat and tests)

    /** The socket.io chat server, started on first use and stopped with the backend. */
    public synchronized LiveChatServer chat() throws java.io.IOException {
        if (chat == null) {
            chat = new LiveChatServer(this);
            chat.routeClients();
            server.onStop(chat::stop);
        }
        return chat;
    }

    JSONObject userByToken(String token) {
        return store.userByToken(token);
    }

    boolean mayChat(JSONObject user, String chatroom) {
        JSONObject ch = byChatroom(chatroom);
        return ch != null && mayJoin(user, ch);
    }

    void present(String chatroom, String userId) {
        presence.computeIfAbsent(chatroom, k -> new ConcurrentHashMap<>()).put(userId, System.currentTimeMillis());
    }

    /** The ids of the users now in a chatroom (recent heartbeat or in the socket.io chat). */
    public java.util.Set<String> online(String chatroom) {
        java.util.Set<String> ids = new java.util.TreeSet<>();
        long now = System.currentTimeMillis();
        presence.getOrDefault(chatroom, Map.of()).forEach((id, t) -> {
            if (now - t <= PRESENCE_MS) {
                ids.add(id);
            }
        });
        return ids;
    }

    void absent(String chatroom, String userId) {
        presence.getOrDefault(chatroom, new ConcurrentHashMap<>()).remove(userId);
    }

    /** Stores a chat message said in a chatroom by a user (the socket.io chat may call this); false if refused. */
    public boolean postMessage(String chatroom, String userId, String text) {
        JSONObject ch = byChatroom(chatroom);
        JSONObject user = store.find("users", "Id", userId);
        if (ch == null || !mayJoin(user, ch) || text == null || text.trim().isEmpty()) {
            return false;
        }
        JSONObject m = new JSONObject(true);
        m.put("id", store.newId());
        m.put("chatroom", chatroom);
        m.put("from", StudyApi.displayName(user));
        m.put("userId", userId);
        m.put("type", "text");
        m.put("text", text.trim());
        m.put("time", StudyApi.now());
        synchronized (store) {
            store.list("liveMessages").add(m);
        }
        return true;
    }

}
