/*
 * The stand-in backend's data (see StandInServer): the seed's collections, held in memory and changed by the
 * routes, plus the login sessions (token -> user id).
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {
    private final JSONObject data;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    public Store(JSONObject seed) {
        this.data = seed;
    }

    /** A collection of the seed (created empty when the seed has none). */
    public synchronized JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            data.put(name, a);
        }
        return a;
    }

    /** The first item of a collection whose field equals value, or null. */
    public synchronized JSONObject find(String name, String field, Object value) {
        for (Object o : list(name)) {
            JSONObject item = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** A new unique id. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Opens a session for a user and returns its token. */
    public String login(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, userId);
        return token;
    }

    public void logout(String token) {
        if (token != null) {
            sessions.remove(token);
        }
    }

    public JSONObject userByToken(String token) {
        String id = token == null ? null : sessions.get(token);
        return id == null ? null : find("users", "Id", id);
    }
}
