/*
 * The stand-in backend's study centre (see StandInServer): the user's classes (GetClassRoomList, sub-classes of a
 * package class, status and per-plugin authority, the student-information form a class may require), a class's
 * courseware list (GetLearnInfo) and the courseware runtime the in-app players use (play/json opens a courseware as
 * the user's current one; manifest, auth token, sco records, record save and node record init act on it), video
 * info, generated courseware content (HTML pages, cue-point XML, FLV/MP4 bytes behind the media token), in-video
 * quizzes, the players' feedback pages (rate a courseware, report an error), class materials and their files,
 * finished classes with scores and score details, CC video files for the CC downloader (GET /cc/video/{vid}, with
 * HTTP Range), and the in-house player's API (/appApi/*).
 *
 * Collections (study.json):
 *  clazzes        {id, name, clazzType (2 = package with sub-classes), parentId, classGradeId, CourseID, teacherIds,
 *                  plugins [{code, name}], collectUserInfo, enterEditRequired, closed, startDate, scoreModules
 *                  [{refId, moduleName, kind (cws|exam|qa), max, weight, description, rules [{name, scoreDetails}]}]}
 *  myClasses      {Id, userId, clazzId, clazzName, classGradeId, CourseID, studentId, expireTime, expireTimestamp,
 *                  score, status, statusMsg, clazzType, authSourceType, source, cardId, createTime} (other areas add
 *                  to it too; a sub-class is reached through its parent's entry)
 *  coursewares    {id, clazzId, moduleName, name, type (1 flash, 2 html, 3 video, 10 live, 11 new player),
 *                  teacherName, channelId (live), items [{id, title, chapter, mediaId, duration (s), experience,
 *                  kind (link|video-sync for html), tags [{id, time (ms), title, quiz, objective, objScore}]}]}
 *  media          {id, protocol (2 own CDN, 16 CC, 32 Ali), vid (CC), duration, def}
 *  cwQuizzes      {id, baseType (1 single, 2 multiple, 5 subjective), stem, options [{key, text}], answer, analysis}
 *  materials      {Id, clazzId, parentId ("0" = top), Name, IsFolder, Format, size}
 *  cwEvaluations  {id, userId, coursewareId, coursewareName, score (1..5), content, source, appName, appVersion,
 *                  phoneModel, createTime} (the players' "rate the course" page; one per user and courseware)
 *  cwCorrections  {id, userId, coursewareId, coursewareName, kind, content, state, source, appName, appVersion,
 *                  phoneModel, createTime} (the players' "report an error" page)
 *  studentInfos   {userId, clazzId, realName, idCard, education, workUnit, saveTime} (the information form)
 *  learnRecords   {userId, coursewareId, scoId, learnDuration (s), suspendData, lastTime, completionStatus,
 *                  objectives {objId: {masterStatus, score}}, updateTime} (both players write here)
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StudyApi implements StandInServer.Api {
    /** Content of coursewares (pages, manifests' hrefs, media) is served under this host. */
    static final String CONTENT_HOST = "https://cws.learnhub.example";
    static final String MEDIA_HOST = "media.learnhub.example";
    static final String SECRET = "learnhub-study-secret";
    /** The in-video quiz signature: m = md5(client + md5(QUIZ_SIGN_SECRET) + d). */
    static final String QUIZ_SIGN_SECRET = "YOUR_SIGN_SECRET";
    private static final long DAY = 24L * 3600 * 1000;

    private Store store;
    /** userId -> the courseware opened last by play/json (the runtime routes act on it). */
    private final Map<String, String> currentCourseware = new ConcurrentHashMap<>();
    /** userId -> last sequence token handed out by record/save. */
    private final Map<String, AtomicInteger> sequenceTokens = new ConcurrentHashMap<>();
    /** "userId|catalogId" -> time the in-house player opened that catalog (learnRecords need one). */
    private final Map<String, Long> playerGrants = new ConcurrentHashMap<>();

    /** While set, CC video requests wait for it (a test can then see a download in progress). */
    private volatile java.util.concurrent.CountDownLatch ccHold;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        // classes
        s.get("/App_Study/App_Study/GetClassRoomList", this::classRoomList);
        s.get("/App_Study/App_Study/GetCourseList", this::subClassList);
        s.get("/lms/home/my/userinfo/base/index", this::userInfoForm);
        s.post("/lms/home/my/userinfo/base/save", this::userInfoSave);
        // courseware list and runtime
        s.get("/App_Study/App_Study/GetLearnInfo", this::learnInfo);
        s.get("/cws/home/couresware/play/json/{id}", this::initCourseware);
        s.get("/cws/home/couresware/runtime/manifest/xml", this::manifest);
        s.get("/cws/home/couresware/runtime/auth/token", this::token);
        s.get("/cws/home/couresware/runtime/sco/records", this::scoRecords);
        s.post("/cws/home/couresware/runtime/record/save", this::recordSave);
        s.get("/cws/home/couresware/runtime/node/record/init", this::nodeRecordInit);
        s.get("/cws/home/couresware/play/video/info/{mediaId}", this::videoInfo);
        s.get("/cws/content/{cw}/{file}", this::content);
        s.get("/cws/content/{cw}/{dir}/{file}", this::content);
        s.get("/cws/media/{file}", this::mediaFile);
        s.get("/cc/video/{vid}", this::ccVideo);
        // in-video quizzes
        s.get("/cws/home/couresware/runtime/quiz/{quizId}", this::quizPage);
        s.get("/exam-admin/remote/question/answer/{quizId}", this::quizAnswer);
        s.get("/exam-admin/remote/question/preview/{quizId}", this::quizPreview);
        // rate a courseware / report an error (the players' feedback pages)
        s.get("/survey/surveys/0", this::evaluationForm);
        s.post("/survey/surveys/0/save", this::evaluationSave);
        s.get("/survey/insert/correct/{cw}/{account}", this::correctionForm);
        s.post("/survey/insert/correct/{cw}/{account}", this::correctionSave);
        // materials
        s.get("/App_Study/App_Study/MaterialList", this::materialList);
        s.get("/App_Study/App_Study/MaterialFile/{id}/{name}", this::materialFile);
        // finished classes and scores
        s.get("/lms/home/my/clazzes/list/{page}", this::clazzesList);
        s.get("/lms/home/my/clazzes/subclazzes/{id}/json", this::finishedSubClasses);
        s.get("/lms/home/my/clazz/{id}/scores/json", this::classScores);
        s.get("/lms/home/my/clazz/{id}/score/module/details/{refId}/json", this::scoreDetail);
        // in-house player (com.edu.hxdd_player)
        s.post("/appApi/catalogs", this::playerCatalogs);
        s.post("/appApi/catalogInfo/{catalogId}", this::playerCatalogInfo);
        s.route("PUT", "/appApi/learnRecords", this::playerLearnRecords);
    }

    // =============================================================== shared helpers (also used by Live/Exam/QaApi)

    /** The caller: the UserToken header, else a UserToken/authorization cookie (WebViews send only cookies). */
    static JSONObject user(StandInServer.Request req) {
        JSONObject u = req.user();
        if (u != null) {
            return u;
        }
        String cookie = req.header("Cookie");
        if (cookie != null) {
            for (String c : cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && (kv[0].equals("UserToken") || kv[0].equals("authorization"))) {
                    u = req.store.userByToken(kv[1]);
                    if (u != null) {
                        return u;
                    }
                }
            }
        }
        return null;
    }

    static Map<String, Object> fail(String msg) {
        return AccountApi.reply(false, msg);
    }

    static Map<String, Object> ok() {
        return AccountApi.reply(true, "");
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String sha(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static JSONObject clazz(Store store, String clazzId) {
        return store.find("clazzes", "id", clazzId);
    }

    /** The user's entitlement for a class: its own myClasses entry, or the entry of its parent package class. */
    static JSONObject myClass(Store store, String userId, String clazzId) {
        if (userId == null || clazzId == null) {
            return null;
        }
        synchronized (store) {
            for (Object o : store.list("myClasses")) {
                JSONObject mc = (JSONObject) o;
                if (userId.equals(mc.getString("userId")) && clazzId.equals(mc.getString("clazzId"))) {
                    return mc;
                }
            }
        }
        JSONObject c = clazz(store, clazzId);
        if (c != null && c.getString("parentId") != null) {
            return myClass(store, userId, c.getString("parentId"));
        }
        return null;
    }

    static boolean expired(JSONObject mc) {
        long ts = mc.getLongValue("expireTimestamp");
        return ts > 0 && ts < System.currentTimeMillis();
    }

    /** The class status the app shows: 1 may enter, otherwise statusMsg says why. */
    static int status(Store store, JSONObject mc, String[] msg) {
        JSONObject c = clazz(store, mc.getString("clazzId"));
        int stored = mc.containsKey("status") ? mc.getIntValue("status") : 1;
        if (stored != 1) {
            msg[0] = mc.getString("statusMsg") == null ? "该班级暂不可用" : mc.getString("statusMsg");
            return stored;
        }
        if (expired(mc)) {
            msg[0] = "班级已过期";
            return 2;
        }
        if (c != null && c.getString("startDate") != null && c.getString("startDate").compareTo(today()) > 0) {
            msg[0] = "班级将于" + c.getString("startDate") + "开课";
            return 0;
        }
        msg[0] = "";
        return 1;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** True when the user may study in the class now (entitled, not expired, status 1). */
    static boolean mayStudy(Store store, String userId, String clazzId) {
        JSONObject mc = myClass(store, userId, clazzId);
        return mc != null && status(store, mc, new String[1]) == 1;
    }

    /** True when the user teaches the class (role teacher and listed on the class or its package). */
    static boolean teaches(Store store, JSONObject user, String clazzId) {
        if (user == null || !"teacher".equals(user.getString("role"))) {
            return false;
        }
        JSONObject c = clazz(store, clazzId);
        while (c != null) {
            JSONArray t = c.getJSONArray("teacherIds");
            if (t != null && t.contains(user.getString("Id"))) {
                return true;
            }
            c = c.getString("parentId") == null ? null : clazz(store, c.getString("parentId"));
        }
        return false;
    }

    static boolean isAdmin(JSONObject user) {
        return user != null && "admin".equals(user.getString("role"));
    }

    /** The authority the class list hands out for a plugin; GetLearnInfo and CoursePaperList check it. */
    static String authority(String userId, String clazzId, String code) {
        return sha(SECRET + ":authority:" + userId + ":" + clazzId + ":" + code).substring(0, 20);
    }

    static boolean trial(JSONObject mc) {
        return mc != null && "5".equals(mc.getString("authSourceType"));
    }

    static String displayName(JSONObject user) {
        if (user == null) {
            return "";
        }
        for (String f : new String[]{"RealName", "NickName", "UserName"}) {
            if (user.getString(f) != null && !user.getString(f).isEmpty()) {
                return user.getString(f);
            }
        }
        return user.getString("Id");
    }

    /** Sets a response header (the server itself sets only Content-Type). */
    static void header(StandInServer.Request req, String name, String value) {
        req.exchange.getResponseHeaders().set(name, value);
    }

    /** The server's own base URL as the caller reached it (for clients that do not go through OkGo). */
    static String selfBase(StandInServer.Request req) {
        String host = req.header("Host");
        return "http://" + (host == null ? "127.0.0.1:" + req.exchange.getLocalAddress().getPort() : host);
    }

    /** Deterministic bytes standing in for a media file: a readable header, then a repeating pattern. */
    static byte[] fakeMedia(String name, int size) {
        // The bytes open with a plain text line, not with the signature of any real media or image
        // format, so no decoder can play or show them. A given name and size always give the same
        // bytes, on every request.
        byte[] out = new byte[size];
        byte[] head = ("LEARNHUB-FAKE-MEDIA " + name + "\n").getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < size; i++) {
            out[i] = i < head.length ? head[i] : (byte) ((i * 31 + name.hashCode()) & 0xff);
        }
        return out;
    }

    /** A reply of bytes honouring an HTTP Range header (206 + Content-Range, 416 past the end). */
    static StandInServer.Reply ranged(StandInServer.Request req, String type, byte[] all) {
        String range = req.header("Range");
        header(req, "Accept-Ranges", "bytes");
        // Only a single range (start-end, start- or -suffix) is read. A list such as
        // bytes=0-9,20-29 fails to parse, so the whole body goes out with 200. HTTP allows a
        // server to ignore a Range header it will not serve, but a server that supports several
        // ranges answers them together in one 206 multipart/byteranges reply.
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", 2);
            try {
                long total = all.length;
                long start;
                long end;
                if (se[0].isEmpty()) {
                    long n = Long.parseLong(se[1]);
                    start = Math.max(0, total - n);
                    end = total - 1;
                } else {
                    start = Long.parseLong(se[0]);
                    end = se.length > 1 && !se[1].isEmpty() ? Math.min(Long.parseLong(se[1]), total - 1) : total - 1;
                }
                if (start >= total) {
                    header(req, "Content-Range", "bytes */" + total);
                    return new StandInServer.Reply(416, type, new byte[0]);
                }
                byte[] part = new byte[(int) (end - start + 1)];
                System.arraycopy(all, (int) start, part, 0, part.length);
                header(req, "Content-Range", "bytes " + start + "-" + end + "/" + total);
                return new StandInServer.Reply(206, type, part);
            } catch (NumberFormatException e) {
                // an unreadable range is ignored, as HTTP allows
            }
        }
        return new StandInServer.Reply(200, type, all);
    }

    static StandInServer.Reply status(int code, String text) {
        return StandInServer.Reply.text(code, text);
    }

    static int intOf(Object o) {
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (Exception e) {
            return 0;
        }
    }

    // =============================================================== classes

    /** The class definition, or a plain one for classes other areas opened that the seed does not describe. */
    private JSONObject clazzOrDefault(JSONObject mc) {
        JSONObject c = clazz(store, mc.getString("clazzId"));
        if (c != null) {
            return c;
        }
        c = new JSONObject(true);
        c.put("id", mc.getString("clazzId"));
        c.put("name", mc.getString("clazzName"));
        c.put("clazzType", mc.getIntValue("clazzType") == 0 ? 1 : mc.getIntValue("clazzType"));
        c.put("classGradeId", mc.getString("classGradeId"));
        c.put("CourseID", mc.getString("CourseID"));
        c.put("plugins", JSON.parseArray("[{\"code\":\"cws\",\"name\":\"课件\"},{\"code\":\"exam\",\"name\":\"考试\"},"
                + "{\"code\":\"qa\",\"name\":\"答疑\"},{\"code\":\"document\",\"name\":\"资料\"}]"));
        return c;
    }

    private boolean userInfoFilled(String userId, String clazzId) {
        for (Object o : store.list("studentInfos")) {
            JSONObject i = (JSONObject) o;
            if (userId.equals(i.getString("userId")) && clazzId.equals(i.getString("clazzId"))) {
                return true;
            }
        }
        return false;
    }

    /** One ClassData as the app reads it, for a class (maybe a sub-class) reached through the entitlement mc. */
    private JSONObject classData(String userId, JSONObject mc, JSONObject c) {
        JSONObject d = new JSONObject(true);
        String clazzId = c.getString("id");
        d.put("clazzId", clazzId);
        d.put("clazzName", c.getString("name") != null ? c.getString("name") : mc.getString("clazzName"));
        d.put("classGradeId", c.getString("classGradeId") != null ? c.getString("classGradeId") : mc.getString("classGradeId"));
        d.put("CourseID", c.getString("CourseID") != null ? c.getString("CourseID") : mc.getString("CourseID"));
        d.put("studentId", mc.getString("studentId") != null ? mc.getString("studentId") : userId);
        d.put("expireTime", mc.getString("expireTime"));
        d.put("expireTimestamp", mc.getLongValue("expireTimestamp"));
        d.put("authSourceType", intOf(mc.get("authSourceType")));
        String[] msg = new String[1];
        d.put("status", status(store, mc, msg));
        d.put("statusMsg", msg[0]);
        d.put("clazzType", c.getIntValue("clazzType") == 0 ? 1 : c.getIntValue("clazzType"));
        d.put("cuId", intOf(mc.get("Id")));
        JSONArray modules = c.getJSONArray("scoreModules");
        d.put("clazzHasRule", modules != null && !modules.isEmpty());
        d.put("score", round2(totalScore(userId, c)));
        boolean collect = c.getBooleanValue("collectUserInfo");
        d.put("requiresUserInfo", collect && !userInfoFilled(userId, clazzId));
        d.put("enterEditRequired", c.getBooleanValue("enterEditRequired"));
        JSONArray plugins = new JSONArray();
        JSONArray defs = c.getJSONArray("plugins");
        if (defs != null) {
            for (Object o : defs) {
                JSONObject p = (JSONObject) o;
                JSONObject q = new JSONObject(true);
                q.put("code", p.getString("code"));
                q.put("name", p.getString("name"));
                q.put("authority", authority(userId, clazzId, p.getString("code")));
                plugins.add(q);
            }
        }
        d.put("plugins", plugins);
        return d;
    }

    private List<JSONObject> myEntries(String userId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("myClasses")) {
                JSONObject mc = (JSONObject) o;
                if (userId.equals(mc.getString("userId"))) {
                    out.add(mc);
                }
            }
        }
        return out;
    }

    private boolean closed(JSONObject mc) {
        JSONObject c = clazz(store, mc.getString("clazzId"));
        return expired(mc) || (c != null && c.getBooleanValue("closed"));
    }

    private Object classRoomList(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        JSONArray data = new JSONArray();
        for (JSONObject mc : myEntries(userId)) {
            if (!closed(mc)) {
                data.add(classData(userId, mc, clazzOrDefault(mc)));
            }
        }
        Map<String, Object> r = ok();
        r.put("Data", data);
        return r;
    }

    private Object subClassList(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        String gradeId = req.param("classGradeId", "");
        JSONObject parent = null;
        JSONObject mc = null;
        for (JSONObject e : myEntries(userId)) {
            JSONObject c = clazzOrDefault(e);
            if (gradeId.equals(c.getString("classGradeId")) || gradeId.equals(e.getString("classGradeId"))) {
                parent = c;
                mc = e;
            }
        }
        if (parent == null) {
            return fail("您没有该班级的学习权限");
        }
        JSONArray data = new JSONArray();
        for (Object o : store.list("clazzes")) {
            JSONObject c = (JSONObject) o;
            if (parent.getString("id").equals(c.getString("parentId"))) {
                data.add(classData(userId, mc, c));
            }
        }
        Map<String, Object> r = ok();
        r.put("Data", data);
        return r;
    }

    private Object userInfoForm(StandInServer.Request req) {
        JSONObject user = user(req);
        String clazzId = req.param("_clazzId", "");
        if (user == null) {
            return "<html><body><p>请先登录</p></body></html>";
        }
        if (myClass(store, user.getString("Id"), clazzId) == null) {
            return "<html><body><p>您没有该班级的学习权限</p></body></html>";
        }
        JSONObject saved = null;
        for (Object o : store.list("studentInfos")) {
            JSONObject i = (JSONObject) o;
            if (user.getString("Id").equals(i.getString("userId")) && clazzId.equals(i.getString("clazzId"))) {
                saved = i;
            }
        }
        JSONObject v = saved != null ? saved : new JSONObject();
        String realName = v.getString("realName") != null ? v.getString("realName") : user.getString("RealName");
        return "<html><head><meta charset=\"utf-8\"><title>学员信息采集</title></head><body>"
                + "<h3>学员信息采集</h3><form method=\"post\" action=\"/lms/home/my/userinfo/base/save\">"
                + "<input type=\"hidden\" name=\"_clazzId\" value=\"" + esc(clazzId) + "\"/>"
                + "<p>姓名：<input name=\"realName\" value=\"" + esc(realName) + "\"/></p>"
                + "<p>身份证号：<input name=\"idCard\" value=\"" + esc(v.getString("idCard")) + "\"/></p>"
                + "<p>学历：<input name=\"education\" value=\"" + esc(v.getString("education")) + "\"/></p>"
                + "<p>工作单位：<input name=\"workUnit\" value=\"" + esc(v.getString("workUnit")) + "\"/></p>"
                + "<button type=\"submit\">保存</button></form></body></html>";
    }

    private Object userInfoSave(StandInServer.Request req) {
        JSONObject user = user(req);
        String clazzId = req.param("_clazzId", "");
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        if (myClass(store, userId, clazzId) == null) {
            return fail("您没有该班级的学习权限");
        }
        String realName = req.param("realName", "").trim();
        String idCard = req.param("idCard", "").trim();
        if (realName.isEmpty()) {
            return fail("请填写姓名");
        }
        if (!idCard.matches("\\d{17}[\\dXx]")) {
            return fail("身份证号格式不正确");
        }
        synchronized (store) {
            JSONArray infos = store.list("studentInfos");
            infos.removeIf(o -> userId.equals(((JSONObject) o).getString("userId"))
                    && clazzId.equals(((JSONObject) o).getString("clazzId")));
            JSONObject i = new JSONObject(true);
            i.put("userId", userId);
            i.put("clazzId", clazzId);
            i.put("realName", realName);
            i.put("idCard", idCard.toUpperCase());
            i.put("education", req.param("education", ""));
            i.put("workUnit", req.param("workUnit", ""));
            i.put("saveTime", now());
            infos.add(i);
        }
        return AccountApi.reply(true, "保存成功");
    }

    // =============================================================== courseware list

    private List<JSONObject> coursewaresOf(String clazzId) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("coursewares")) {
            JSONObject cw = (JSONObject) o;
            if (clazzId.equals(cw.getString("clazzId"))) {
                out.add(cw);
            }
        }
        return out;
    }

    static JSONObject courseware(Store store, String id) {
        return store.find("coursewares", "id", id);
    }

    /** The user's record for one sco (created when create is true). */
    private JSONObject record(String userId, String cwId, String scoId, boolean create) {
        synchronized (store) {
            for (Object o : store.list("learnRecords")) {
                JSONObject r = (JSONObject) o;
                if (userId.equals(r.getString("userId")) && cwId.equals(r.getString("coursewareId"))
                        && scoId.equals(r.getString("scoId"))) {
                    return r;
                }
            }
            if (!create) {
                return null;
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", userId);
            r.put("coursewareId", cwId);
            r.put("scoId", scoId);
            r.put("learnDuration", 0);
            r.put("lastTime", 0);
            r.put("completionStatus", 0);
            r.put("objectives", new JSONObject(true));
            store.list("learnRecords").add(r);
            return r;
        }
    }

    private long learned(String userId, String cwId) {
        long sum = 0;
        synchronized (store) {
            for (Object o : store.list("learnRecords")) {
                JSONObject r = (JSONObject) o;
                if (userId.equals(r.getString("userId")) && cwId.equals(r.getString("coursewareId"))) {
                    sum += r.getLongValue("learnDuration");
                }
            }
        }
        return sum;
    }

    /** Study progress of a courseware, 0..1: learned time per item, capped at each item's length. */
    double progress(String userId, JSONObject cw) {
        JSONArray items = cw.getJSONArray("items");
        long total = 0;
        long done = 0;
        if (items != null) {
            for (Object o : items) {
                JSONObject it = (JSONObject) o;
                long d = it.getLongValue("duration");
                if (d <= 0) {
                    continue;
                }
                total += d;
                JSONObject r = record(userId, cw.getString("id"), it.getString("id"), false);
                if (r != null) {
                    done += r.getIntValue("completionStatus") == 1 ? d : Math.min(d, r.getLongValue("learnDuration"));
                }
            }
        }
        return total == 0 ? 0 : (double) done / total;
    }

    static String duration(long s) {
        if (s < 60) {
            return s + "秒";
        }
        if (s < 3600) {
            return (s / 60) + "分" + (s % 60) + "秒";
        }
        return (s / 3600) + "小时" + (s % 3600 / 60) + "分";
    }

    private JSONObject coursewareItem(JSONObject user, JSONObject cw, JSONObject clazz, StandInServer.Request req) {
        String userId = user.getString("Id");
        JSONObject d = new JSONObject(true);
        d.put("tenantCoursewareId", intOf(cw.getString("id")));
        d.put("tenantCoursewareName", cw.getString("name"));
        d.put("coursewareName", cw.getString("name"));
        d.put("coursewareType", cw.getIntValue("type"));
        JSONObject mc = myClass(store, userId, clazz.getString("id"));
        d.put("moduleUserId", mc == null ? 0 : intOf(mc.get("Id")));
        d.put("coursewareHtmlUrl", htmlUrl(cw));
        d.put("teacherName", cw.getString("teacherName"));
        long learned = learned(userId, cw.getString("id"));
        d.put("learnTime", String.valueOf(learned));
        d.put("learnDuration", duration(learned));
        d.put("studySpeed", Math.round(progress(userId, cw) * 100) + "%");
        d.put("cws_param", playerParams(store, req, user, cw, clazz));
        return d;
    }

    private Object learnInfo(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        String clazzId = req.param("clazzId", "");
        JSONObject mc = myClass(store, userId, clazzId);
        if (mc == null) {
            return fail("您没有该班级的学习权限");
        }
        String[] msg = new String[1];
        if (status(store, mc, msg) != 1) {
            return fail(msg[0]);
        }
        if (!authority(userId, clazzId, "cws").equals(req.param("authority"))) {
            return fail("无权访问该班级的课件");
        }
        JSONObject c = clazz(store, clazzId);
        Map<String, JSONArray> modules = new LinkedHashMap<>();
        if (c != null) {
            for (JSONObject cw : coursewaresOf(clazzId)) {
                if (trial(mc) && !hasExperience(cw)) {
                    continue;   // a trial class shows only the coursewares that may be tried
                }
                modules.computeIfAbsent(cw.getString("moduleName"), k -> new JSONArray())
                        .add(coursewareItem(user, cw, c, req));
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : modules.entrySet()) {
            JSONObject m = new JSONObject(true);
            m.put("typeName", e.getKey());
            m.put("learnInfo", e.getValue());
            data.add(m);
        }
        Map<String, Object> r = ok();
        r.put("Data", data);
        return r;
    }

    private static boolean hasExperience(JSONObject cw) {
        JSONArray items = cw.getJSONArray("items");
        if (items != null) {
            for (Object o : items) {
                if (((JSONObject) o).getBooleanValue("experience")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Where a courseware's content lives (its folder, the html entry or the flash manifest; live: the room). */
    static String htmlUrl(JSONObject cw) {
        String base = CONTENT_HOST + "/cws/content/" + cw.getString("id") + "/";
        switch (cw.getIntValue("type")) {
            case 1:
                return base + "imsmanifest.xml";
            case 2:
                return base + "index.html";
            case 10:
                return "https://api.learnhub.example/live/room/" + cw.getString("channelId") + "/cas/enter";
            default:
                return base;
        }
    }

    /** The in-house player's parameters (GetChapter) for a courseware. */
    static JSONObject playerParams(Store store, StandInServer.Request req, JSONObject user, JSONObject cw, JSONObject clazz) {
        String userId = user.getString("Id");
        String cwId = cw.getString("id");
        long validTime = System.currentTimeMillis() + DAY;
        JSONObject p = new JSONObject(true);
        p.put("serverUrl", selfBase(req));
        p.put("businessLineCode", "learnhub");
        p.put("clientCode", "android");
        p.put("userId", userId);
        p.put("userName", user.getString("UserName"));
        p.put("courseCode", clazz.getString("CourseID"));
        p.put("id", cwId);
        p.put("coursewareCode", cwId);
        p.put("timestamp", String.valueOf(System.currentTimeMillis()));
        p.put("validTime", String.valueOf(validTime));
        p.put("publicKey", playerKey(userId, cwId, String.valueOf(validTime)));
        JSONObject last = lastPlayed(store, userId, cwId);
        p.put("catalogId", last == null ? null : last.getString("scoId"));
        p.put("lastTime", last == null ? "0" : String.valueOf(last.getLongValue("lastTime")));
        p.put("drag", 0);
        p.put("isQuestion", hasQuiz(cw));
        p.put("hintPoint", 0);
        p.put("defaultQuality", "LD");
        p.put("backUrl", "");
        return p;
    }

    static String playerKey(String userId, String cwId, String validTime) {
        return sha(SECRET + ":player:" + userId + ":" + cwId + ":" + validTime).substring(0, 32);
    }

    private static boolean hasQuiz(JSONObject cw) {
        JSONArray items = cw.getJSONArray("items");
        if (items != null) {
            for (Object o : items) {
                JSONArray tags = ((JSONObject) o).getJSONArray("tags");
                if (tags != null && !tags.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    static JSONObject lastPlayed(Store store, String userId, String cwId) {
        JSONObject best = null;
        synchronized (store) {
            for (Object o : store.list("learnRecords")) {
                JSONObject r = (JSONObject) o;
                if (userId.equals(r.getString("userId")) && cwId.equals(r.getString("coursewareId"))
                        && r.getString("updateTime") != null
                        && (best == null || r.getString("updateTime").compareTo(best.getString("updateTime")) > 0)) {
                    best = r;
                }
            }
        }
        return best;
    }

    // =============================================================== courseware runtime

    /** The courseware the user may study, or null. */
    private JSONObject studyable(String userId, String cwId) {
        JSONObject cw = courseware(store, cwId);
        if (cw == null || !mayStudy(store, userId, cw.getString("clazzId"))) {
            return null;
        }
        return cw;
    }

    private Object initCourseware(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        JSONObject cw = courseware(store, req.pathParam("id"));
        if (cw == null) {
            return fail("课件不存在");
        }
        if (!mayStudy(store, userId, cw.getString("clazzId"))) {
            return fail("您没有该课件的学习权限");
        }
        currentCourseware.put(userId, cw.getString("id"));
        Map<String, Object> r = ok();
        JSONObject ctx = new JSONObject(true);
        ctx.put("coursewareHtmlUrl", htmlUrl(cw));
        ctx.put("coursewareId", cw.getString("id"));
        ctx.put("coursewareType", cw.getIntValue("type"));
        ctx.put("coursewareName", cw.getString("name"));
        r.put("ctx", ctx);
        r.put("coursewareServer", playerParams(store, req, user, cw, clazz(store, cw.getString("clazzId"))));
        return r;
    }

    /** The user's current courseware (opened by play/json), or null. */
    private JSONObject current(JSONObject user) {
        if (user == null) {
            return null;
        }
        String id = currentCourseware.get(user.getString("Id"));
        return id == null ? null : studyable(user.getString("Id"), id);
    }

    private Object manifest(StandInServer.Request req) {
        JSONObject cw = current(user(req));
        if (cw == null) {
            return status(403, "no courseware opened");
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        JSONArray items = cw.getJSONArray("items") == null ? new JSONArray() : cw.getJSONArray("items");
        int type = cw.getIntValue("type");
        if (type == 2) {
            x.append("<manifest>\n<config security=\"true\">\n<videoAuthInfo auth=\"true\" domain=\"stream\"/>\n</config>\n<items>\n");
            for (Map.Entry<String, List<JSONObject>> ch : chapters(items).entrySet()) {
                x.append("<item type=\"menu\" id=\"menu_").append(esc(ch.getKey())).append("\" assetType=\"link\">")
                        .append("<orderLabel>").append(esc(ch.getKey())).append("</orderLabel><title></title>\n<items>\n");
                for (JSONObject it : ch.getValue()) {
                    boolean video = "video-sync".equals(it.getString("kind"));
                    String href = video ? "media/" + it.getString("id") + ".xml?0&" + it.getLongValue("duration") * 1000
                            : "pages/" + it.getString("id") + ".html";
                    x.append("<item type=\"page\" id=\"").append(esc(it.getString("id"))).append("\" href=\"")
                            .append(esc(href)).append("\" assetType=\"").append(video ? "video-sync" : "link").append("\">")
                            .append("<orderLabel></orderLabel><title>").append(esc(it.getString("title"))).append("</title></item>\n");
                }
                x.append("</items>\n</item>\n");
            }
            x.append("</items>\n</manifest>\n");
        } else if (type == 1) {
            x.append("<manifest identifier=\"cw").append(cw.getString("id")).append("\">\n<organizations>\n<organization>\n");
            for (Map.Entry<String, List<JSONObject>> ch : chapters(items).entrySet()) {
                x.append("<item identifier=\"ch_").append(esc(ch.getKey())).append("\"><title>").append(esc(ch.getKey())).append("</title>\n");
                for (JSONObject it : ch.getValue()) {
                    x.append("<item identifier=\"").append(esc(it.getString("id"))).append("\" identifierref=\"res_")
                            .append(esc(it.getString("id"))).append("\"><title>").append(esc(it.getString("title")))
                            .append("</title></item>\n");
                }
                x.append("</item>\n");
            }
            x.append("</organization>\n</organizations>\n<resources>\n");
            for (Object o : items) {
                JSONObject it = (JSONObject) o;
                x.append("<resource identifier=\"res_").append(esc(it.getString("id")))
                        .append("\" type=\"webcontent\" adlcp:scormType=\"sco\" href=\"")
                        .append(esc(it.getString("id"))).append("/index.html\"><file href=\"")
                        .append(esc(it.getString("id"))).append("/flash.xml\"/></resource>\n");
            }
            x.append("</resources>\n</manifest>\n");
        } else {
            x.append("<manifest id=\"cw").append(cw.getString("id")).append("\">\n");
            for (Map.Entry<String, List<JSONObject>> ch : chapters(items).entrySet()) {
                x.append("<item id=\"ch_").append(esc(ch.getKey())).append("\" title=\"").append(esc(ch.getKey())).append("\">\n");
                for (JSONObject it : ch.getValue()) {
                    x.append("<item id=\"").append(esc(it.getString("id"))).append("\" video-entry=\"")
                            .append(esc(it.getString("mediaId"))).append("\" title=\"").append(esc(it.getString("title")))
                            .append("\" experience=\"").append(it.getBooleanValue("experience")).append("\">\n");
                    JSONArray tags = it.getJSONArray("tags");
                    if (tags != null) {
                        for (Object t : tags) {
                            JSONObject tag = (JSONObject) t;
                            x.append("<tag id=\"").append(esc(tag.getString("id"))).append("\" time=\"")
                                    .append(tag.getLongValue("time")).append("\" title=\"").append(esc(tag.getString("title")))
                                    .append("\" visible=\"").append(tag.getBooleanValue("visible")).append("\" is-objective=\"")
                                    .append(tag.getBooleanValue("objective")).append("\" objScore=\"")
                                    .append(tag.getIntValue("objScore")).append("\"");
                            // ctx: what the player does at the tag (a quiz, else a knowledge point it marks mastered)
                            x.append(" ctx=\"").append(tag.getString("quiz") != null ? "quiz" : "point").append("\"");
                            if (tag.getString("quiz") != null) {
                                x.append(" quiz=\"").append(esc(tag.getString("quiz"))).append("\"");
                            }
                            x.append("/>\n");
                        }
                    }
                    x.append("</item>\n");
                }
                x.append("</item>\n");
            }
            x.append("</manifest>\n");
        }
        return new StandInServer.Reply(200, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, List<JSONObject>> chapters(JSONArray items) {
        Map<String, List<JSONObject>> out = new LinkedHashMap<>();
        for (Object o : items) {
            JSONObject it = (JSONObject) o;
            out.computeIfAbsent(it.getString("chapter") == null ? "第1章" : it.getString("chapter"), k -> new ArrayList<>()).add(it);
        }
        return out;
    }

    static String mediaToken(String uid, String due, String base) {
        return sha(SECRET + ":media:" + uid + ":" + due + ":" + base).substring(0, 24);
    }

    private Object token(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = current(user);
        if (cw == null) {
            return fail(user == null ? "请先登录" : "请先打开课件");
        }
        String uid = user.getString("Id");
        String due = String.valueOf(System.currentTimeMillis() + 6 * 3600 * 1000L);
        String base = "/cws/content/" + cw.getString("id") + "/";
        Map<String, Object> r = ok();
        r.put("uid", Long.parseLong(uid.replaceAll("\\D", "0")));
        JSONObject t = new JSONObject(true);
        t.put("domain", "stream");
        t.put("dur", due);
        t.put("base", base);
        t.put("token", mediaToken(uid, due, base));
        JSONArray list = new JSONArray();
        list.add(t);
        r.put("token", list);
        return r;
    }

    private Object scoRecords(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = current(user);
        if (cw == null) {
            return fail(user == null ? "请先登录" : "请先打开课件");
        }
        JSONArray records = new JSONArray();
        synchronized (store) {
            for (Object o : store.list("learnRecords")) {
                JSONObject r = (JSONObject) o;
                if (user.getString("Id").equals(r.getString("userId")) && cw.getString("id").equals(r.getString("coursewareId"))) {
                    JSONObject x = new JSONObject(true);
                    x.put("scoId", r.getString("scoId"));
                    x.put("learnDuration", r.getLongValue("learnDuration"));
                    records.add(x);
                }
            }
        }
        Map<String, Object> r = ok();
        r.put("records", records);
        return r;
    }

    /** True when the sco (item id, or "__default__" for the whole courseware) or objective belongs to cw. */
    private static boolean hasNode(JSONObject cw, String id, boolean objective) {
        if (!objective && "__default__".equals(id)) {
            return true;
        }
        JSONArray items = cw.getJSONArray("items");
        if (items != null) {
            for (Object o : items) {
                JSONObject it = (JSONObject) o;
                if (!objective && id.equals(it.getString("id"))) {
                    return true;
                }
                JSONArray tags = it.getJSONArray("tags");
                if (objective && tags != null) {
                    for (Object t : tags) {
                        JSONObject tag = (JSONObject) t;
                        if (id.equals(tag.getString("id")) || id.equals(tag.getString("quiz"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private static JSONObject item(JSONObject cw, String id) {
        JSONArray items = cw.getJSONArray("items");
        if (items != null) {
            for (Object o : items) {
                if (id.equals(((JSONObject) o).getString("id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    private Map<String, Object> saved(String userId) {
        Map<String, Object> r = ok();
        r.put("sequenceToken", sequenceTokens.computeIfAbsent(userId, k -> new AtomicInteger()).incrementAndGet());
        return r;
    }

    private Object recordSave(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = current(user);
        if (cw == null) {
            return fail(user == null ? "请先登录" : "请先打开课件");
        }
        String userId = user.getString("Id");
        String act = req.param("_act", "");
        String key = req.param("_key", "");
        String value = req.param("_value", "");
        int token = intOf(req.param("_token", "0"));
        int last = sequenceTokens.computeIfAbsent(userId, k -> new AtomicInteger()).get();
        if (token < 0 || token > last) {
            return fail("学习记录序号无效");
        }
        if ("sco".equals(act)) {
            String sco = req.param("_sco", "");
            if (!hasNode(cw, sco, false)) {
                return fail("课件中没有该学习节点");
            }
            JSONObject r = record(userId, cw.getString("id"), sco, true);
            synchronized (store) {
                switch (key) {
                    case "session.time": {
                        long s;
                        try {
                            s = Long.parseLong(value.trim());
                        } catch (NumberFormatException e) {
                            return fail("学习时长无效");
                        }
                        if (s <= 0 || s > 3 * 3600) {
                            return fail("学习时长无效");
                        }
                        r.put("learnDuration", r.getLongValue("learnDuration") + s);
                        break;
                    }
                    case "suspend.data": {
                        JSONObject sd;
                        try {
                            sd = JSON.parseObject(value);
                        } catch (Exception e) {
                            return fail("suspend.data 格式不正确");
                        }
                        if (sd == null) {
                            return fail("suspend.data 格式不正确");
                        }
                        r.put("suspendData", value);
                        r.put("lastTime", intOf(sd.get("lastTime")));
                        break;
                    }
                    case "completion.status":
                        r.put("completionStatus", "1".equals(value) ? 1 : 0);
                        break;
                    default:
                        return fail("不支持的学习记录项：" + key);
                }
                r.put("updateTime", now());
            }
            return saved(userId);
        }
        if ("obj".equals(act)) {
            String obj = req.param("_obj", "");
            if (!hasNode(cw, obj, true)) {
                return fail("课件中没有该交互点");
            }
            String owner = ownerItem(cw, obj);
            JSONObject r = record(userId, cw.getString("id"), owner, true);
            synchronized (store) {
                JSONObject objs = r.getJSONObject("objectives");
                if (objs == null) {
                    objs = new JSONObject(true);
                    r.put("objectives", objs);
                }
                JSONObject o = objs.getJSONObject(obj);
                if (o == null) {
                    o = new JSONObject(true);
                    objs.put(obj, o);
                }
                if ("master.status".equals(key)) {
                    o.put("masterStatus", intOf(value));
                } else if ("score".equals(key)) {
                    o.put("score", intOf(value));
                } else {
                    return fail("不支持的学习记录项：" + key);
                }
                r.put("updateTime", now());
            }
            return saved(userId);
        }
        return fail("不支持的操作");
    }

    private static String ownerItem(JSONObject cw, String objId) {
        for (Object o : cw.getJSONArray("items")) {
            JSONObject it = (JSONObject) o;
            JSONArray tags = it.getJSONArray("tags");
            if (tags != null) {
                for (Object t : tags) {
                    if (objId.equals(((JSONObject) t).getString("id")) || objId.equals(((JSONObject) t).getString("quiz"))) {
                        return it.getString("id");
                    }
                }
            }
        }
        return objId;
    }

    private Object nodeRecordInit(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = current(user);
        if (cw == null) {
            return fail(user == null ? "请先登录" : "请先打开课件");
        }
        String node = req.param("_node", "");
        if (!hasNode(cw, node, false)) {
            return fail("课件中没有该学习节点");
        }
        Map<String, Object> r = ok();
        JSONObject rec = record(user.getString("Id"), cw.getString("id"), node, false);
        if (rec != null && rec.getString("suspendData") != null) {
            r.put("suspendData", rec.getString("suspendData"));
        }
        return r;
    }

    /** The media ids of the coursewares a user may study, plus live playbacks. */
    private boolean mayWatch(String userId, String mediaId) {
        for (Object o : store.list("coursewares")) {
            JSONObject cw = (JSONObject) o;
            JSONArray items = cw.getJSONArray("items");
            if (items == null) {
                continue;
            }
            for (Object i : items) {
                if (mediaId.equals(((JSONObject) i).getString("mediaId")) && mayStudy(store, userId, cw.getString("clazzId"))
                        && (((JSONObject) i).getBooleanValue("experience") || !trial(myClass(store, userId, cw.getString("clazzId"))))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Object videoInfo(StandInServer.Request req) {
        JSONObject user = user(req);
        String mediaId = req.pathParam("mediaId");
        JSONObject media = store.find("media", "id", mediaId);
        JSONObject r = new JSONObject(true);
        if (user == null) {
            r.putAll(fail("请先登录"));
            return r;
        }
        if (media == null) {
            r.putAll(fail("视频不存在"));
            return r;
        }
        if (!mayWatch(user.getString("Id"), mediaId)) {
            r.putAll(fail("您没有观看该视频的权限"));
            return r;
        }
        r.putAll(ok());
        JSONObject url = new JSONObject(true);
        int protocol = media.getIntValue("protocol");
        url.put("protocol", protocol);
        url.put("def", media.getIntValue("def") == 0 ? 7 : media.getIntValue("def"));
        url.put("defaultHost", MEDIA_HOST);
        String due = String.valueOf(System.currentTimeMillis() + 6 * 3600 * 1000L);
        String secKey = "uid=" + user.getString("Id") + "&due=" + due + "&token=" + mediaToken(user.getString("Id"), due, "/cws/media/");
        url.put("token", secKey);
        if (protocol == 16) {
            url.put("url", media.getString("vid"));
        } else {
            url.put("url", "cws/media/" + mediaId);
        }
        url.put("aLiUrl", "https://" + MEDIA_HOST + "/cws/media/" + mediaId + "_ali.mp4?" + secKey);
        r.put("url", url);
        return r;
    }

    /** True when the query carries a valid media token (uid, due, token[, base]). */
    private static boolean tokenOk(StandInServer.Request req, String base) {
        String uid = req.param("uid");
        String due = req.param("due");
        String token = req.param("token");
        if (uid == null || due == null || token == null) {
            return false;
        }
        try {
            if (Long.parseLong(due) < System.currentTimeMillis()) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        String b = req.param("base", base);
        return token.equals(mediaToken(uid, due, b));
    }

    private Object content(StandInServer.Request req) {
        JSONObject cw = courseware(store, req.pathParam("cw"));
        if (cw == null) {
            return status(404, "no such courseware");
        }
        String dir = req.matcher.pattern().pattern().contains("(?<dir>") ? req.pathParam("dir") : null;
        String file = URLDecoder.decode(req.pathParam("file"), StandardCharsets.UTF_8);
        String base = CONTENT_HOST + "/cws/content/" + cw.getString("id") + "/";
        String name = file.contains(".") ? file.substring(0, file.lastIndexOf('.')) : file;
        String ext = file.contains(".") ? file.substring(file.lastIndexOf('.') + 1) : "";
        boolean media = ext.equals("flv") || ext.equals("mp3") || ext.equals("mp4");
        if (media) {
            if (!tokenOk(req, "/cws/content/" + cw.getString("id") + "/")) {
                return status(403, "media token required");
            }
            return ranged(req, ext.equals("mp3") ? "audio/mpeg" : "video/x-flv", fakeMedia(cw.getString("id") + "/" + file, 96 * 1024));
        }
        if (dir == null && (file.equals("index.html") || file.equals("imsmanifest.xml"))) {
            return "<html><head><meta charset=\"utf-8\"><title>" + esc(cw.getString("name")) + "</title></head><body><h3>"
                    + esc(cw.getString("name")) + "</h3></body></html>";
        }
        if ("pages".equals(dir) && ext.equals("html")) {
            JSONObject it = item(cw, name.replaceAll("_p\\d+$", ""));
            String title = it == null ? name : it.getString("title");
            return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title)
                    + "</h3><p>" + esc(cw.getString("name")) + " · " + esc(title) + "</p><img src=\"../images/" + esc(name)
                    + ".png\"/></body></html>";
        }
        if ("media".equals(dir) && ext.equals("xml")) {
            JSONObject it = item(cw, name);
            if (it == null) {
                return status(404, "no such item");
            }
            long d = it.getLongValue("duration") * 1000;
            String res = base + "media/" + it.getString("id");
            StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<FLVCoreCuePoints>\n");
            x.append("<Video default=\"sd\" res=\"").append(esc(res)).append("\">\n<Mode code=\"sd\" res=\"")
                    .append(esc(res)).append("_a.flv\"/>\n</Video>\n");
            int parts = 2;
            for (int p = 0; p < parts; p++) {
                x.append("<CuePoint><Time>").append(d * p / parts).append("</Time><Type>navigation</Type><Name>第")
                        .append(p + 1).append("页</Name><Parameters><Parameter><Name>url</Name><Value>")
                        .append(esc(it.getString("id"))).append("_p").append(p + 1).append(".html</Value></Parameter></Parameters></CuePoint>\n");
            }
            x.append("</FLVCoreCuePoints>\n");
            return new StandInServer.Reply(200, "text/xml; charset=utf-8", x.toString().getBytes(StandardCharsets.UTF_8));
        }
        if ("media".equals(dir) && ext.equals("html")) {
            JSONObject it = item(cw, name.replaceAll("_p\\d+$", ""));
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + esc(it == null ? name : it.getString("title"))
                    + "</h3><p>" + esc(name) + "</p></body></html>";
        }
        if (dir != null && file.equals("flash.xml")) {
            JSONObject it = item(cw, dir);
            if (it == null) {
                return status(404, "no such item");
            }
            String x = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Flash><Video res=\"" + esc(base + "media/" + it.getString("id"))
                    + "\" duration=\"" + it.getLongValue("duration") + "\"/></Flash>\n";
            return new StandInServer.Reply(200, "text/xml; charset=utf-8", x.getBytes(StandardCharsets.UTF_8));
        }
        if (dir != null && file.equals("index.html")) {
            JSONObject it = item(cw, dir);
            return "<html><head><meta charset=\"utf-8\"></head><body><h3>" + esc(it == null ? dir : it.getString("title")) + "</h3></body></html>";
        }
        if (ext.equals("png") || ext.equals("jpg")) {
            return new StandInServer.Reply(200, "image/png", fakeMedia(file, 2048));
        }
        return status(404, "no such content");
    }

    private Object mediaFile(StandInServer.Request req) {
        String file = req.pathParam("file");
        String mediaId = file.replaceAll("[_.].*$", "");
        if (store.find("media", "id", mediaId) == null) {
            return status(404, "no such media");
        }
        if (!tokenOk(req, "/cws/media/")) {
            return status(403, "media token required");
        }
        return ranged(req, "video/mp4", fakeMedia("media/" + file, 128 * 1024));
    }

    /** The CC video of vid as the CC downloader fetches it: a small generated file, with HTTP Range. */
    private Object ccVideo(StandInServer.Request req) throws InterruptedException {
        java.util.concurrent.CountDownLatch hold = ccHold;
        if (hold != null) {
            hold.await(10, java.util.concurrent.TimeUnit.SECONDS);
        }
        String vid = req.pathParam("vid");
        JSONObject media = store.find("media", "vid", vid);
        if (media == null) {
            return status(404, "no such CC video");
        }
        return ranged(req, "video/mp4", ccBytes(vid));
    }

    /** The bytes of a CC video (tests compare downloads with this). */
    public static byte[] ccBytes(String vid) {
        return fakeMedia("cc/" + vid, 200 * 1024 + 77);
    }

    // =============================================================== in-video quizzes

    private Object quizPage(StandInServer.Request req) {
        JSONObject quiz = store.find("cwQuizzes", "id", req.pathParam("quizId"));
        if (user(req) == null) {
            return status(401, "请先登录");
        }
        if (quiz == null) {
            return status(404, "no such quiz");
        }
        int baseType = quiz.getIntValue("baseType");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><script>\n"
                + "function getQTypeAndUserAnswer(){var a='';var els=document.getElementsByName('answer');"
                + "for(var i=0;i<els.length;i++){if(els[i].checked){a+=els[i].value;}}"
                + "var t=document.getElementById('text');if(t){a=t.value;}"
                + "_RTE.setQTypeAndUserAnswer(JSON.stringify({baseType:" + baseType + ",userAnswer:a}));}\n"
                + "</script></head><body><div class=\"quiz\" data-base-type=\"" + baseType + "\"><p>")
                .append(esc(quiz.getString("stem"))).append("</p>\n");
        JSONArray options = quiz.getJSONArray("options");
        if (options != null && !options.isEmpty()) {
            for (Object o : options) {
                JSONObject opt = (JSONObject) o;
                h.append("<label><input type=\"").append(baseType == 2 ? "checkbox" : "radio")
                        .append("\" name=\"answer\" value=\"").append(esc(opt.getString("key"))).append("\"/>")
                        .append(esc(opt.getString("key"))).append(". ").append(esc(opt.getString("text"))).append("</label><br/>\n");
            }
        } else {
            h.append("<textarea id=\"text\"></textarea>\n");
        }
        return h.append("</div></body></html>").toString();
    }

    /** True when d (expiry, ms) is in the future and m = md5(client + md5(secret) + d). */
    static boolean quizSigned(StandInServer.Request req) {
        String client = req.param("client", "");
        String d = req.param("d", "");
        String m = req.param("m", "");
        try {
            if (Long.parseLong(d) < System.currentTimeMillis()) {
                return false;
            }
        } catch (NumberFormatException e) {
            return false;
        }
        return m.equals(md5(client + md5(QUIZ_SIGN_SECRET) + d));
    }

    private Object quizAnswer(StandInServer.Request req) {
        JSONObject quiz = store.find("cwQuizzes", "id", req.pathParam("quizId"));
        if (!quizSigned(req)) {
            return status(403, "bad signature");
        }
        if (quiz == null) {
            return status(404, "no such quiz");
        }
        JSONObject r = new JSONObject(true);
        r.put("answer", quiz.getString("answer"));
        return r;
    }

    private Object quizPreview(StandInServer.Request req) {
        JSONObject quiz = store.find("cwQuizzes", "id", req.pathParam("quizId"));
        if (!quizSigned(req)) {
            return status(403, "bad signature");
        }
        if (quiz == null) {
            return status(404, "no such quiz");
        }
        String answer = req.param("answer", "");
        String right = quiz.getString("answer");
        boolean objective = quiz.getIntValue("baseType") == 1 || quiz.getIntValue("baseType") == 2;
        String verdict = !objective ? "主观题，请对照解析自查" : sameChoices(answer, right) ? "回答正确" : "回答错误";
        return "<html><head><meta charset=\"utf-8\"></head><body><p>" + esc(quiz.getString("stem")) + "</p>"
                + "<p>你的答案：" + esc(answer) + "</p><p>正确答案：" + esc(right) + "</p><p class=\"verdict\">" + verdict
                + "</p><p>解析：" + esc(quiz.getString("analysis")) + "</p></body></html>";
    }

    static boolean sameChoices(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        char[] x = a.replace(",", "").toUpperCase().toCharArray();
        char[] y = b.replace(",", "").toUpperCase().toCharArray();
        java.util.Arrays.sort(x);
        java.util.Arrays.sort(y);
        return new String(x).equals(new String(y));
    }

    // =============================================================== feedback pages

    /** The courseware a feedback page names: by courseware id, or by the media id of one of its items (video player). */
    private JSONObject feedbackCourseware(String id) {
        JSONObject cw = courseware(store, id);
        if (cw != null || id == null) {
            return cw;
        }
        for (Object o : store.list("coursewares")) {
            JSONArray items = ((JSONObject) o).getJSONArray("items");
            if (items != null) {
                for (Object i : items) {
                    if (id.equals(((JSONObject) i).getString("mediaId"))) {
                        return (JSONObject) o;
                    }
                }
            }
        }
        return null;
    }

    /** Why the caller may not give feedback on the courseware, or null (WebViews identify the user by cookie). */
    private String feedbackRefusal(JSONObject user, JSONObject cw) {
        if (user == null) {
            return "请先登录";
        }
        if (cw == null) {
            return "课件不存在";
        }
        return mayStudy(store, user.getString("Id"), cw.getString("clazzId")) ? null : "您没有该课件的学习权限";
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                + body + "</body></html>";
    }

    /** The hidden fields that carry the app's query (courseware, source, app, version, phone) into the form. */
    private static String carried(StandInServer.Request req) {
        StringBuilder sb = new StringBuilder();
        for (String f : new String[]{"coursewareId", "coursewareName", "source", "appName", "appVersion", "phoneModel"}) {
            if (req.param(f) != null) {
                sb.append("<input type=\"hidden\" name=\"").append(f).append("\" value=\"").append(esc(req.param(f))).append("\"/>");
            }
        }
        return sb.toString();
    }

    private JSONObject feedbackEntry(JSONObject user, JSONObject cw, StandInServer.Request req) {
        JSONObject e = new JSONObject(true);
        e.put("id", store.newId());
        e.put("userId", user.getString("Id"));
        e.put("coursewareId", cw.getString("id"));
        e.put("coursewareName", req.param("coursewareName", cw.getString("name")));
        for (String f : new String[]{"source", "appName", "appVersion", "phoneModel"}) {
            e.put(f, req.param(f, ""));
        }
        e.put("createTime", now());
        return e;
    }

    private Object evaluationForm(StandInServer.Request req) {
        JSONObject cw = feedbackCourseware(req.param("coursewareId"));
        String refusal = feedbackRefusal(user(req), cw);
        if (refusal != null) {
            return page("我要评课", "<p>" + refusal + "</p>");
        }
        StringBuilder stars = new StringBuilder();
        for (int i = 5; i >= 1; i--) {
            stars.append("<label><input type=\"radio\" name=\"score\" value=\"").append(i).append("\"/>").append(i).append("分</label>");
        }
        return page("我要评课", "<p>" + esc(req.param("coursewareName", cw.getString("name"))) + "</p>"
                + "<form method=\"post\" action=\"/survey/surveys/0/save\">" + carried(req) + "<p>" + stars + "</p>"
                + "<p><textarea name=\"content\" placeholder=\"说说您的学习感受\"></textarea></p><button type=\"submit\">提交</button></form>");
    }

    /** One rating per user and courseware: a new one replaces the user's earlier one. */
    private Object evaluationSave(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = feedbackCourseware(req.param("coursewareId"));
        String refusal = feedbackRefusal(user, cw);
        int score = req.intParam("score", 0);
        if (refusal == null && (score < 1 || score > 5)) {
            refusal = "请选择1到5分的评分";
        }
        if (refusal == null && req.param("content", "").length() > 500) {
            refusal = "评价内容不能超过500字";
        }
        if (refusal != null) {
            return page("我要评课", "<p class=\"error\">" + refusal + "</p>");
        }
        JSONObject e = feedbackEntry(user, cw, req);
        e.put("score", score);
        e.put("content", req.param("content", "").trim());
        synchronized (store) {
            JSONArray all = store.list("cwEvaluations");
            all.removeIf(o -> user.getString("Id").equals(((JSONObject) o).getString("userId"))
                    && cw.getString("id").equals(((JSONObject) o).getString("coursewareId")));
            all.add(e);
        }
        return page("我要评课", "<p class=\"ok\">感谢您的评价！</p>");
    }

    private static final String[] CORRECTION_KINDS = {"内容错误", "音视频问题", "习题错误", "其他"};

    private Object correctionForm(StandInServer.Request req) {
        JSONObject cw = feedbackCourseware(req.pathParam("cw"));
        String refusal = feedbackRefusal(user(req), cw);
        if (refusal != null) {
            return page("我要纠错", "<p>" + refusal + "</p>");
        }
        StringBuilder kinds = new StringBuilder("<select name=\"kind\">");
        for (String k : CORRECTION_KINDS) {
            kinds.append("<option>").append(k).append("</option>");
        }
        kinds.append("</select>");
        return page("我要纠错", "<p>" + esc(req.param("coursewareName", cw.getString("name"))) + "</p><form method=\"post\">" + carried(req)
                + "<p>" + kinds + "</p><p><textarea name=\"content\" placeholder=\"请描述错误所在的位置和内容\"></textarea></p>"
                + "<button type=\"submit\">提交</button></form>");
    }

    private Object correctionSave(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject cw = feedbackCourseware(req.pathParam("cw"));
        String refusal = feedbackRefusal(user, cw);
        String content = req.param("content", "").trim();
        String kind = req.param("kind", "其他");
        if (refusal == null && content.isEmpty()) {
            refusal = "请描述错误内容";
        } else if (refusal == null && content.length() > 500) {
            refusal = "纠错内容不能超过500字";
        } else if (refusal == null && !java.util.Arrays.asList(CORRECTION_KINDS).contains(kind)) {
            refusal = "请选择错误类型";
        }
        if (refusal != null) {
            return page("我要纠错", "<p class=\"error\">" + refusal + "</p>");
        }
        JSONObject e = feedbackEntry(user, cw, req);
        e.put("kind", kind);
        e.put("content", content);
        e.put("state", "待处理");
        synchronized (store) {
            store.list("cwCorrections").add(e);
        }
        return page("我要纠错", "<p class=\"ok\">感谢您的纠错，我们会尽快核实处理！</p>");
    }

    // =============================================================== materials

    private Object materialList(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String clazzId = req.param("clazzId", "");
        String parentId = req.param("parentId", "0");
        if (!mayStudy(store, user.getString("Id"), clazzId) && !teaches(store, user, clazzId)) {
            return fail("您没有该班级的学习权限");
        }
        JSONArray data = new JSONArray();
        for (Object o : store.list("materials")) {
            JSONObject m = (JSONObject) o;
            if (clazzId.equals(m.getString("clazzId")) && parentId.equals(m.getString("parentId"))) {
                JSONObject d = new JSONObject(true);
                d.put("Id", m.getString("Id"));
                d.put("Name", m.getString("Name"));
                boolean folder = m.getBooleanValue("IsFolder");
                d.put("IsFolder", folder);
                if (!folder) {
                    d.put("Format", m.getString("Format"));
                    d.put("FileSizeName", sizeName(m.getLongValue("size")));
                    d.put("Url", "https://api.study.example/App_Study/App_Study/MaterialFile/" + m.getString("Id") + "/"
                            + m.getString("Id") + "." + m.getString("Format"));
                }
                data.add(d);
            }
        }
        Map<String, Object> r = ok();
        r.put("Data", data);
        return r;
    }

    static String sizeName(long size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024.0);
        }
        return String.format("%.1fMB", size / 1024.0 / 1024.0);
    }

    private Object materialFile(StandInServer.Request req) {
        JSONObject user = user(req);
        JSONObject m = store.find("materials", "Id", req.pathParam("id"));
        if (m == null || m.getBooleanValue("IsFolder")) {
            return status(404, "no such file");
        }
        if (user == null) {
            return status(401, "请先登录");
        }
        if (!mayStudy(store, user.getString("Id"), m.getString("clazzId")) && !teaches(store, user, m.getString("clazzId"))) {
            return status(403, "您没有该班级的学习权限");
        }
        return ranged(req, "application/octet-stream", fakeMedia("material/" + m.getString("Id"), (int) Math.max(1, m.getLongValue("size"))));
    }

    // =============================================================== finished classes and scores

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A module's score for the user (0..max), computed from the store. */
    double moduleScore(String userId, JSONObject c, JSONObject module) {
        double max = module.getDoubleValue("max") == 0 ? 100 : module.getDoubleValue("max");
        String clazzId = c.getString("id");
        switch (String.valueOf(module.getString("kind"))) {
            case "cws": {
                List<JSONObject> cws = coursewaresOf(clazzId);
                if (cws.isEmpty()) {
                    return 0;
                }
                double sum = 0;
                for (JSONObject cw : cws) {
                    sum += progress(userId, cw);
                }
                return max * sum / cws.size();
            }
            case "exam": {
                double best = 0;
                boolean any = false;
                synchronized (store) {
                    for (Object o : store.list("userExams")) {
                        JSONObject ue = (JSONObject) o;
                        JSONObject exam = store.find("exams", "id", ue.getString("examId"));
                        if (exam != null && userId.equals(ue.getString("userId")) && clazzId.equals(exam.getString("clazzId"))
                                && ue.getBooleanValue("submitted") && ue.getDoubleValue("totalScore") > 0) {
                            best = Math.max(best, ue.getDoubleValue("score") / ue.getDoubleValue("totalScore"));
                            any = true;
                        }
                    }
                }
                return any ? max * best : 0;
            }
            case "qa": {
                int n = 0;
                synchronized (store) {
                    for (Object o : store.list("qaQuestions")) {
                        JSONObject q = (JSONObject) o;
                        if (userId.equals(q.getString("creatorId")) && clazzId.equals(q.getString("roomId"))) {
                            n++;
                        }
                    }
                    for (Object o : store.list("qaAnswers")) {
                        JSONObject a = (JSONObject) o;
                        JSONObject q = store.find("qaQuestions", "id", a.getString("questionId"));
                        if (q != null && userId.equals(a.getString("creatorId")) && clazzId.equals(q.getString("roomId"))) {
                            n++;
                        }
                    }
                }
                return Math.min(max, n * 20.0);
            }
            default:
                return 0;
        }
    }

    /** The class score: the weighted sum of its modules' scores. */
    double totalScore(String userId, JSONObject c) {
        JSONArray modules = c.getJSONArray("scoreModules");
        double total = 0;
        if (modules != null) {
            for (Object o : modules) {
                JSONObject m = (JSONObject) o;
                total += moduleScore(userId, c, m) * m.getDoubleValue("weight");
            }
        }
        return total;
    }

    private Object clazzesList(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        boolean closedOnly = "true".equals(req.param("_closed"));
        JSONArray all = new JSONArray();
        for (JSONObject mc : myEntries(userId)) {
            if (closed(mc) != closedOnly) {
                continue;
            }
            JSONObject c = clazzOrDefault(mc);
            JSONObject d = new JSONObject(true);
            String id = c.getString("id");
            d.put("clazzId", id.matches("\\d+") ? (Object) Long.parseLong(id) : id);
            d.put("clazzName", c.getString("name"));
            d.put("clazzType", c.getIntValue("clazzType") == 0 ? 1 : c.getIntValue("clazzType"));
            d.put("expireTime", mc.getString("expireTime"));
            JSONArray modules = c.getJSONArray("scoreModules");
            d.put("hasRule", modules != null && !modules.isEmpty());
            d.put("score", round2(totalScore(userId, c)));
            all.add(d);
        }
        int size = req.intParam("pageCount", 20);
        int page = Math.max(1, intOf(req.pathParam("page")));
        JSONArray data = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            data.add(all.get(i));
        }
        Map<String, Object> r = ok();
        r.put("Data", data);
        r.put("total", all.size());
        return r;
    }

    /** The class if the user may see its finished record (entitled through itself or its package). */
    private JSONObject ownClass(JSONObject user, String clazzId) {
        if (user == null || myClass(store, user.getString("Id"), clazzId) == null) {
            return null;
        }
        JSONObject c = clazz(store, clazzId);
        if (c == null) {
            c = clazzOrDefault(myClass(store, user.getString("Id"), clazzId));
        }
        return c;
    }

    private Object finishedSubClasses(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject parent = ownClass(user, req.pathParam("id"));
        if (parent == null) {
            return fail("您没有该班级的学习权限");
        }
        JSONObject mc = myClass(store, user.getString("Id"), parent.getString("id"));
        JSONArray clazzes = new JSONArray();
        for (Object o : store.list("clazzes")) {
            JSONObject c = (JSONObject) o;
            if (parent.getString("id").equals(c.getString("parentId"))) {
                JSONObject d = new JSONObject(true);
                d.put("clazzId", intOf(c.getString("id")));
                d.put("clazzName", c.getString("name"));
                d.put("expireTime", mc.getString("expireTime"));
                JSONArray modules = c.getJSONArray("scoreModules");
                d.put("clazzHasRule", modules != null && !modules.isEmpty());
                d.put("score", round2(totalScore(user.getString("Id"), c)));
                clazzes.add(d);
            }
        }
        Map<String, Object> r = ok();
        r.put("clazzes", clazzes);
        return r;
    }

    private Object classScores(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject c = ownClass(user, req.pathParam("id"));
        if (c == null) {
            return fail("您没有该班级的学习权限");
        }
        JSONArray scores = new JSONArray();
        JSONArray modules = c.getJSONArray("scoreModules");
        double total = 0;
        if (modules != null) {
            for (Object o : modules) {
                JSONObject m = (JSONObject) o;
                double s = moduleScore(user.getString("Id"), c, m);
                total += s * m.getDoubleValue("weight");
                JSONObject d = new JSONObject(true);
                d.put("refId", m.getIntValue("refId"));
                d.put("moduleName", m.getString("moduleName"));
                d.put("score", round2(s));
                d.put("max", m.getDoubleValue("max"));
                d.put("weight", m.getDoubleValue("weight"));
                scores.add(d);
            }
        }
        Map<String, Object> r = ok();
        r.put("totalScore", round2(total));
        r.put("scores", scores);
        return r;
    }

    private Object scoreDetail(StandInServer.Request req) {
        JSONObject user = user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject c = ownClass(user, req.pathParam("id"));
        if (c == null) {
            return fail("您没有该班级的学习权限");
        }
        JSONObject module = null;
        JSONArray modules = c.getJSONArray("scoreModules");
        if (modules != null) {
            for (Object o : modules) {
                if (req.pathParam("refId").equals(((JSONObject) o).getString("refId"))) {
                    module = (JSONObject) o;
                }
            }
        }
        if (module == null) {
            return fail("没有该计分模块");
        }
        double s = moduleScore(user.getString("Id"), c, module);
        JSONObject result = new JSONObject(true);
        result.put("description", module.getString("description"));
        JSONArray rules = new JSONArray();
        JSONArray defs = module.getJSONArray("rules");
        if (defs != null) {
            for (Object o : defs) {
                JSONObject def = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                d.put("name", def.getString("name"));
                d.put("scoreDetails", def.getString("scoreDetails"));
                d.put("weight", String.valueOf(module.getDoubleValue("weight")));
                d.put("score", round2(s));
                rules.add(d);
            }
        }
        result.put("scoreRules", rules);
        Map<String, Object> r = ok();
        r.put("result", result);
        return r;
    }

    // =============================================================== in-house player API

    private static Map<String, Object> player(boolean success, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("code", success ? 200 : 400);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    /** The user and courseware a player request names, after checking its key; an error reply otherwise. */
    private Object playerCaller(StandInServer.Request req, Object[] out) {
        JSONObject body = req.json;
        if (body == null) {
            return player(false, "参数错误", null);
        }
        String userId = body.getString("userId");
        String cwId = body.getString("id") != null ? body.getString("id") : body.getString("coursewareCode");
        String validTime = body.getString("validTime");
        if (userId == null || cwId == null || validTime == null
                || !playerKey(userId, cwId, validTime).equals(body.getString("publicKey"))) {
            return player(false, "播放参数无效", null);
        }
        if (Long.parseLong(validTime) < System.currentTimeMillis()) {
            return player(false, "播放参数已过期，请重新进入", null);
        }
        JSONObject cw = courseware(store, cwId);
        if (cw == null || !mayStudy(store, userId, cw.getString("clazzId"))) {
            return player(false, "您没有该课件的学习权限", null);
        }
        out[0] = userId;
        out[1] = cw;
        return null;
    }

    private Object playerCatalogs(StandInServer.Request req) {
        Object[] who = new Object[2];
        Object err = playerCaller(req, who);
        if (err != null) {
            return err;
        }
        String userId = (String) who[0];
        JSONObject cw = (JSONObject) who[1];
        JSONArray chapters = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> ch : chapters(cw.getJSONArray("items")).entrySet()) {
            JSONObject c = new JSONObject(true);
            c.put("id", "ch_" + ch.getKey());
            c.put("title", ch.getKey());
            c.put("videoTime", 0);
            long chLearn = 0;
            JSONArray child = new JSONArray();
            for (JSONObject it : ch.getValue()) {
                JSONObject v = new JSONObject(true);
                v.put("id", it.getString("id"));
                v.put("title", it.getString("title"));
                v.put("videoTime", it.getLongValue("duration"));
                JSONObject rec = record(userId, cw.getString("id"), it.getString("id"), false);
                long learn = rec == null ? 0 : rec.getLongValue("learnDuration");
                v.put("learnTime", learn);
                chLearn += learn;
                child.add(v);
            }
            c.put("learnTime", chLearn);
            c.put("child", child);
            chapters.add(c);
        }
        return player(true, "", chapters);
    }

    private Object playerCatalogInfo(StandInServer.Request req) {
        Object[] who = new Object[2];
        Object err = playerCaller(req, who);
        if (err != null) {
            return err;
        }
        String userId = (String) who[0];
        JSONObject cw = (JSONObject) who[1];
        JSONObject it = item(cw, req.pathParam("catalogId"));
        if (it == null) {
            return player(false, "目录不存在", null);
        }
        JSONObject mc = myClass(store, userId, cw.getString("clazzId"));
        if (trial(mc) && !it.getBooleanValue("experience")) {
            return player(false, "试用班级只能观看试看视频", null);
        }
        JSONObject media = store.find("media", "id", it.getString("mediaId"));
        JSONObject d = new JSONObject(true);
        d.put("id", it.getString("id"));
        d.put("title", it.getString("title"));
        String vid = media != null && media.getString("vid") != null ? media.getString("vid") : "m" + it.getString("mediaId");
        if (media != null && media.getString("vid") == null) {
            media.put("vid", vid);
        }
        d.put("videoUrl", selfBase(req) + "/cc/video/" + vid);
        d.put("videoTime", it.getLongValue("duration"));
        JSONObject rec = record(userId, cw.getString("id"), it.getString("id"), false);
        d.put("lastTime", rec == null ? 0 : rec.getLongValue("lastTime"));
        playerGrants.put(userId + "|" + cw.getString("id") + "|" + it.getString("id"), System.currentTimeMillis());
        return player(true, "", d);
    }

    private Object playerLearnRecords(StandInServer.Request req) {
        JSONObject body = req.json;
        if (body == null) {
            return player(false, "参数错误", null);
        }
        String userId = body.getString("userId");
        String cwId = body.getString("id") != null ? body.getString("id") : body.getString("coursewareCode");
        String catalogId = body.getString("catalogId");
        JSONObject cw = cwId == null ? null : courseware(store, cwId);
        if (userId == null || cw == null || catalogId == null || item(cw, catalogId) == null) {
            return player(false, "参数错误", null);
        }
        Long granted = playerGrants.get(userId + "|" + cwId + "|" + catalogId);
        if (granted == null || granted < System.currentTimeMillis() - DAY || !mayStudy(store, userId, cw.getString("clazzId"))) {
            return player(false, "没有该视频的播放记录", null);
        }
        long lastTime = body.getLongValue("lastTime");
        long learnTime = body.getLongValue("learnTime");
        long length = item(cw, catalogId).getLongValue("duration");
        if (lastTime < 0 || learnTime < 0 || learnTime > 3 * 3600 || (length > 0 && lastTime > length)) {
            return player(false, "学习记录无效", null);
        }
        JSONObject r = record(userId, cwId, catalogId, true);
        synchronized (store) {
            r.put("learnDuration", r.getLongValue("learnDuration") + learnTime);
            r.put("lastTime", lastTime);
            String spans = "";
            if (r.getString("suspendData") != null) {
                try {
                    spans = String.valueOf(JSON.parseObject(r.getString("suspendData")).getString("learnTime"));
                } catch (Exception e) {
                    spans = "";
                }
            }
            if (learnTime > 0) {
                spans = mergeSpans(spans, lastTime - learnTime, lastTime);
            }
            JSONObject sd = new JSONObject(true);
            sd.put("lastTime", String.valueOf(lastTime));
            sd.put("learnTime", spans);
            r.put("suspendData", sd.toJSONString());
            if (length > 0 && spanLength(spans) >= length * 0.7) {
                r.put("completionStatus", 1);
            }
            r.put("updateTime", now());
        }
        return player(true, "", null);
    }

    /** Merges [a, b] into "s-e/s-e" spans (the client's learnTime format). */
    static String mergeSpans(String spans, long a, long b) {
        TreeMap<Long, Long> m = new TreeMap<>();
        if (spans != null) {
            for (String s : spans.split("/")) {
                if (s.matches("\\d+-\\d+")) {
                    String[] p = s.split("-");
                    long x = Long.parseLong(p[0]);
                    long y = Long.parseLong(p[1]);
                    m.merge(Math.min(x, y), Math.max(x, y), Math::max);
                }
            }
        }
        m.merge(Math.max(0, a), b, Math::max);
        StringBuilder out = new StringBuilder();
        long cs = -1;
        long ce = -1;
        for (Map.Entry<Long, Long> e : m.entrySet()) {
            if (cs < 0) {
                cs = e.getKey();
                ce = e.getValue();
            } else if (e.getKey() <= ce) {
                ce = Math.max(ce, e.getValue());
            } else {
                out.append(out.length() > 0 ? "/" : "").append(cs).append("-").append(ce);
                cs = e.getKey();
                ce = e.getValue();
            }
        }
        if (cs >= 0) {
            out.append(out.length() > 0 ? "/" : "").append(cs).append("-").append(ce);
        }
        return out.toString();
    }

    static long spanLength(String spans) {
        long sum = 0;
        for (String s : spans.split("/")) {
            if (s.matches("\\d+-\\d+")) {
                String[] p = s.split("-");
                sum += Math.abs(Long.parseLong(p[1]) - Long.parseLong(p[0]));
            }
        }
        return sum;
    }

    // =============================================================== test hooks

    /** Holds CC video requests until {@link #releaseCcVideos()} (at most ten seconds each). */
    public void holdCcVideos() {
        ccHold = new java.util.concurrent.CountDownLatch(1);
    }

    public void releaseCcVideos() {
        java.util.concurrent.CountDownLatch hold = ccHold;
        ccHold = null;
        if (hold != null) {
            hold.countDown();
        }
    }

}
