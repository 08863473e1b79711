/*
 * The stand-in backend's profile and app services (see StandInServer): profile edit (UpdateUserInfo) and avatar
 * upload/serving, app feedback (send; "my feedback" page), the update check (APPUpdateBean per flavour's update
 * file) with the APK download, the purchase-agreement list and its pages, the card/coupon usage rule pages, and
 * the user-agreement and privacy pages of the first start's agreement dialog.
 *
 * Collections:
 *  feedbacks          {Id, userId, content, contactWay, appName, appVersion, phoneType, phoneTypeVersion,
 *                      createTime, state ("待处理"/"已回复"), reply}
 *  appVersions        {file (update path, e.g. "/edu/android/iedu.json"), version, versionLabel, features[], force,
 *                      apk (file name under the same folder), releaseTime}: the update check answers the newest.
 *  purchaseAgreements {product_id, title, paragraphs[]}: listed in treaty.json, each with its page's url.
 *  rulePages          {path, title, paragraphs[]}: the usage-rule pages (learning card, coupon).
 * Avatars are kept in memory (user id -> image bytes); users[].HeadImage points at the avatar url.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileApi implements StandInServer.Api {
    /** Where the app is told to find avatars (the path of Urls.URL_GET_HEAD_IMG). */
    static final String AVATAR_URL = "https://api.learnhub.example/cas/web/account/head/";
    static final String AGREEMENT_URL = "https://api.learnhub.example/b2c-static/ckztkapp/app/agreement/";
    static final String UPDATE_HOST = "https://app.learnhub-cn.example";
    static final int MAX_AVATAR_BYTES = 2 * 1024 * 1024;
    /** A grey 1x1 PNG: the avatar of a user who has not uploaded one. */
    static final byte[] DEFAULT_AVATAR = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    private final Map<String, String> avatarTypes = new ConcurrentHashMap<>();
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("/BaseUser/BaseUser/UpdateUserInfo", this::updateUserInfo);
        s.post("/cas/home/my/account/upload/head/form", this::uploadAvatar);
        s.get("/cas/web/account/head/{id}", this::avatar);
        s.post("/APP_Feedback/APP_Feedback/suggestionSave", this::saveFeedback);
        s.get("/survey/my/feedback", this::myFeedbackPage);
        s.get("/edu/android/iedu.json", this::updateInfo);
        s.get("/edu_zk/android/iedu.json", this::updateInfo);
        s.get("/edu/android/jyykt.json", this::updateInfo);
        s.get("/{folder}/android/apk/{file}", this::apk);
        s.get("/b2c-static/ckztkapp/app/treaty.json", this::agreements);
        s.get("/b2c-static/ckztkapp/app/agreement/{productId}.html", this::agreementPage);
        s.get("/Static/{page}", this::rulePage);
        s.get("/b2c-static/agreement.html", req -> html("用户使用协议", ""));
        s.get("/b2c-static/privacy.html", req -> html("用户隐私政策", ""));
    }

    // ---------------------------------------------------------------- test hooks

    /** The avatar bytes a user uploaded, or null. */
    public byte[] avatarOf(String userId) {
        return avatars.get(userId);
    }

    /** Publishes a new version on an update path (e.g. "/edu/android/iedu.json"), as a release would. */
    public void publishVersion(String file, int version, String versionLabel, boolean force, String... features) {
        JSONObject v = new JSONObject(true);
        v.put("file", file);
        v.put("version", version);
        v.put("versionLabel", versionLabel);
        v.put("features", new JSONArray(new ArrayList<>(List.of(features))));
        v.put("force", force);
        v.put("apk", "app-" + versionLabel + ".apk");
        v.put("releaseTime", WalletApi.now());
        synchronized (store) {
            store.list("appVersions").add(v);
        }
    }

    // ---------------------------------------------------------------- profile

    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private Object updateUserInfo(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        Map<String, String> p = req.params;
        String nick = p.getOrDefault("NickName", user.getString("NickName"));
        nick = nick == null ? "" : nick.trim();
        if (nick.isEmpty()) {
            return AccountApi.reply(false, "昵称不能为空");
        }
        if (nick.length() > 20) {
            return AccountApi.reply(false, "昵称不能超过20个字");
        }
        String realName = trim(p.get("RealName"));
        if (realName != null && realName.length() > 20) {
            return AccountApi.reply(false, "姓名不能超过20个字");
        }
        String email = trim(p.get("Email"));
        if (email != null && !email.isEmpty() && !EMAIL.matcher(email).matches()) {
            return AccountApi.reply(false, "邮箱格式不正确");
        }
        String birthday = trim(p.get("Birthday"));
        if (birthday != null && !birthday.isEmpty()) {
            try {
                if (LocalDate.parse(birthday).isAfter(LocalDate.now())) {
                    return AccountApi.reply(false, "出生日期不能晚于今天");
                }
            } catch (DateTimeParseException e) {
                return AccountApi.reply(false, "出生日期格式不正确");
            }
        }
        int sex = user.getIntValue("Sex");
        if (p.containsKey("Sex")) {
            try {
                sex = Integer.parseInt(p.get("Sex"));
            } catch (NumberFormatException e) {
                sex = -1;
            }
            if (sex < 0 || sex > 2) {
                return AccountApi.reply(false, "性别不正确");
            }
        }
        String description = trim(p.get("Description"));
        if (description != null && description.length() > 200) {
            return AccountApi.reply(false, "个人简介不能超过200个字");
        }
        synchronized (store) {
            user.put("NickName", nick);
            user.put("Sex", sex);
            String[][] fields = {{"RealName", realName}, {"Email", email}, {"Birthday", birthday},
                    {"location", trim(p.get("location"))}, {"Occupation", trim(p.get("Occupation"))},
                    {"Description", description}};
            for (String[] f : fields) {
                if (f[1] != null) {
                    user.put(f[0], f[1]);
                }
            }
        }
        return AccountApi.reply(true, "保存成功");
    }

    private Object uploadAvatar(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        byte[] image = filePart(req, "file");
        if (image == null || image.length == 0) {
            return AccountApi.reply(false, "请选择图片");
        }
        String type = imageType(image);
        if (type == null) {
            return AccountApi.reply(false, "只能上传jpg、png或gif图片");
        }
        if (image.length > MAX_AVATAR_BYTES) {
            return AccountApi.reply(false, "图片不能超过2M");
        }
        String id = user.getString("Id");
        avatars.put(id, image);
        avatarTypes.put(id, type);
        user.put("HeadImage", AVATAR_URL + id + "?v=" + System.currentTimeMillis());
        Map<String, Object> r = AccountApi.reply(true, "上传成功");
        r.put("Data", user.getString("HeadImage"));
        return r;
    }

    private Object avatar(StandInServer.Request req) {
        String id = req.pathParam("id");
        byte[] image = avatars.get(id);
        if (image == null) {
            return new StandInServer.Reply(200, "image/png", DEFAULT_AVATAR);
        }
        return new StandInServer.Reply(200, avatarTypes.get(id), image);
    }

    /** The bytes of a multipart file field (Multipart gives only the file name). */
    static byte[] filePart(StandInServer.Request req, String field) {
        String type = String.valueOf(req.header("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return null;
        }
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (String part : text.split(Pattern.quote(delimiter))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            if (!head.contains("name=\"" + field + "\"")) {
                continue;
            }
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            return content.getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    static String imageType(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "image/png";
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return null;
    }

    // ---------------------------------------------------------------- feedback

    private Object saveFeedback(StandInServer.Request req) {
        String content = req.param("content", "").trim();
        String contact = req.param("contactWay", "").trim();
        if (content.isEmpty()) {
            return AccountApi.reply(false, "请填写反馈内容");
        }
        if (content.length() < 10) {
            return AccountApi.reply(false, "反馈内容不能少于10个字");
        }
        if (content.length() > 500) {
            return AccountApi.reply(false, "反馈内容不能超过500个字");
        }
        if (contact.isEmpty()) {
            return AccountApi.reply(false, "请填写联系方式");
        }
        JSONObject user = req.user();
        JSONObject f = new JSONObject(true);
        f.put("Id", store.newId());
        f.put("userId", user == null ? null : user.getString("Id"));
        f.put("content", content);
        f.put("contactWay", contact);
        for (String k : new String[]{"appName", "appVersion", "phoneType", "phoneTypeVersion"}) {
            f.put(k, req.param(k));
        }
        f.put("createTime", WalletApi.now());
        f.put("state", "待处理");
        synchronized (store) {
            store.list("feedbacks").add(f);
        }
        Map<String, Object> r = AccountApi.reply(true, "提交成功");
        r.put("Data", f.getString("Id"));
        return r;
    }

    private Object myFeedbackPage(StandInServer.Request req) {
        String accountId = req.param("accountId", "");
        JSONObject user = req.user();
        if (user != null && !accountId.isEmpty() && !accountId.equals(user.getString("Id"))) {
            return html("我的反馈", "<p>无权查看他人的反馈</p>");
        }
        if (accountId.isEmpty() && user != null) {
            accountId = user.getString("Id");
        }
        if (accountId.isEmpty() || store.find("users", "Id", accountId) == null) {
            return html("我的反馈", "<p>请先登录</p>");
        }
        List<JSONObject> mine = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("feedbacks")) {
                JSONObject f = (JSONObject) o;
                if (accountId.equals(f.getString("userId"))) {
                    mine.add(f);
                }
            }
        }
        mine.sort(Comparator.comparing((JSONObject f) -> f.getString("createTime")).reversed());
        StringBuilder body = new StringBuilder();
        if (mine.isEmpty()) {
            body.append("<p class=\"empty\">您还没有提交过反馈</p>");
        }
        body.append("<ul>");
        for (JSONObject f : mine) {
            body.append("<li class=\"feedback\" data-id=\"").append(f.getString("Id")).append("\">")
                    .append("<p class=\"time\">").append(esc(f.getString("createTime"))).append("</p>")
                    .append("<p class=\"content\">").append(esc(f.getString("content"))).append("</p>")
                    .append("<p class=\"state\">").append(esc(f.getString("state"))).append("</p>");
            if (f.getString("reply") != null) {
                body.append("<p class=\"reply\">客服回复：").append(esc(f.getString("reply"))).append("</p>");
            }
            body.append("</li>");
        }
        body.append("</ul>");
        return html("我的反馈", body.toString());
    }

    // ---------------------------------------------------------------- update check, agreements, rules

    private Object updateInfo(StandInServer.Request req) {
        String file = req.path.toLowerCase();
        JSONObject newest = null;
        synchronized (store) {
            for (Object o : store.list("appVersions")) {
                JSONObject v = (JSONObject) o;
                if (file.equalsIgnoreCase(v.getString("file"))
                        && (newest == null || v.getIntValue("version") > newest.getIntValue("version"))) {
                    newest = v;
                }
            }
        }
        if (newest == null) {
            return StandInServer.Reply.text(404, "no release for " + req.path);
        }
        JSONObject r = new JSONObject(true);
        r.put("version", newest.getIntValue("version"));
        r.put("versionLabel", newest.getString("versionLabel"));
        r.put("features", newest.getJSONArray("features"));
        r.put("force", newest.getBooleanValue("force"));
        String folder = file.substring(0, file.lastIndexOf('/'));
        r.put("updateUrl", UPDATE_HOST + folder + "/apk/" + newest.getString("apk"));
        return r;
    }

    private Object apk(StandInServer.Request req) {
        String name = req.pathParam("file");
        synchronized (store) {
            for (Object o : store.list("appVersions")) {
                JSONObject v = (JSONObject) o;
                if (name.equals(v.getString("apk")) && v.getString("file").startsWith("/" + req.pathParam("folder") + "/")) {
                    // Not a real package: a stand-in file standing for the release's APK.
                    byte[] body = ("stand-in APK " + v.getString("versionLabel") + " (versionCode "
                            + v.getIntValue("version") + ")\n").getBytes(StandardCharsets.UTF_8);
                    return new StandInServer.Reply(200, "application/vnd.android.package-archive", body);
                }
            }
        }
        return StandInServer.Reply.text(404, "no such package");
    }

    private Object agreements(StandInServer.Request req) {
        JSONArray data = new JSONArray();
        synchronized (store) {
            for (Object o : store.list("purchaseAgreements")) {
                JSONObject a = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("product_id", a.getString("product_id"));
                v.put("url", AGREEMENT_URL + a.getString("product_id") + ".html");
                data.add(v);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("data", data);
        return r;
    }

    private Object agreementPage(StandInServer.Request req) {
        JSONObject a = store.find("purchaseAgreements", "product_id", req.pathParam("productId"));
        if (a == null) {
            return StandInServer.Reply.text(404, "no agreement");
        }
        return html(a.getString("title"), paragraphs(a.getJSONArray("paragraphs")));
    }

    private Object rulePage(StandInServer.Request req) {
        JSONObject page = store.find("rulePages", "path", "/Static/" + req.pathParam("page"));
        if (page == null) {
            return StandInServer.Reply.text(404, "no page");
        }
        return html(page.getString("title"), paragraphs(page.getJSONArray("paragraphs")));
    }

    // ---------------------------------------------------------------- helpers

    static String paragraphs(JSONArray ps) {
        StringBuilder sb = new StringBuilder();
        if (ps != null) {
            for (Object p : ps) {
                sb.append("<p>").append(esc(String.valueOf(p))).append("</p>");
            }
        }
        return sb.toString();
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }
}
