/*
 * The stand-in backend's Q&A rooms (see StandInServer; a class's room id is its clazzId): the question list with
 * its filters (all, my, classic, noanswer) and keyword search, keyword tips, similar questions, asking (also
 * follow-up questions) with uploaded attachments, the question detail (with poll options, votes and the caller's
 * role), answers, follow-ups, saving an answer, replies (list, count, save, delete), best answer, deleting answers
 * and questions, marking a question classic, poll votes and the voters of an option, and attachment files.
 * Who may moderate follows the app's role fields: delete a question: its owner or an admin; delete an answer or a
 * reply: its author or an admin; best answer and classic: a teacher of the class or an admin.
 *
 * Collections (qa.json):
 *  qaQuestions {id, roomId, type (1 question, 0 poll), title, description, creatorId, createTime, isClassic,
 *               classicContent, targetQuestionId (-1, or the question a follow-up adds to), files [{Id, Title, Path,
 *               Size}], poll: multiSelect, checkNum, viewResults, anonymousSurvey, choices [{id, content}]}
 *  qaAnswers   {id, questionId, creatorId, content, createTime, isGood, answerType, files}
 *  qaReplies   {id, answerId, creatorId, content, createTime, replyAccountId, replyAccountAlias}
 *  qaVotes     {questionId, userId, choices ("id,id"), createTime}
 *  qaUploads   {id, userId, name, size, type, url, createTime}
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QaApi implements StandInServer.Api {
    static final String FILE_HOST = "https://api.example";

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.get("/QuestionRoom/QuestionRoom/QuestionList", this::questionList);
        s.get("/qa/home/room/questions/keywords", this::keywordTips);
        s.post("/qa/home/room/question/new/sames/json", this::similar);
        s.post("/QuestionRoom/QuestionRoom/QuestionSave", this::questionSave);
        s.post("/Base_SysManage/Common/UploadFileQuestionAPP", this::upload);
        s.get("/qa/home/room/attach/file/{id}/{name}", this::uploadedFile);
        s.get("/QuestionRoom/QuestionRoom/QuestionDetail", this::questionDetail);
        s.post("/QuestionRoom/QuestionRoom/QuestionDel", this::questionDel);
        s.get("/QuestionRoom/QuestionRoom/QuestionAnswer", this::answers);
        s.get("/qa/home/room/question/{qid}/appendquestions/list/{page}", this::appendQuestions);
        s.post("/QuestionRoom/QuestionRoom/AnswerSave", this::answerSave);
        s.post("/qa/home/room/question/answer/replys/save", this::replySave);
        s.get("/qa/home/room/question/answer/replys/count", this::replyCount);
        s.get("/qa/home/room/question/answer/replys/list/{page}", this::replyList);
        s.get("/qa/home/room/question/answer/replys/del/{replyId}", this::replyDel);
        s.post("/QuestionRoom/QuestionRoom/AnswerDel", this::answerDel);
        s.get("/qa/home/room/question/answer/update2good/{answerId}", this::bestAnswer);
        s.post("/qa/home/room/question/updateclassic/{qid}", this::classic);
        s.post("/qa//home/room/question/answer/vote/{qid}", this::vote);
        s.post("/qa/home/room/question/answer/vote/{qid}", this::vote);
        s.get("/qa/home/room/question/choice/users/{qid}/{choiceId}/json", this::voters);
        s.get("/qa/home/room/attach/question/image/{qid}", this::questionAttachment);
        s.get("/qa/home/room/attach/answer/image/{answerId}/{fileId}", this::answerAttachment);
    }

    // --------------------------------------------------------------- helpers

    private static Map<String, Object> fail(String msg) {
        return StudyApi.fail(msg);
    }

    /** True when the user may use the room (studies in the class, teaches it, or is an admin). */
    private boolean inRoom(JSONObject user, String roomId) {
        return user != null && roomId != null && (StudyApi.mayStudy(store, user.getString("Id"), roomId)
                || StudyApi.teaches(store, user, roomId) || StudyApi.isAdmin(user));
    }

    private boolean moderator(JSONObject user, String roomId) {
        return StudyApi.isAdmin(user) || StudyApi.teaches(store, user, roomId);
    }

    private JSONObject question(String id) {
        return id == null ? null : store.find("qaQuestions", "id", id);
    }

    private List<JSONObject> all(String collection, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list(collection)) {
                JSONObject x = (JSONObject) o;
                if (value.equals(x.getString(field))) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    private static boolean topLevel(JSONObject q) {
        String t = q.getString("targetQuestionId");
        return t == null || "-1".equals(t);
    }

    private int userType(JSONObject user, String roomId) {
        if (StudyApi.isAdmin(user)) {
            return 2;
        }
        return StudyApi.teaches(store, user, roomId) ? 3 : 1;
    }

    private JSONArray files(JSONArray defs) {
        JSONArray out = new JSONArray();
        if (defs != null) {
            for (Object o : defs) {
                JSONObject f = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("Id", f.getString("Id"));
                x.put("Title", f.getString("Title"));
                x.put("Path", f.getString("Path"));
                x.put("Size", f.getLongValue("Size"));
                out.add(x);
            }
        }
        return out;
    }

    /** A Question as the app reads it, seen by user. */
    private JSONObject questionJson(JSONObject q, JSONObject user) {
        JSONObject d = new JSONObject(true);
        String id = q.getString("id");
        String roomId = q.getString("roomId");
        JSONObject creator = store.find("users", "Id", q.getString("creatorId"));
        d.put("id", id);
        d.put("QuestionId", id);
        d.put("type", q.getIntValue("type"));
        d.put("roomId", roomId);
        d.put("QuestionTitle", q.getString("title"));
        d.put("Description", q.getString("description"));
        d.put("CreateTime", q.getString("createTime"));
        d.put("UserName", StudyApi.displayName(creator));
        d.put("StudentUserName", creator == null ? null : creator.getString("UserName"));
        d.put("AvatarUrl", creator == null ? null : creator.getString("HeadImage"));
        d.put("creatorId", q.getString("creatorId"));
        d.put("ownerUserid", q.getString("creatorId"));
        if (q.getIntValue("type") == 0) {
            int voters = all("qaVotes", "questionId", id).size();
            d.put("QuestionAnswerNum", voters);
            d.put("AnswerCount", voters);
        } else {
            int answers = all("qaAnswers", "questionId", id).size();
            d.put("QuestionAnswerNum", answers);
            d.put("AnswerCount", answers);
        }
        d.put("IsClassic", q.getBooleanValue("isClassic"));
        d.put("IsMySelf", user != null && user.getString("Id").equals(q.getString("creatorId")));
        d.put("isAdmin", StudyApi.isAdmin(user));
        d.put("isTeacher", StudyApi.teaches(store, user, roomId));
        d.put("targetQuestionId", topLevel(q) ? -1 : Long.parseLong(q.getString("targetQuestionId")));
        JSONArray files = files(q.getJSONArray("files"));
        if (!files.isEmpty()) {
            String title = files.getJSONObject(0).getString("Title");
            d.put("fileName", title);
            d.put("fileExtension", title.contains(".") ? title.substring(title.lastIndexOf('.') + 1) : "");
        }
        d.put("File", files);
        d.put("multiSelect", q.getBooleanValue("multiSelect"));
        d.put("checkNum", q.getIntValue("checkNum"));
        d.put("viewResults", q.getBooleanValue("viewResults"));
        d.put("anonymousSurvey", q.getBooleanValue("anonymousSurvey"));
        return d;
    }

    private static boolean matches(JSONObject q, String keywords) {
        if (keywords == null || keywords.trim().isEmpty()) {
            return true;
        }
        String text = (q.getString("title") + " " + q.getString("description")).toLowerCase();
        for (String k : keywords.trim().toLowerCase().split("\\s+")) {
            if (text.contains(k)) {
                return true;
            }
        }
        return false;
    }

    private static JSONArray page(List<JSONObject> list, int page, int limit) {
        JSONArray out = new JSONArray();
        if (limit <= 0) {
            out.addAll(list);
            return out;
        }
        for (int i = (Math.max(1, page) - 1) * limit; i < Math.min(list.size(), Math.max(1, page) * limit); i++) {
            out.add(list.get(i));
        }
        return out;
    }

    /** The uploads of user named by fileList (URLs); null when one is not the user's upload. */
    private JSONArray attachments(JSONObject user, Object fileList) {
        JSONArray out = new JSONArray();
        if (fileList == null) {
            return out;
        }
        List<Object> urls = fileList instanceof JSONArray ? (JSONArray) fileList : List.of(String.valueOf(fileList));
        for (Object u : urls) {
            if (u == null || String.valueOf(u).isEmpty()) {
                continue;
            }
            JSONObject up = store.find("qaUploads", "url", String.valueOf(u));
            if (up == null || !user.getString("Id").equals(up.getString("userId"))) {
                return null;
            }
            JSONObject f = new JSONObject(true);
            f.put("Id", up.getString("id"));
            f.put("Title", up.getString("name"));
            f.put("Path", up.getString("url"));
            f.put("Size", up.getLongValue("size"));
            out.add(f);
        }
        return out;
    }

    // --------------------------------------------------------------- questions

    private Object questionList(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String roomId = req.param("clazzId", "");
        if (!inRoom(user, roomId)) {
            return fail("您没有该班级的答疑权限");
        }
        String which = req.param("which", "all");
        String keywords = req.param("keywords", "");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : all("qaQuestions", "roomId", roomId)) {
            if (!topLevel(q) || !matches(q, keywords)) {
                continue;
            }
            boolean keep;
            switch (which) {
                case "my":
                    keep = user.getString("Id").equals(q.getString("creatorId"));
                    break;
                case "classic":
                    keep = q.getBooleanValue("isClassic");
                    break;
                case "noanswer":
                    keep = q.getIntValue("type") != 0 && all("qaAnswers", "questionId", q.getString("id")).isEmpty();
                    break;
                default:
                    keep = true;
            }
            if (keep) {
                list.add(q);
            }
        }
        list.sort(Comparator.comparing((JSONObject q) -> String.valueOf(q.getString("createTime"))).reversed());
        JSONArray data = new JSONArray();
        for (Object q : page(list, req.intParam("page", 1), req.intParam("limit", 10))) {
            data.add(questionJson((JSONObject) q, user));
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("Data", data);
        r.put("total", list.size());
        return r;
    }

    private Object keywordTips(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String roomId = req.param("_roomId", "");
        String keyword = req.param("_keyword", "").trim().toLowerCase();
        if (!inRoom(user, roomId)) {
            return fail("您没有该班级的答疑权限");
        }
        Set<String> titles = new LinkedHashSet<>();
        if (!keyword.isEmpty()) {
            for (JSONObject q : all("qaQuestions", "roomId", roomId)) {
                if (topLevel(q) && q.getString("title").toLowerCase().contains(keyword) && titles.size() < 10) {
                    titles.add(q.getString("title"));
                }
            }
        }
        JSONArray options = new JSONArray();
        for (String t : titles) {
            JSONObject o = new JSONObject();
            o.put("value", t);
            options.add(o);
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("options", options);
        return r;
    }

    /** Two-character pieces of a text (how "similar" is judged for Chinese titles). */
    private static Set<String> grams(String s) {
        Set<String> out = new LinkedHashSet<>();
        String t = s == null ? "" : s.replaceAll("[\\s\\p{Punct}，。？！、：；“”（）]", "").toLowerCase();
        for (int i = 0; i + 2 <= t.length(); i++) {
            out.add(t.substring(i, i + 2));
        }
        return out;
    }

    private Object similar(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String roomId = req.param("_roomId", "");
        if (!inRoom(user, roomId)) {
            return fail("您没有该班级的答疑权限");
        }
        Set<String> want = grams(req.param("_keyword", ""));
        List<JSONObject> hits = new ArrayList<>();
        List<Integer> scores = new ArrayList<>();
        for (JSONObject q : all("qaQuestions", "roomId", roomId)) {
            if (!topLevel(q) || q.getIntValue("type") == 0) {
                continue;
            }
            Set<String> have = grams(q.getString("title") + q.getString("description"));
            have.retainAll(want);
            if (have.size() >= 2) {
                hits.add(q);
                scores.add(have.size());
            }
        }
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < hits.size(); i++) {
            order.add(i);
        }
        order.sort((a, b) -> scores.get(b) - scores.get(a));
        JSONArray questions = new JSONArray();
        for (int i = 0; i < Math.min(10, order.size()); i++) {
            questions.add(questionJson(hits.get(order.get(i)), user));
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("questions", questions);
        return r;
    }

    private static final Pattern FOLLOW_UP = Pattern.compile("_roomId=([^&]*)&_pid=([^&]*)");

    private Object questionSave(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        String roomId = body.getString("clazzId");
        String target = null;
        if (roomId != null) {
            // A follow-up names its room and question inside clazzId (the app sends a URL there).
            Matcher m = FOLLOW_UP.matcher(roomId);
            if (m.find()) {
                roomId = m.group(1);
                target = m.group(2);
            }
        }
        if (body.getString("targetQuestionId") != null) {
            target = body.getString("targetQuestionId");
        }
        if (!inRoom(user, roomId)) {
            return fail("您没有该班级的答疑权限");
        }
        String title = body.getString("title") == null ? "" : body.getString("title").trim();
        if (title.isEmpty()) {
            return fail("请输入问题内容");
        }
        if (title.length() > 1000) {
            return fail("问题内容不能超过1000字");
        }
        if (target != null) {
            JSONObject parent = question(target);
            if (parent == null || !roomId.equals(parent.getString("roomId"))) {
                return fail("追问的问题不存在");
            }
            if (!user.getString("Id").equals(parent.getString("creatorId"))) {
                return fail("只有提问者可以追问");
            }
        }
        JSONArray files = attachments(user, body.get("fileList"));
        if (files == null) {
            return fail("附件无效，请重新上传");
        }
        JSONObject q = new JSONObject(true);
        q.put("id", store.newId());
        q.put("roomId", roomId);
        q.put("type", 1);
        q.put("title", title.length() > 60 ? title.substring(0, 60) : title);
        String description = body.getString("description");
        q.put("description", description == null ? title : description);
        q.put("creatorId", user.getString("Id"));
        q.put("createTime", StudyApi.now());
        q.put("isClassic", false);
        q.put("targetQuestionId", target == null ? "-1" : target);
        q.put("courseId", body.getString("courseId"));
        q.put("files", files);
        synchronized (store) {
            store.list("qaQuestions").add(q);
        }
        Map<String, Object> r = AccountApi.reply(true, target == null ? "提问成功" : "追问成功");
        r.put("Data", q.getString("id"));
        return r;
    }

    private Object upload(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String type = String.valueOf(req.header("Content-Type"));
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return fail("请选择要上传的文件");
        }
        String text = new String(req.body, StandardCharsets.ISO_8859_1);
        JSONArray data = new JSONArray();
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!file.find() || file.group(1).isEmpty()) {
                continue;
            }
            String name = new String(file.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            name = name.replaceAll(".*[/\\\\]", "");
            long size = part.length() - split - 4 - (part.endsWith("\r\n") ? 2 : 0);
            if (size > 20 * 1024 * 1024) {
                return fail("文件不能超过20MB");
            }
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
            JSONObject up = new JSONObject(true);
            String id = store.newId();
            up.put("id", id);
            up.put("userId", user.getString("Id"));
            up.put("name", name);
            up.put("size", size);
            up.put("type", ext.matches("jpg|jpeg|png|gif|bmp") ? "image" : ext.matches("mp3|amr|aac|m4a|wav") ? "audio"
                    : ext.matches("mp4|3gp|mov") ? "video" : "file");
            up.put("url", FILE_HOST + "/qa/home/room/attach/file/" + id + "/" + encodeName(name));
            up.put("createTime", StudyApi.now());
            synchronized (store) {
                store.list("qaUploads").add(up);
            }
            JSONObject d = new JSONObject(true);
            d.put("name", name);
            d.put("url", up.getString("url"));
            d.put("size", size);
            d.put("type", up.getString("type"));
            data.add(d);
        }
        if (data.isEmpty()) {
            return fail("请选择要上传的文件");
        }
        Map<String, Object> r = AccountApi.reply(true, "上传成功");
        r.put("Data", data);
        return r;
    }

    private static String encodeName(String name) {
        return java.net.URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private Object uploadedFile(StandInServer.Request req) {
        JSONObject up = store.find("qaUploads", "id", req.pathParam("id"));
        if (up == null) {
            return StudyApi.status(404, "no such file");
        }
        return StudyApi.ranged(req, "application/octet-stream", StudyApi.fakeMedia("qa/" + up.getString("id"),
                (int) Math.max(1, Math.min(up.getLongValue("size"), 4 * 1024 * 1024))));
    }

    private Object questionDetail(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.param("questionId"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        String roomId = q.getString("roomId");
        if (!inRoom(user, roomId)) {
            return fail("您没有该班级的答疑权限");
        }
        String me = user.getString("Id");
        Map<String, Object> r = StudyApi.ok();
        r.put("Data", questionJson(q, user));
        if (!topLevel(q) && question(q.getString("targetQuestionId")) != null) {
            r.put("parentQuestion", questionJson(question(q.getString("targetQuestionId")), user));
        }
        r.put("userType", userType(user, roomId));
        int appended = 0;
        for (JSONObject x : all("qaQuestions", "targetQuestionId", q.getString("id"))) {
            appended++;
        }
        r.put("appendQuestionsCount", appended);
        if (q.getBooleanValue("isClassic") && q.getString("classicContent") != null) {
            JSONObject remark = new JSONObject();
            remark.put("content", q.getString("classicContent"));
            r.put("remark", remark);
        }
        if (q.getIntValue("type") == 0) {
            boolean creator = me.equals(q.getString("creatorId"));
            r.put("isCreater", creator);
            JSONObject mine = null;
            JSONArray results = new JSONArray();
            JSONArray choices = q.getJSONArray("choices") == null ? new JSONArray() : q.getJSONArray("choices");
            List<JSONObject> votes = all("qaVotes", "questionId", q.getString("id"));
            for (JSONObject v : votes) {
                if (me.equals(v.getString("userId"))) {
                    mine = v;
                }
            }
            r.put("isVote", mine != null);
            if (mine != null) {
                JSONObject a = new JSONObject();
                a.put("content", mine.getString("choices"));
                r.put("answer", a);
            }
            JSONArray qc = new JSONArray();
            for (Object o : choices) {
                JSONObject c = (JSONObject) o;
                JSONObject x = new JSONObject(true);
                x.put("id", c.getString("id"));
                x.put("content", c.getString("content"));
                qc.add(x);
                int count = 0;
                for (JSONObject v : votes) {
                    if (Arrays.asList(v.getString("choices").split(",")).contains(c.getString("id"))) {
                        count++;
                    }
                }
                JSONObject vr = new JSONObject(true);
                vr.put("id", c.getString("id"));
                vr.put("count", count);
                results.add(vr);
            }
            r.put("questionChoice", qc);
            // results only for those who may see them (the creator, or everyone when the poll shows them)
            r.put("voteResult", creator || (q.getBooleanValue("viewResults") && mine != null) ? results : new JSONArray());
        }
        return r;
    }

    /** Deletes a question with its answers, replies, votes and follow-ups. */
    private void deleteQuestion(String qid) {
        synchronized (store) {
            for (JSONObject f : all("qaQuestions", "targetQuestionId", qid)) {
                deleteQuestion(f.getString("id"));
            }
            for (JSONObject a : all("qaAnswers", "questionId", qid)) {
                store.list("qaReplies").removeIf(o -> a.getString("id").equals(((JSONObject) o).getString("answerId")));
            }
            store.list("qaAnswers").removeIf(o -> qid.equals(((JSONObject) o).getString("questionId")));
            store.list("qaVotes").removeIf(o -> qid.equals(((JSONObject) o).getString("questionId")));
            store.list("qaQuestions").removeIf(o -> qid.equals(((JSONObject) o).getString("id")));
        }
    }

    private Object questionDel(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.param("questionId"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        if (!user.getString("Id").equals(q.getString("creatorId")) && !StudyApi.isAdmin(user)) {
            return fail("只能删除自己的问题");
        }
        deleteQuestion(q.getString("id"));
        return AccountApi.reply(true, "删除成功");
    }

    private Object appendQuestions(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.pathParam("qid"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        if (!inRoom(user, q.getString("roomId"))) {
            return fail("您没有该班级的答疑权限");
        }
        List<JSONObject> list = all("qaQuestions", "targetQuestionId", q.getString("id"));
        list.sort(Comparator.comparing((JSONObject x) -> String.valueOf(x.getString("createTime"))));
        JSONArray out = new JSONArray();
        for (Object x : page(list, StudyApi.intOf(req.pathParam("page")), req.intParam("pageCount", 20))) {
            out.add(questionJson((JSONObject) x, user));
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("appendQuestions", out);
        return r;
    }

    // --------------------------------------------------------------- answers and replies

    private JSONObject answerJson(JSONObject a, JSONObject user) {
        JSONObject creator = store.find("users", "Id", a.getString("creatorId"));
        JSONObject d = new JSONObject(true);
        d.put("id", a.getString("id"));
        d.put("AnswerId", a.getString("id"));
        d.put("Content", a.getString("content"));
        d.put("CreateTime", a.getString("createTime"));
        d.put("UserName", StudyApi.displayName(creator));
        d.put("IsGoodAnswer", a.getBooleanValue("isGood"));
        d.put("IsMySelf", user.getString("Id").equals(a.getString("creatorId")));
        d.put("answerType", a.getIntValue("answerType"));
        d.put("File", files(a.getJSONArray("files")));
        return d;
    }

    private Object answers(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.param("questionId"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        if (!inRoom(user, q.getString("roomId"))) {
            return fail("您没有该班级的答疑权限");
        }
        List<JSONObject> list = all("qaAnswers", "questionId", q.getString("id"));
        list.sort(Comparator.comparing((JSONObject a) -> !a.getBooleanValue("isGood"))
                .thenComparing(a -> String.valueOf(a.getString("createTime"))));
        JSONArray data = new JSONArray();
        for (Object a : page(list, req.intParam("page", 1), req.intParam("limit", 20))) {
            data.add(answerJson((JSONObject) a, user));
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("Data", data);
        return r;
    }

    private Object answerSave(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject body = req.json == null ? new JSONObject() : req.json;
        JSONObject q = question(body.getString("questionId"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        if (!inRoom(user, q.getString("roomId"))) {
            return fail("您没有该班级的答疑权限");
        }
        if (q.getIntValue("type") == 0) {
            return fail("投票不能回答");
        }
        String content = body.getString("description") == null ? "" : body.getString("description").trim();
        JSONArray files = attachments(user, body.get("fileList"));
        if (files == null) {
            return fail("附件无效，请重新上传");
        }
        if (content.isEmpty() && files.isEmpty()) {
            return fail("请输入回答内容");
        }
        JSONObject a = new JSONObject(true);
        a.put("id", store.newId());
        a.put("questionId", q.getString("id"));
        a.put("creatorId", user.getString("Id"));
        a.put("content", content);
        a.put("createTime", StudyApi.now());
        a.put("isGood", false);
        int answerType = 0;
        for (Object f : files) {
            String name = ((JSONObject) f).getString("Title").toLowerCase();
            if (name.matches(".*\\.(mp3|amr|aac|m4a|wav)$")) {
                answerType = 1;
            } else if (name.matches(".*\\.(mp4|3gp|mov)$")) {
                answerType = 2;
            }
        }
        a.put("answerType", answerType);
        a.put("files", files);
        synchronized (store) {
            store.list("qaAnswers").add(a);
        }
        return AccountApi.reply(true, "回答成功");
    }

    /** The answer with its question, if the user may see it; null otherwise. */
    private JSONObject answerFor(JSONObject user, String answerId, JSONObject[] question) {
        JSONObject a = answerId == null ? null : store.find("qaAnswers", "id", answerId);
        if (a == null) {
            return null;
        }
        JSONObject q = question(a.getString("questionId"));
        if (q == null || !inRoom(user, q.getString("roomId"))) {
            return null;
        }
        question[0] = q;
        return a;
    }

    private Object replySave(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject[] q = new JSONObject[1];
        JSONObject a = answerFor(user, req.param("replyId"), q);
        if (a == null) {
            return fail("回答不存在或已删除");
        }
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return fail("请输入回复内容");
        }
        if (content.length() > 500) {
            return fail("回复不能超过500字");
        }
        JSONObject r = new JSONObject(true);
        r.put("id", store.newId());
        r.put("answerId", a.getString("id"));
        r.put("creatorId", user.getString("Id"));
        r.put("content", content);
        r.put("createTime", StudyApi.now());
        String to = req.param("replyAccountId");
        String toAlias = req.param("replyAccountAlias");
        if ((to == null || to.isEmpty()) && (toAlias == null || toAlias.isEmpty())) {
            to = a.getString("creatorId");
        }
        if (to != null && !to.isEmpty() && store.find("users", "Id", to) != null) {
            toAlias = toAlias == null || toAlias.isEmpty() ? StudyApi.displayName(store.find("users", "Id", to)) : toAlias;
        }
        r.put("replyAccountId", to);
        r.put("replyAccountAlias", toAlias);
        synchronized (store) {
            store.list("qaReplies").add(r);
        }
        return AccountApi.reply(true, "回复成功");
    }

    private Object replyCount(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject[] q = new JSONObject[1];
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject a = answerFor(user, req.param("_parentId"), q);
        if (a == null) {
            return fail("回答不存在或已删除");
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("count", all("qaReplies", "answerId", a.getString("id")).size());
        return r;
    }

    private Object replyList(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        JSONObject[] q = new JSONObject[1];
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject a = answerFor(user, req.param("_parentId"), q);
        if (a == null) {
            return fail("回答不存在或已删除");
        }
        List<JSONObject> list = all("qaReplies", "answerId", a.getString("id"));
        list.sort(Comparator.comparing((JSONObject x) -> String.valueOf(x.getString("createTime"))));
        JSONArray data = new JSONArray();
        for (Object o : page(list, StudyApi.intOf(req.pathParam("page")), req.intParam("pageCount", 20))) {
            JSONObject x = (JSONObject) o;
            JSONObject d = new JSONObject(true);
            d.put("id", x.getString("id"));
            d.put("creatorId", x.getString("creatorId"));
            d.put("content", x.getString("content"));
            d.put("createTime", x.getString("createTime"));
            d.put("creatorAlias", StudyApi.displayName(store.find("users", "Id", x.getString("creatorId"))));
            d.put("replyAccountId", x.getString("replyAccountId"));
            d.put("replyAccountAlias", x.getString("replyAccountAlias"));
            data.add(d);
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("Data", data);
        return r;
    }

    private Object replyDel(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject reply = store.find("qaReplies", "id", req.pathParam("replyId"));
        if (reply == null) {
            return fail("回复不存在或已删除");
        }
        if (!user.getString("Id").equals(reply.getString("creatorId")) && !StudyApi.isAdmin(user)) {
            return fail("只能删除自己的回复");
        }
        synchronized (store) {
            store.list("qaReplies").remove(reply);
        }
        return AccountApi.reply(true, "删除成功");
    }

    private Object answerDel(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject a = store.find("qaAnswers", "id", req.param("answerId"));
        if (a == null) {
            return fail("回答不存在或已删除");
        }
        if (!user.getString("Id").equals(a.getString("creatorId")) && !StudyApi.isAdmin(user)) {
            return fail("只能删除自己的回答");
        }
        synchronized (store) {
            store.list("qaReplies").removeIf(o -> a.getString("id").equals(((JSONObject) o).getString("answerId")));
            store.list("qaAnswers").remove(a);
        }
        return AccountApi.reply(true, "删除成功");
    }

    private Object bestAnswer(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject[] q = new JSONObject[1];
        JSONObject a = answerFor(user, req.pathParam("answerId"), q);
        if (a == null) {
            return fail("回答不存在或已删除");
        }
        if (!moderator(user, q[0].getString("roomId"))) {
            return fail("只有老师可以推荐最佳答案");
        }
        synchronized (store) {
            for (JSONObject other : all("qaAnswers", "questionId", q[0].getString("id"))) {
                other.put("isGood", false);
            }
            a.put("isGood", true);
        }
        return AccountApi.reply(true, "已设为最佳答案");
    }

    private Object classic(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.pathParam("qid"));
        if (q == null) {
            return fail("问题不存在或已删除");
        }
        if (!inRoom(user, q.getString("roomId")) || !moderator(user, q.getString("roomId"))) {
            return fail("只有老师可以设为精华");
        }
        if (q.getBooleanValue("isClassic") && !StudyApi.isAdmin(user)) {
            return fail("该问题已是精华");
        }
        synchronized (store) {
            q.put("isClassic", true);
            q.put("classicContent", req.param("content", ""));
            q.put("classicBy", user.getString("Id"));
        }
        return AccountApi.reply(true, "已设为精华");
    }

    // --------------------------------------------------------------- polls

    private Object vote(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.pathParam("qid"));
        if (q == null || q.getIntValue("type") != 0) {
            return fail("投票不存在");
        }
        if (!inRoom(user, q.getString("roomId"))) {
            return fail("您没有该班级的答疑权限");
        }
        String me = user.getString("Id");
        if (me.equals(q.getString("creatorId"))) {
            return fail("不能给自己发起的投票投票");
        }
        for (JSONObject v : all("qaVotes", "questionId", q.getString("id"))) {
            if (me.equals(v.getString("userId"))) {
                return fail("您已经投过票了");
            }
        }
        Set<String> valid = new LinkedHashSet<>();
        for (Object o : q.getJSONArray("choices")) {
            valid.add(((JSONObject) o).getString("id"));
        }
        Set<String> chosen = new LinkedHashSet<>();
        for (String c : req.param("_choices", "").split(",")) {
            if (!c.trim().isEmpty()) {
                chosen.add(c.trim());
            }
        }
        if (chosen.isEmpty()) {
            return fail("请选择投票选项");
        }
        if (!valid.containsAll(chosen)) {
            return fail("投票选项无效");
        }
        if (!q.getBooleanValue("multiSelect") && chosen.size() > 1) {
            return fail("该投票只能选一项");
        }
        if (q.getBooleanValue("multiSelect") && q.getIntValue("checkNum") > 0 && chosen.size() > q.getIntValue("checkNum")) {
            return fail("最多只能选" + q.getIntValue("checkNum") + "项");
        }
        JSONObject v = new JSONObject(true);
        v.put("questionId", q.getString("id"));
        v.put("userId", me);
        v.put("choices", String.join(",", chosen));
        v.put("createTime", StudyApi.now());
        synchronized (store) {
            store.list("qaVotes").add(v);
        }
        return AccountApi.reply(true, "投票成功");
    }

    private Object voters(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        JSONObject q = question(req.pathParam("qid"));
        if (q == null || q.getIntValue("type") != 0) {
            return fail("投票不存在");
        }
        if (!inRoom(user, q.getString("roomId"))) {
            return fail("您没有该班级的答疑权限");
        }
        if (q.getBooleanValue("anonymousSurvey")) {
            return fail("匿名投票不公开投票人");
        }
        String me = user.getString("Id");
        boolean voted = false;
        for (JSONObject v : all("qaVotes", "questionId", q.getString("id"))) {
            voted |= me.equals(v.getString("userId"));
        }
        if (!me.equals(q.getString("creatorId")) && !(q.getBooleanValue("viewResults") && voted)) {
            return fail("投票结果不公开");
        }
        String choice = req.pathParam("choiceId");
        List<String> names = new ArrayList<>();
        for (JSONObject v : all("qaVotes", "questionId", q.getString("id"))) {
            if (Arrays.asList(v.getString("choices").split(",")).contains(choice)) {
                names.add(StudyApi.displayName(store.find("users", "Id", v.getString("userId"))));
            }
        }
        int offset = Math.max(0, req.intParam("offset", 0));
        int count = req.intParam("count", 1000);
        Map<String, Object> r = StudyApi.ok();
        r.put("userInfo", names.subList(Math.min(offset, names.size()), Math.min(names.size(), offset + Math.max(0, count))));
        return r;
    }

    // --------------------------------------------------------------- attachments

    private Object fileOf(JSONObject user, String roomId, JSONArray files, String fileId, StandInServer.Request req) {
        if (user == null) {
            return StudyApi.status(401, "请先登录");
        }
        if (!inRoom(user, roomId)) {
            return StudyApi.status(403, "您没有该班级的答疑权限");
        }
        if (files == null || files.isEmpty()) {
            return StudyApi.status(404, "no attachment");
        }
        JSONObject f = files.getJSONObject(0);
        for (Object o : files) {
            if (fileId != null && fileId.equals(((JSONObject) o).getString("Id"))) {
                f = (JSONObject) o;
            }
        }
        return StudyApi.ranged(req, "application/octet-stream", StudyApi.fakeMedia("qa/" + f.getString("Id"),
                (int) Math.max(1, Math.min(f.getLongValue("Size"), 4 * 1024 * 1024))));
    }

    private Object questionAttachment(StandInServer.Request req) {
        JSONObject q = question(req.pathParam("qid"));
        if (q == null) {
            return StudyApi.status(404, "no such question");
        }
        return fileOf(StudyApi.user(req), q.getString("roomId"), q.getJSONArray("files"), null, req);
    }

    private Object answerAttachment(StandInServer.Request req) {
        JSONObject a = store.find("qaAnswers", "id", req.pathParam("answerId"));
        JSONObject q = a == null ? null : question(a.getString("questionId"));
        if (q == null) {
            return StudyApi.status(404, "no such answer");
        }
        return fileOf(StudyApi.user(req), q.getString("roomId"), a.getJSONArray("files"), req.pathParam("fileId"), req);
    }
}
