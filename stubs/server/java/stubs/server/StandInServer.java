/*
 * Stand-in for the app's backend (which can't be had): one small HTTP server on this machine, on Java's built-in
 * com.sun.net.httpserver. It keeps its data in memory, seeded from stubs/server/data/*.json, and each area of
 * the backend is one Api class that registers its routes here with real logic on that data.
 * The app reaches it through the system property app.backend (see the OkGo stand-in's BackendRedirect): every
 * request for a *.example host then comes here with its path and query kept.
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    /** One area of the backend: registers its routes. */
    public interface Api {
        void register(StandInServer server);
    }

    /** A route's logic: returns the reply (a bean, a Map, a String of JSON/HTML, or a Reply). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply with its own status, type or bytes. */
    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class Route {
        final String method;
        final Pattern path;
        final Handler handler;

        Route(String method, Pattern path, Handler handler) {
            this.method = method;
            this.path = path;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Map<Class<?>, Api> apis = new LinkedHashMap<>();
    private final Store store;
    private HttpServer http;

    public StandInServer(Store store) {
        this.store = store;
        for (Api api : Apis.all()) {
            apis.put(api.getClass(), api);
            api.register(this);
        }
    }

    /** For tests: this server's area of the given type (to call its test hooks on). */
    public <T extends Api> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    public Store store() {
        return store;
    }

    /** Adds a route. path is matched whole; "{x}" stands for one path segment, read with Request.pathParam. */
    public void route(String method, String path, Handler handler) {
        StringBuilder re = new StringBuilder();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(path);
        int last = 0;
        while (m.find()) {
            re.append(Pattern.quote(path.substring(last, m.start()))).append("(?<").append(m.group(1)).append(">[^/]+)");
            last = m.end();
        }
        re.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE), handler));
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    /** A route for any method. */
    public void any(String path, Handler handler) {
        route("*", path, handler);
    }

    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        for (Runnable r : stopHooks) {
            r.run();
        }
        stopHooks.clear();
    }

    private final List<Runnable> stopHooks = new ArrayList<>();

    /** Runs r when the server stops (an Api's own servers, such as the live chat). */
    public void onStop(Runnable r) {
        stopHooks.add(r);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request(ex, readAll(ex.getRequestBody()), store);
            reply = dispatch(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    Reply dispatch(Request req) throws Exception {
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equalsIgnoreCase(req.method)) {
                continue;
            }
            Matcher m = r.path.matcher(req.path);
            if (m.matches()) {
                req.matcher = m;
                return toReply(r.handler.handle(req));
            }
        }
        return Reply.text(404, "no route for " + req.method + " " + req.path);
    }

    private static Reply toReply(Object o) {
        if (o instanceof Reply) {
            return (Reply) o;
        }
        String s = o instanceof String ? (String) o : JSON.toJSONString(o);
        String type = s.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
        return new Reply(200, type, s.getBytes(StandardCharsets.UTF_8));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The server over the seed data: every stubs/server/data/*.json (found from the working directory), one per
     * area, whose top-level collections are joined into one store.
     */
    public static StandInServer withSeed() throws IOException {
        JSONObject seed = new JSONObject(true);
        try (java.util.stream.Stream<Path> files = Files.list(Paths.get("stubs/server/data"))) {
            for (Path f : (Iterable<Path>) files.sorted()::iterator) {
                if (f.toString().endsWith(".json")) {
                    seed.putAll(JSON.parseObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)));
                }
            }
        }
        return new StandInServer(new Store(seed));
    }

    /** Runs the server alone: java ... stubs.server.StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer s = withSeed().start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("stand-in backend at " + s.url());
    }

    /** One request: its path, query and form/JSON parameters, and the caller's identity. */
    public static class Request {
        public final String method;
        public final String path;
        public final String host;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        public JSONObject json;
        final HttpExchange exchange;
        final Store store;
        Matcher matcher;

        Request(HttpExchange ex, byte[] body, Store store) {
            this.exchange = ex;
            this.store = store;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getRawPath();
            String h = ex.getRequestHeaders().getFirst("X-Original-Host");
            this.host = h != null ? h : "";
            this.body = body;
            parseForm(ex.getRequestURI().getRawQuery());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (type.contains("json") || text.startsWith("{")) {
                if (text.startsWith("{")) {
                    json = JSON.parseObject(text);
                    for (Map.Entry<String, Object> e : json.entrySet()) {
                        if (e.getValue() != null && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
                            params.putIfAbsent(e.getKey(), String.valueOf(e.getValue()));
                        }
                    }
                }
            } else if (type.contains("x-www-form-urlencoded")) {
                parseForm(text);
            } else if (type.contains("multipart/form-data")) {
                Multipart.parse(type, body, params);
            }
        }

        private void parseForm(String q) {
            if (q == null || q.isEmpty()) {
                return;
            }
            for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8);
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(k, v);
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String dflt) {
            String v = params.get(name);
            return v == null || v.isEmpty() ? dflt : v;
        }

        public int intParam(String name, int dflt) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (Exception e) {
                return dflt;
            }
        }

        public String pathParam(String name) {
            return matcher.group(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The logged-in user the app's EInterceptor names by its UserToken header, or null. */
        public JSONObject user() {
            return store.userByToken(header("UserToken"));
        }
    }
}
