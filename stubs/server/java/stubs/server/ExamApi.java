/*
 * The stand-in backend's exams (see StandInServer): a class's exam list by module (CoursePaperList, checked against
 * the exam plugin's authority), starting an exam (a new attempt, or the unfinished one when the exam may be
 * continued; refused when the attempts are used up, outside the exam time or in a trial class), restarting,
 * continuing, the records of an exam, and the exam service under basePath https://api.example/exam: the exam session
 * (paper URL, basePath, userExam), the paper HTML (questions only; the answer key stays on the server), the answer
 * key for client-judged exams, my answers (list / save one), submit (scored on the server from the answer key),
 * the finished result (score only when the exam does not keep it secret) and the score / result pages.
 *
 * Collections (exam.json):
 *  exams       {id, clazzId, typeName, title, paperId, limitTime (minutes, 0 none), maxTimes (0 unlimited),
 *               clientJudge, suspendContinue, scoreSecret, allowSeeResult, allowSeeAnswer, subjAnswerType,
 *               startTime, endTime ("yyyy-MM-dd HH:mm", optional)}
 *  examPapers  {id, title, groups [{title, questions [{id, psqId, type (1 single, 2 multiple, 3 true/false,
 *               5 subjective), stem, options [{key, text}], answer, score, analysis}]}]}
 *  userExams   {id, key, userId, examId, paperId, beginTime (ms), submitted, submitTime, score, totalScore,
 *               clientScore, pendingSubjective, answers {questionId: {psqId, answer, attach, saveTime}}}
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ExamApi implements StandInServer.Api {
    static final String HOST = "https://api.example";
    static final String BASE_PATH = HOST + "/exam";
    /** Answers and the submit are still taken this long after the time limit (the client submits on time-out). */
    static final long GRACE_MS = 5 * 60 * 1000;

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.get("/App_Study/App_Study/CoursePaperList", this::paperList);
        s.get("/exam-admin/home/my/exam/start/json/{examId}", this::start);
        s.get("/exam-admin/home/my/exam/restart/json/{examId}", this::restart);
        s.get("/exam-admin/home/my/exam/continue/json/{userExamId}", this::continueExam);
        s.get("/exam-admin/home/my/exam/view/result/json/{examId}", this::records);
        s.get("/exam/student/exam/paper/json/{ue}", this::session);
        s.get("/exam/student/exam/paper/{ue}/index.html", this::paperHtml);
        s.get("/exam/student/exam/answer/{ue}", this::answerKey);
        s.get("/exam/student/exam/myanswer/list/{ue}", this::myAnswers);
        s.post("/exam/student/exam/myanswer/save/{ue}/{qid}", this::saveAnswer);
        s.post("/exam/student/exam/submit/{ue}", this::submit);
        s.get("/exam/student/exam/finished/json/{ue}", this::finished);
        s.get("/exam/student/exam/score/{ue}", this::scorePage);
        s.get("/exam/student/exam/result/{ue}", this::resultPage);
    }

    // --------------------------------------------------------------- helpers

    private static Map<String, Object> fail(String msg) {
        return StudyApi.fail(msg);
    }

    private static long time(String s) {
        if (s == null || s.isEmpty()) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(s).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private JSONObject exam(String id) {
        return store.find("exams", "id", id);
    }

    private JSONObject paper(JSONObject exam) {
        return store.find("examPapers", "id", exam.getString("paperId"));
    }

    private List<JSONObject> questions(JSONObject paper) {
        List<JSONObject> out = new ArrayList<>();
        for (Object g : paper.getJSONArray("groups")) {
            for (Object q : ((JSONObject) g).getJSONArray("questions")) {
                out.add((JSONObject) q);
            }
        }
        return out;
    }

    private List<JSONObject> attempts(String userId, String examId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("userExams")) {
                JSONObject ue = (JSONObject) o;
                if (userId.equals(ue.getString("userId")) && examId.equals(ue.getString("examId"))) {
                    out.add(ue);
                }
            }
        }
        return out;
    }

    private int submittedCount(String userId, String examId) {
        int n = 0;
        for (JSONObject ue : attempts(userId, examId)) {
            if (ue.getBooleanValue("submitted")) {
                n++;
            }
        }
        return n;
    }

    /** Milliseconds left of an attempt (Long.MAX_VALUE without a time limit). */
    private long leftMs(JSONObject ue) {
        JSONObject exam = exam(ue.getString("examId"));
        int limit = exam == null ? 0 : exam.getIntValue("limitTime");
        if (limit <= 0) {
            return Long.MAX_VALUE;
        }
        return limit * 60000L - (System.currentTimeMillis() - ue.getLongValue("beginTime"));
    }

    /** The caller's attempt, or null with why in err[0]. */
    private JSONObject myAttempt(StandInServer.Request req, String[] err) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            err[0] = "请先登录";
            return null;
        }
        JSONObject ue = store.find("userExams", "id", req.pathParam("ue"));
        if (ue == null || !user.getString("Id").equals(ue.getString("userId"))) {
            err[0] = "考试记录不存在";
            return null;
        }
        return ue;
    }

    private static Map<String, Object> lower(boolean success, String errMsg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("success", success);
        r.put("Success", success);
        r.put("errMsg", success ? null : errMsg);
        r.put("Msg", errMsg);
        return r;
    }

    /** Scores an attempt from the answer key: objective questions right or wrong, subjective ones pending. */
    double score(JSONObject ue) {
        JSONObject exam = exam(ue.getString("examId"));
        JSONObject answers = ue.getJSONObject("answers");
        double score = 0;
        double total = 0;
        int pending = 0;
        for (JSONObject q : questions(paper(exam))) {
            total += q.getDoubleValue("score");
            JSONObject a = answers == null ? null : answers.getJSONObject(q.getString("id"));
            String given = a == null ? null : a.getString("answer");
            int type = q.getIntValue("type");
            if (type == 5) {
                if (given != null && !given.trim().isEmpty()) {
                    pending++;
                }
                continue;
            }
            if (given == null || given.isEmpty()) {
                continue;
            }
            boolean right = type == 2 ? StudyApi.sameChoices(given, q.getString("answer"))
                    : given.trim().equalsIgnoreCase(q.getString("answer"));
            if (right) {
                score += q.getDoubleValue("score");
            }
        }
        ue.put("totalScore", total);
        ue.put("pendingSubjective", pending);
        return score;
    }

    private String examUrl(JSONObject ue) {
        return BASE_PATH + "/student/exam/paper/json/" + ue.getString("id");
    }

    private Map<String, Object> startReply(JSONObject exam, JSONObject ue) {
        Map<String, Object> r = lower(true, "");
        r.put("url", examUrl(ue));
        r.put("context", BASE_PATH);
        r.put("examId", StudyApi.intOf(exam.getString("id")));
        r.put("examName", exam.getString("title"));
        r.put("userExamId", ue.getString("id"));
        return r;
    }

    /** Why the user may not sit the exam now, or null. */
    private String refusal(JSONObject user, JSONObject exam) {
        String userId = user.getString("Id");
        JSONObject mc = StudyApi.myClass(store, userId, exam.getString("clazzId"));
        if (mc == null) {
            return "您没有该班级的学习权限";
        }
        String[] msg = new String[1];
        if (StudyApi.status(store, mc, msg) != 1) {
            return msg[0];
        }
        if (StudyApi.trial(mc)) {
            return "试用班级不能参加考试";
        }
        long now = System.currentTimeMillis();
        if (time(exam.getString("startTime")) > now) {
            return "考试尚未开始";
        }
        if (time(exam.getString("endTime")) > 0 && time(exam.getString("endTime")) < now) {
            return "考试已结束";
        }
        return null;
    }

    private JSONObject newAttempt(String userId, JSONObject exam) {
        JSONObject ue = new JSONObject(true);
        ue.put("id", store.newId());
        ue.put("key", UUID.randomUUID().toString().replace("-", ""));
        ue.put("userId", userId);
        ue.put("examId", exam.getString("id"));
        ue.put("paperId", exam.getString("paperId"));
        ue.put("beginTime", System.currentTimeMillis());
        ue.put("submitted", false);
        ue.put("answers", new JSONObject(true));
        synchronized (store) {
            store.list("userExams").add(ue);
        }
        return ue;
    }

    /** The unfinished attempt that may still be continued, or null. */
    private JSONObject open(String userId, JSONObject exam) {
        for (JSONObject ue : attempts(userId, exam.getString("id"))) {
            if (!ue.getBooleanValue("submitted") && leftMs(ue) > 0) {
                return ue;
            }
        }
        return null;
    }

    /** Closes attempts whose time ran out (they are submitted as they stand). */
    private void closeTimedOut(String userId, String examId) {
        for (JSONObject ue : attempts(userId, examId)) {
            if (!ue.getBooleanValue("submitted") && leftMs(ue) <= -GRACE_MS) {
                finish(ue);
            }
        }
    }

    private void finish(JSONObject ue) {
        synchronized (store) {
            ue.put("score", score(ue));
            ue.put("submitted", true);
            ue.put("submitTime", System.currentTimeMillis());
        }
    }

    // --------------------------------------------------------------- exam list, start, records

    private Object paperList(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return fail("请先登录");
        }
        String userId = user.getString("Id");
        String clazzId = req.param("clazzId", "");
        JSONObject mc = StudyApi.myClass(store, userId, clazzId);
        if (mc == null) {
            return fail("您没有该班级的学习权限");
        }
        String[] msg = new String[1];
        if (StudyApi.status(store, mc, msg) != 1) {
            return fail(msg[0]);
        }
        if (!StudyApi.authority(userId, clazzId, "exam").equals(req.param("authority"))) {
            return fail("无权访问该班级的考试");
        }
        Map<String, JSONArray> modules = new LinkedHashMap<>();
        for (Object o : store.list("exams")) {
            JSONObject exam = (JSONObject) o;
            if (!clazzId.equals(exam.getString("clazzId"))) {
                continue;
            }
            closeTimedOut(userId, exam.getString("id"));
            JSONObject b = new JSONObject(true);
            b.put("Title", exam.getString("title"));
            int done = submittedCount(userId, exam.getString("id"));
            b.put("TestNum", done);
            b.put("ExamUrl", HOST + "/exam-admin/home/my/exam/start/json/" + exam.getString("id"));
            b.put("RecordUrl", attempts(userId, exam.getString("id")).isEmpty() ? null
                    : HOST + "/exam-admin/home/my/exam/view/result/json/" + exam.getString("id"));
            modules.computeIfAbsent(exam.getString("typeName"), k -> new JSONArray()).add(b);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : modules.entrySet()) {
            JSONObject m = new JSONObject(true);
            m.put("TypeName", e.getKey());
            m.put("lstCoursePaper", e.getValue());
            data.add(m);
        }
        Map<String, Object> r = StudyApi.ok();
        r.put("Data", data);
        return r;
    }

    private Object start(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return lower(false, "请先登录");
        }
        JSONObject exam = exam(req.pathParam("examId"));
        if (exam == null) {
            return lower(false, "考试不存在");
        }
        String why = refusal(user, exam);
        if (why != null) {
            return lower(false, why);
        }
        String userId = user.getString("Id");
        closeTimedOut(userId, exam.getString("id"));
        JSONObject ue = open(userId, exam);
        if (ue != null && exam.getBooleanValue("suspendContinue")) {
            return startReply(exam, ue);
        }
        if (ue != null) {
            finish(ue);     // an attempt that may not be continued is handed in as it stands
        }
        int max = exam.getIntValue("maxTimes");
        if (max > 0 && submittedCount(userId, exam.getString("id")) >= max) {
            return lower(false, "考试次数已用完");
        }
        return startReply(exam, newAttempt(userId, exam));
    }

    private Object restart(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return lower(false, "请先登录");
        }
        JSONObject exam = exam(req.pathParam("examId"));
        if (exam == null) {
            return lower(false, "考试不存在");
        }
        String why = refusal(user, exam);
        if (why != null) {
            return lower(false, why);
        }
        String userId = user.getString("Id");
        // the unfinished attempt is dropped, then a new one starts if attempts are left
        synchronized (store) {
            store.list("userExams").removeIf(o -> userId.equals(((JSONObject) o).getString("userId"))
                    && exam.getString("id").equals(((JSONObject) o).getString("examId"))
                    && !((JSONObject) o).getBooleanValue("submitted"));
        }
        int max = exam.getIntValue("maxTimes");
        if (max > 0 && submittedCount(userId, exam.getString("id")) >= max) {
            return lower(false, "考试次数已用完");
        }
        return startReply(exam, newAttempt(userId, exam));
    }

    private Object continueExam(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return lower(false, "请先登录");
        }
        JSONObject ue = store.find("userExams", "id", req.pathParam("userExamId"));
        if (ue == null || !user.getString("Id").equals(ue.getString("userId"))) {
            return lower(false, "考试记录不存在");
        }
        JSONObject exam = exam(ue.getString("examId"));
        String why = refusal(user, exam);
        if (why != null) {
            return lower(false, why);
        }
        if (ue.getBooleanValue("submitted")) {
            return lower(false, "试卷已提交");
        }
        if (!exam.getBooleanValue("suspendContinue")) {
            return lower(false, "该考试不支持续考");
        }
        if (leftMs(ue) <= 0) {
            finish(ue);
            return lower(false, "考试时间已到");
        }
        return startReply(exam, ue);
    }

    private Object records(StandInServer.Request req) {
        JSONObject user = StudyApi.user(req);
        if (user == null) {
            return lower(false, "请先登录");
        }
        JSONObject exam = exam(req.pathParam("examId"));
        if (exam == null) {
            return lower(false, "考试不存在");
        }
        String userId = user.getString("Id");
        if (StudyApi.myClass(store, userId, exam.getString("clazzId")) == null) {
            return lower(false, "您没有该班级的学习权限");
        }
        closeTimedOut(userId, exam.getString("id"));
        boolean viewScore = !exam.getBooleanValue("scoreSecret");
        boolean viewResult = exam.getBooleanValue("allowSeeResult");
        JSONArray records = new JSONArray();
        for (JSONObject ue : attempts(userId, exam.getString("id"))) {
            JSONObject r = new JSONObject(true);
            r.put("examTitle", exam.getString("title"));
            boolean submitted = ue.getBooleanValue("submitted");
            r.put("submited", submitted);
            r.put("score", submitted && viewScore ? ue.getDoubleValue("score") : 0);
            r.put("beginTime", ue.getLongValue("beginTime"));
            r.put("suspendContinue", !submitted && exam.getBooleanValue("suspendContinue") && leftMs(ue) > 0);
            r.put("continueExamUrl", submitted ? null : HOST + "/exam-admin/home/my/exam/continue/json/" + ue.getString("id"));
            r.put("viewPaperUrl", submitted && viewResult
                    ? BASE_PATH + "/student/exam/result/" + ue.getString("id") + "?key=" + ue.getString("key") : null);
            records.add(0, r);      // newest first
        }
        Map<String, Object> r = lower(true, "");
        r.put("viewScore", viewScore);
        r.put("viewResult", viewResult);
        r.put("records", records);
        return r;
    }

    // --------------------------------------------------------------- the exam service (basePath)

    private JSONObject userExamJson(JSONObject ue) {
        JSONObject exam = exam(ue.getString("examId"));
        JSONObject u = new JSONObject(true);
        u.put("id", ue.getString("id"));
        u.put("userExamId", ue.getString("id"));
        u.put("userId", ue.getString("userId"));
        u.put("examId", StudyApi.intOf(exam.getString("id")));
        u.put("paperId", StudyApi.intOf(exam.getString("paperId")));
        u.put("paperSuitId", StudyApi.intOf(exam.getString("paperId")));
        u.put("serverId", "1");
        u.put("limitTime", exam.getIntValue("limitTime"));
        long left = leftMs(ue);
        u.put("leftTime", left == Long.MAX_VALUE ? 0 : Math.max(0, left));
        u.put("beginTime", ue.getLongValue("beginTime"));
        u.put("startTime", ue.getLongValue("beginTime"));
        u.put("submit", ue.getBooleanValue("submitted"));
        u.put("clientJudge", exam.getBooleanValue("clientJudge"));
        u.put("suspendContinue", exam.getBooleanValue("suspendContinue"));
        u.put("subjAnswerType", exam.getIntValue("subjAnswerType"));
        u.put("scoreSecret", exam.getBooleanValue("scoreSecret"));
        u.put("allowSeeResult", exam.getBooleanValue("allowSeeResult"));
        u.put("allowSeeAnswer", exam.getBooleanValue("allowSeeAnswer"));
        u.put("confuseChoice", false);
        u.put("confuseOrder", false);
        if (ue.getBooleanValue("submitted") && !exam.getBooleanValue("scoreSecret")) {
            u.put("score", ue.getDoubleValue("score"));
        }
        return u;
    }

    private Object session(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        if (ue.getBooleanValue("submitted")) {
            return lower(false, "试卷已提交");
        }
        if (leftMs(ue) <= -GRACE_MS) {
            finish(ue);
            return lower(false, "考试时间已到");
        }
        Map<String, Object> r = lower(true, "");
        r.put("url", BASE_PATH + "/student/exam/paper/" + ue.getString("id") + "/index.html");
        r.put("basePath", BASE_PATH);
        r.put("context", BASE_PATH);
        r.put("userExam", userExamJson(ue));
        return r;
    }

    private Object paperHtml(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return StudyApi.status(403, err[0]);
        }
        JSONObject exam = exam(ue.getString("examId"));
        JSONObject paper = paper(exam);
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(StudyApi.esc(paper.getString("title"))).append("</title>\n")
                .append("<script>\nfunction __save(qid,psqid){var a='';var els=document.getElementsByName('q'+qid);")
                .append("for(var i=0;i<els.length;i++){if(els[i].tagName=='TEXTAREA'){a=els[i].value;}else if(els[i].checked){a+=els[i].value;}}")
                .append("if(window.__ExamIns){__ExamIns.SaveItem(''+qid,''+psqid,a);}}\n")
                .append("function __ShowQuestionById(id){var e=document.getElementById('q_'+id);if(e){e.scrollIntoView();}}\n")
                .append("function __uploadedCallBack(id){}\n</script></head><body>\n");
        int no = 1;
        for (Object g : paper.getJSONArray("groups")) {
            JSONObject group = (JSONObject) g;
            h.append("<div class=\"ui-question-group\"><div class=\"ui-question-group-title\">")
                    .append(StudyApi.esc(group.getString("title"))).append("</div>\n");
            for (Object o : group.getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                String id = q.getString("id");
                int type = q.getIntValue("type");
                h.append("<div class=\"ui-question ui-question-independency ui-question-").append(type)
                        .append("\" id=\"q_").append(id).append("\" data-psqid=\"").append(q.getString("psqId")).append("\">")
                        .append("<span class=\"ui-question-serial-no\">").append(no++).append("</span>")
                        .append("<div class=\"ui-question-title\">").append(StudyApi.esc(q.getString("stem")))
                        .append("（").append(q.getDoubleValue("score")).append("分）</div>\n");
                JSONArray options = q.getJSONArray("options");
                if (type == 5 || options == null || options.isEmpty()) {
                    h.append("<textarea class=\"ui-question-textarea\" name=\"q").append(id).append("\" onchange=\"__save(")
                            .append(id).append(",").append(q.getString("psqId")).append(")\"></textarea>\n");
                } else {
                    h.append("<ul class=\"ui-question-options\">");
                    for (Object x : options) {
                        JSONObject opt = (JSONObject) x;
                        h.append("<li><label><input type=\"").append(type == 2 ? "checkbox" : "radio").append("\" name=\"q")
                                .append(id).append("\" value=\"").append(StudyApi.esc(opt.getString("key")))
                                .append("\" onclick=\"__save(").append(id).append(",").append(q.getString("psqId")).append(")\"/>")
                                .append(StudyApi.esc(opt.getString("key"))).append(". ").append(StudyApi.esc(opt.getString("text")))
                                .append("</label></li>");
                    }
                    h.append("</ul>\n");
                }
                h.append("</div>\n");
            }
            h.append("</div>\n");
        }
        return h.append("</body></html>").toString();
    }

    private Object answerKey(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        JSONObject exam = exam(ue.getString("examId"));
        if (!exam.getBooleanValue("clientJudge")) {
            return lower(false, "该考试由服务器判分");
        }
        JSONArray answers = new JSONArray();
        for (JSONObject q : questions(paper(exam))) {
            if (q.getIntValue("type") == 5) {
                continue;
            }
            JSONObject a = new JSONObject(true);
            a.put("questionId", Long.parseLong(q.getString("id")));
            a.put("type", q.getIntValue("type") == 3 ? 1 : q.getIntValue("type"));
            a.put("answer", q.getString("answer"));
            a.put("score", q.getDoubleValue("score"));
            answers.add(a);
        }
        Map<String, Object> r = lower(true, "");
        r.put("answers", answers);
        return r;
    }

    private Object myAnswers(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        JSONArray answers = new JSONArray();
        JSONObject saved = ue.getJSONObject("answers");
        if (saved != null) {
            for (String qid : saved.keySet()) {
                JSONObject a = saved.getJSONObject(qid);
                JSONObject x = new JSONObject(true);
                x.put("id", Long.parseLong(qid));
                x.put("answer", a.getString("answer") == null ? "" : a.getString("answer"));
                x.put("file", a.getString("attach") == null ? "" : a.getString("attach"));
                answers.add(x);
            }
        }
        Map<String, Object> r = lower(true, "");
        r.put("answers", answers);
        return r;
    }

    private Object saveAnswer(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        if (ue.getBooleanValue("submitted")) {
            return lower(false, "试卷已提交");
        }
        if (leftMs(ue) <= -GRACE_MS) {
            finish(ue);
            return lower(false, "考试时间已到");
        }
        JSONObject exam = exam(ue.getString("examId"));
        String qid = req.pathParam("qid");
        JSONObject question = null;
        for (JSONObject q : questions(paper(exam))) {
            if (qid.equals(q.getString("id"))) {
                question = q;
            }
        }
        if (question == null) {
            return lower(false, "试卷中没有该题目");
        }
        String psqId = req.param("psqId");
        if (psqId != null && !psqId.isEmpty() && !"0".equals(psqId) && !psqId.equals(question.getString("psqId"))) {
            return lower(false, "题目与试卷不符");
        }
        String answer = req.param("answer", "");
        synchronized (store) {
            JSONObject answers = ue.getJSONObject("answers");
            if (answers == null) {
                answers = new JSONObject(true);
                ue.put("answers", answers);
            }
            if (answer.isEmpty() && req.param("attach", "").isEmpty()) {
                answers.remove(qid);
            } else {
                JSONObject a = new JSONObject(true);
                a.put("psqId", question.getString("psqId"));
                a.put("answer", answer);
                a.put("attach", req.param("attach", ""));
                a.put("saveTime", System.currentTimeMillis());
                answers.put(qid, a);
            }
        }
        return lower(true, "保存成功");
    }

    private Object submit(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        if (ue.getBooleanValue("submitted")) {
            return lower(false, "试卷已提交");
        }
        String clientScore = req.param("score");
        if (clientScore != null) {
            ue.put("clientScore", clientScore);
        }
        finish(ue);
        return lower(true, "交卷成功");
    }

    private Object finished(StandInServer.Request req) {
        String[] err = new String[1];
        JSONObject ue = myAttempt(req, err);
        if (ue == null) {
            return lower(false, err[0]);
        }
        if (!ue.getBooleanValue("submitted")) {
            return lower(false, "试卷尚未提交");
        }
        JSONObject exam = exam(ue.getString("examId"));
        Map<String, Object> r = lower(true, "");
        if (!exam.getBooleanValue("scoreSecret")) {
            r.put("scoreUrl", BASE_PATH + "/student/exam/score/" + ue.getString("id") + "?key=" + ue.getString("key"));
        }
        if (exam.getBooleanValue("allowSeeResult")) {
            r.put("resultUrl", BASE_PATH + "/student/exam/result/" + ue.getString("id") + "?key=" + ue.getString("key"));
        }
        r.put("userExam", userExamJson(ue));
        return r;
    }

    /** The attempt a page URL names by id and key (WebViews carry no login header). */
    private JSONObject byKey(StandInServer.Request req) {
        JSONObject ue = store.find("userExams", "id", req.pathParam("ue"));
        if (ue == null || !ue.getString("key").equals(req.param("key"))) {
            return null;
        }
        return ue;
    }

    private Object scorePage(StandInServer.Request req) {
        JSONObject ue = byKey(req);
        if (ue == null) {
            return StudyApi.status(403, "无权查看");
        }
        JSONObject exam = exam(ue.getString("examId"));
        if (exam.getBooleanValue("scoreSecret")) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p>成绩保密</p></body></html>";
        }
        int pending = ue.getIntValue("pendingSubjective");
        return "<html><head><meta charset=\"utf-8\"><title>考试成绩</title></head><body><h3>" + StudyApi.esc(exam.getString("title"))
                + "</h3><p class=\"score\">得分：" + ue.getDoubleValue("score") + " / " + ue.getDoubleValue("totalScore") + "</p>"
                + (pending > 0 ? "<p>另有" + pending + "道主观题待老师评阅</p>" : "") + "</body></html>";
    }

    private Object resultPage(StandInServer.Request req) {
        JSONObject ue = byKey(req);
        if (ue == null) {
            return StudyApi.status(403, "无权查看");
        }
        JSONObject exam = exam(ue.getString("examId"));
        if (!exam.getBooleanValue("allowSeeResult")) {
            return "<html><head><meta charset=\"utf-8\"></head><body><p>该考试不允许查看判卷结果</p></body></html>";
        }
        boolean showAnswer = exam.getBooleanValue("allowSeeAnswer");
        StringBuilder h = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>判卷结果</title></head><body><h3>")
                .append(StudyApi.esc(exam.getString("title"))).append("</h3>\n");
        JSONObject answers = ue.getJSONObject("answers");
        int no = 1;
        for (JSONObject q : questions(paper(exam))) {
            JSONObject a = answers == null ? null : answers.getJSONObject(q.getString("id"));
            String given = a == null ? "" : a.getString("answer");
            int type = q.getIntValue("type");
            String verdict = type == 5 ? "待评阅" : given.isEmpty() ? "未作答"
                    : (type == 2 ? StudyApi.sameChoices(given, q.getString("answer")) : given.equalsIgnoreCase(q.getString("answer")))
                    ? "正确" : "错误";
            h.append("<div class=\"result\" id=\"r_").append(q.getString("id")).append("\"><p>").append(no++).append(". ")
                    .append(StudyApi.esc(q.getString("stem"))).append("</p><p>你的答案：").append(StudyApi.esc(given))
                    .append("</p><p class=\"verdict\">").append(verdict).append("</p>");
            if (showAnswer) {
                h.append("<p>参考答案：").append(StudyApi.esc(q.getString("answer"))).append("</p><p>解析：")
                        .append(StudyApi.esc(q.getString("analysis"))).append("</p>");
            }
            h.append("</div>\n");
        }
        return h.append("</body></html>").toString();
    }

    // --------------------------------------------------------------- test hooks

    /** The stored attempt (userExams item) by id, or null. */
    public JSONObject userExam(String userExamId) {
        return store.find("userExams", "id", userExamId);
    }

    /** Moves an attempt's start back by the given minutes (as if that much exam time had passed). */
    public void ageAttempt(String userExamId, int minutes) {
        JSONObject ue = userExam(userExamId);
        if (ue != null) {
            ue.put("beginTime", ue.getLongValue("beginTime") - minutes * 60000L);
        }
    }
}
