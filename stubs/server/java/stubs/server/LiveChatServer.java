/*
 * The stand-in backend's live chat (see LiveApi): a Socket.IO server (netty-socketio 1.7, Engine.IO v3, as the
 * app's socket.io-client 1.0 speaks) on a port of its own on this machine, started by LiveApi when a live room is
 * first opened. The app connects to Urls.LIVE_CHAT_SERVER_URL (SERVER/chatroom: namespace /chatroom) with the
 * cookie authorization=<UserToken>; the client's requests for a *.example host's /socket.io/ are sent here.
 *
 * Events (namespace /chatroom): join(chatroom) enters the room of a channel the user may watch and tells the
 * others userEntry {nick, id, userId}; newMessage(chatroom, {type, text}) stores the message through
 * LiveApi.postMessage (so the history shows it) and passes {from, content {type, text}} on to the others in the
 * room (the sender shows its own line); refresh(chatroom) keeps the user in the online list; leaving tells the
 * others userLeave.
 */
package stubs.server;

import com.alibaba.fastjson.JSONObject;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.HandshakeData;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LiveChatServer {
    private final LiveApi live;
    private final SocketIOServer server;
    private final int port;
    /** session -> the user who opened it. */
    private final Map<UUID, JSONObject> users = new ConcurrentHashMap<>();
    /** session -> the chatrooms it joined. */
    private final Map<UUID, Set<String>> rooms = new ConcurrentHashMap<>();

    LiveChatServer(LiveApi live) throws IOException {
        this.live = live;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setAuthorizationListener(data -> userOf(data) != null);
        server = new SocketIOServer(c);
        SocketIONamespace ns = server.addNamespace("/chatroom");
        ns.addConnectListener(client -> users.put(client.getSessionId(), userOf(client.getHandshakeData())));
        ns.addEventListener("join", String.class, (client, room, ack) -> join(client, room));
        ns.addMultiTypeEventListener("newMessage", (client, args, ack) -> say(client, args.get(0), args.get(1)),
                String.class, Map.class);
        ns.addEventListener("refresh", String.class, (client, room, ack) -> {
            JSONObject u = users.get(client.getSessionId());
            if (u != null && client.getAllRooms().contains(room)) {
                live.present(room, u.getString("Id"));
            }
        });
        ns.addDisconnectListener(this::leave);
        server.start();
    }

    /** The chat server's address, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + port;
    }

    /** Sends the app's Socket.IO requests (a *.example host's /socket.io/) to this server. */
    void routeClients() {
        HttpUrl here = HttpUrl.parse(url());
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request r = chain.request();
            HttpUrl u = r.url();
            if (u.host().endsWith(".example") && u.encodedPath().startsWith("/socket.io")) {
                r = r.newBuilder().url(u.newBuilder().scheme("http").host(here.host()).port(here.port()).build()).build();
            }
            return chain.proceed(r);
        }).build();
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(client);
        io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(client);
    }

    public void stop() {
        io.socket.engineio.client.Socket.setDefaultOkHttpCallFactory(null);
        io.socket.engineio.client.Socket.setDefaultOkHttpWebSocketFactory(null);
        server.stop();
    }

    /** The user named by the handshake's cookie authorization=<UserToken>, or null. */
    private JSONObject userOf(HandshakeData data) {
        String cookie = data.getHttpHeaders().get("Cookie");
        if (cookie != null) {
            for (String kv : cookie.split(";")) {
                String[] p = kv.trim().split("=", 2);
                if (p.length == 2 && p[0].equals("authorization")) {
                    return live.userByToken(p[1]);
                }
            }
        }
        return null;
    }

    private static Map<String, Object> person(JSONObject u, SocketIOClient client) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("nick", StudyApi.displayName(u));
        p.put("id", client.getSessionId().toString());
        p.put("userId", u.getString("Id"));
        return p;
    }

    private void join(SocketIOClient client, String room) {
        JSONObject u = users.get(client.getSessionId());
        if (u == null || !live.mayChat(u, room)) {
            return;
        }
        client.joinRoom(room);
        rooms.computeIfAbsent(client.getSessionId(), k -> ConcurrentHashMap.newKeySet()).add(room);
        live.present(room, u.getString("Id"));
        client.getNamespace().getRoomOperations(room).sendEvent("userEntry", client, person(u, client));
    }

    private void say(SocketIOClient client, Object room, Object message) {
        JSONObject u = users.get(client.getSessionId());
        String text = message instanceof Map ? String.valueOf(((Map<?, ?>) message).get("text")) : null;
        if (u == null || !(room instanceof String) || !client.getAllRooms().contains(room)
                || !live.postMessage((String) room, u.getString("Id"), text)) {
            return;
        }
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("type", "text");
        content.put("text", text.trim());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("from", StudyApi.displayName(u));
        m.put("content", content);
        client.getNamespace().getRoomOperations((String) room).sendEvent("newMessage", client, m);
    }

    private void leave(SocketIOClient client) {
        JSONObject u = users.remove(client.getSessionId());
        Set<String> joined = rooms.remove(client.getSessionId());
        if (u == null || joined == null) {
            return;
        }
        for (String room : joined) {
            live.absent(room, u.getString("Id"));
            client.getNamespace().getRoomOperations(room).sendEvent("userLeave", client, person(u, client));
        }
    }
}
