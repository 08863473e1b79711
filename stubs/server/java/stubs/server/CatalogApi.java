/*
 * The stand-in backend's catalogue (see StandInServer): the exam projects the home page asks to choose, the home
 * page (carousel, try-course block with the exam notice, news), the course centre (filters and class lists),
 * search (hot words, keyword suggestions, paged results), course detail, the colleges and courses of a major,
 * the period/lesson lists, the free preview play URL, likes and free trials.
 *
 * Collections (data/catalog.json):
 *  examProjects    {Id, Name, Sort, ExamDate, Notice}
 *  courseParams    {Id, LevelId, projectId, parentId, Title, Sort}: level-1 filters (parentId null) and their children
 *  products        one sellable class grade: {classGradeId, projectId, typeId, paramIds, type (1 single course,
 *                  2 major by school, 3 several classes to pick), isNewRoomType (type 2: 1 by area, 2 pick courses),
 *                  classGradeName, typeName, code, clazzId (the class a buyer gets: a numeric class id, as the study
 *                  centre's beans read it, that of study.json's clazzes where the seed has the class), roomTypeId, roomTypes
 *                  [{classTypeId, classTypeName, price, oldPrice}] (type 1), classGrade [{Id, title, price, oldPrice,
 *                  clazzId, ...}] (type 3), areas (type 2/1), price/oldPrice, isActive, activeTag, activeEnd,
 *                  DiscountType/FullMoney/CutMoney/DisCount (type 2 activity), teacherIds, gifts, videoCover,
 *                  keywords, hot, experienceDays (free trial length; none = no trial)}
 *                  A price is the selling price while the activity runs (isActive 1 and activeEnd ahead), else oldPrice.
 *  colleges        {classGradeId, schoolId, schoolName, provinceId, provinceName, sereviceCharge, SelectExplain,
 *                  courseType [{courseTypeName, courseList [{courseId, name, code, price, credit, clazzId}]}]}
 *  cosPeriods      lesson trees, by classGradeId (types 1/3) or by courseId (+ optional schoolId, majors):
 *                  {c_courseId, courseName, modulesInfo [{modulesName, cosPeriodList [{catalogName, catalogIds,
 *                  isMedia, isCanListen, videoUrl, childPeriod [...]}]}]}; videoUrl is never listed, only played.
 *  teachers, courseComments, banners {projectId, Sort, StartTime, EndTime, ...BannerData}, news, hotSearchWords
 *  written here:   searchLog {projectId, Word, Count} (feeds the hot words), courseLikes {userId, classGradeId},
 *                  myClasses (free trials, authSourceType 5, with expireTimestamp; shared with the study centre)
 */
package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CatalogApi implements StandInServer.Api {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** authSourceType of a class held on a free trial (the players show the days left). */
    static final int AUTH_TRIAL = 5;
    /** authSourceType of a bought class. */
    static final int AUTH_BOUGHT = 1;

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.any("/APP/HomePage/GetProjectList", this::projects);
        s.any("/HomePage/HomePage/GetCarouselMap", this::banners);
        s.any("/App/HomePage/GetPicTryCourseTimeNote", this::homeCourses);
        s.any("/cms/cms/GetPageNews", this::news);
        s.any("/APP/CourseCentres/GetCourseCentersParam", this::params);
        s.any("/APP/CourseCentres/GetHandoverParamByLevel", this::childParams);
        s.any("/APP/CourseCentres/GetClassSelfList", this::classList);
        s.any("/APP/CourseCentres/GetClassProjects", this::classList);
        s.any("/HomePage/HomePage/GetHotSearchKeyWords", this::hotWords);
        s.any("/sale/public/products/search/title/byKeyword/{page}/{count}/json", this::keywordTitles);
        s.any("/APP/CourseCentres/GetClassGradeByKeyWord", this::search);
        s.any("/APP/CourseDetail/GetClassDetail", this::detail);
        s.any("/ClassGrade/ClassGrade/MajorCourseSelect", this::colleges);
        s.any("/ClassGrade/ClassGrade/SingleCourseSelect", this::colleges);
        s.any("/APP/CourseDetail/GetCosPeriodInfo", this::periods);
        s.any("/APP/CourseDetail/GetCosPeriodInfoByWhere", this::periodsByWhere);
        s.any("/App/CourseDetail/GetPlayUrl", this::playUrl);
        s.any("/ClassGrade/ClassGrade/MyLike", this::like);
        s.any("/sale/home/user/experience/json/", this::experience);
        s.any("/sale/home/user/experience/json", this::experience);
    }

    // ================================================================ shared with ShopApi

    static JSONObject product(Store store, String classGradeId) {
        return classGradeId == null ? null : store.find("products", "classGradeId", classGradeId);
    }

    /** The type-3 product offering the class grade item itemId, or null. */
    static JSONObject productOfItem(Store store, String itemId) {
        synchronized (store) {
            for (Object o : store.list("products")) {
                JSONObject p = (JSONObject) o;
                if (item(p, itemId) != null) {
                    return p;
                }
            }
        }
        return null;
    }

    static JSONObject item(JSONObject product, String itemId) {
        JSONArray items = product.getJSONArray("classGrade");
        if (items != null && itemId != null) {
            for (Object o : items) {
                if (itemId.equals(((JSONObject) o).getString("Id"))) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    static JSONObject roomType(JSONObject product, String roomTypeId) {
        JSONArray types = product.getJSONArray("roomTypes");
        if (types != null) {
            for (Object o : types) {
                if (((JSONObject) o).getString("classTypeId").equals(roomTypeId)) {
                    return (JSONObject) o;
                }
            }
        }
        return null;
    }

    static JSONObject college(Store store, String classGradeId, String schoolId) {
        synchronized (store) {
            for (Object o : store.list("colleges")) {
                JSONObject c = (JSONObject) o;
                if (c.getString("classGradeId").equals(classGradeId) && c.getString("schoolId").equals(schoolId)) {
                    return c;
                }
            }
        }
        return null;
    }

    static List<JSONObject> colleges(Store store, String classGradeId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("colleges")) {
                if (((JSONObject) o).getString("classGradeId").equals(classGradeId)) {
                    out.add((JSONObject) o);
                }
            }
        }
        return out;
    }

    /** The course of a college's offer with its type name put in as "courseTypeName", or null. */
    static JSONObject course(JSONObject college, String courseId) {
        for (Object t : college.getJSONArray("courseType")) {
            for (Object c : ((JSONObject) t).getJSONArray("courseList")) {
                if (((JSONObject) c).getString("courseId").equals(courseId)) {
                    JSONObject copy = ((JSONObject) c).clone();
                    copy.put("courseTypeName", ((JSONObject) t).getString("courseTypeName"));
                    return copy;
                }
            }
        }
        return null;
    }

    /** Whether the product's activity (sale price) is running now. */
    static boolean activityOn(JSONObject p) {
        if (p.getIntValue("isActive") != 1) {
            return false;
        }
        String end = p.getString("activeEnd");
        return end == null || LocalDateTime.parse(end, TIME).isAfter(LocalDateTime.now());
    }

    /** Seconds left in the product's activity, 0 without one. */
    static long activitySeconds(JSONObject p) {
        String end = p.getString("activeEnd");
        if (!activityOn(p) || end == null) {
            return 0;
        }
        return Math.max(0, ChronoUnit.SECONDS.between(LocalDateTime.now(), LocalDateTime.parse(end, TIME)));
    }

    /** What a priced thing (product, room type or class grade item) sells for now. */
    static double sellPrice(JSONObject product, JSONObject priced) {
        return money(activityOn(product) ? priced.getDoubleValue("price") : priced.getDoubleValue("oldPrice"));
    }

    /** The price of a major: the chosen courses plus the school's service charge, then the activity rule. */
    static double majorPrice(JSONObject product, JSONObject college, List<String> courseIds) {
        double sum = college.getDoubleValue("sereviceCharge");
        for (String id : courseIds) {
            JSONObject c = course(college, id);
            if (c != null) {
                sum += c.getDoubleValue("price");
            }
        }
        return money(activityPrice(product, sum));
    }

    static double majorOldPrice(JSONObject college, List<String> courseIds) {
        double sum = college.getDoubleValue("sereviceCharge");
        for (String id : courseIds) {
            JSONObject c = course(college, id);
            if (c != null) {
                sum += c.getDoubleValue("price");
            }
        }
        return money(sum);
    }

    /** The activity rule on an amount: DiscountType 1 = DisCount tenths of it, 2 = CutMoney off from FullMoney up. */
    static double activityPrice(JSONObject product, double amount) {
        if (!activityOn(product)) {
            return amount;
        }
        if (product.getIntValue("DiscountType") == 1) {
            return amount / 10 * product.getDoubleValue("DisCount");
        }
        if (product.getIntValue("DiscountType") == 2 && amount >= product.getDoubleValue("FullMoney")) {
            return amount - product.getDoubleValue("CutMoney");
        }
        return amount;
    }

    /** The required courses of a college's offer (course type name containing 必考). */
    static List<String> requiredCourses(JSONObject college) {
        List<String> ids = new ArrayList<>();
        for (Object t : college.getJSONArray("courseType")) {
            if (((JSONObject) t).getString("courseTypeName").contains("必考")) {
                for (Object c : ((JSONObject) t).getJSONArray("courseList")) {
                    ids.add(((JSONObject) c).getString("courseId"));
                }
            }
        }
        return ids;
    }

    /** The lowest price a product can be bought for (what lists show, "起" for types 2 and 3). */
    static double fromPrice(Store store, JSONObject p) {
        int type = p.getIntValue("type");
        if (type == 2) {
            double min = -1;
            for (JSONObject c : colleges(store, p.getString("classGradeId"))) {
                double v = majorPrice(p, c, requiredCourses(c));
                min = min < 0 ? v : Math.min(min, v);
            }
            return Math.max(min, 0);
        }
        if (type == 3 && p.getJSONArray("classGrade") != null && !p.getJSONArray("classGrade").isEmpty()) {
            double min = -1;
            for (Object o : p.getJSONArray("classGrade")) {
                double v = sellPrice(p, (JSONObject) o);
                min = min < 0 ? v : Math.min(min, v);
            }
            return min;
        }
        JSONObject rt = roomType(p, p.getString("roomTypeId"));
        return sellPrice(p, rt != null ? rt : p);
    }

    static double fromOldPrice(Store store, JSONObject p) {
        int type = p.getIntValue("type");
        if (type == 2) {
            double min = -1;
            for (JSONObject c : colleges(store, p.getString("classGradeId"))) {
                double v = majorOldPrice(c, requiredCourses(c));
                min = min < 0 ? v : Math.min(min, v);
            }
            return Math.max(min, 0);
        }
        if (type == 3 && p.getJSONArray("classGrade") != null && !p.getJSONArray("classGrade").isEmpty()) {
            double min = -1;
            for (Object o : p.getJSONArray("classGrade")) {
                double v = ((JSONObject) o).getDoubleValue("oldPrice");
                min = min < 0 ? v : Math.min(min, v);
            }
            return min;
        }
        JSONObject rt = roomType(p, p.getString("roomTypeId"));
        return money((rt != null ? rt : p).getDoubleValue("oldPrice"));
    }

    /** The class entry of a user for a class, if it is in force (not expired), else null. */
    static JSONObject ownedClass(Store store, String userId, String clazzId) {
        if (userId == null || clazzId == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        synchronized (store) {
            for (Object o : store.list("myClasses")) {
                JSONObject mc = (JSONObject) o;
                if (userId.equals(mc.getString("userId")) && clazzId.equals(mc.getString("clazzId"))) {
                    long expire = mc.getLongValue("expireTimestamp");
                    if (expire == 0 || expire > now) {
                        return mc;
                    }
                }
            }
        }
        return null;
    }

    /** A bought (not trial) class entry the user holds and that is in force, else null. */
    static JSONObject boughtClass(Store store, String userId, String clazzId) {
        JSONObject mc = ownedClass(store, userId, clazzId);
        return mc != null && !isTrial(mc) ? mc : null;
    }

    /** Whether a myClasses entry is a free trial (authSourceType 5; other helpers may store it as text). */
    static boolean isTrial(JSONObject mc) {
        return String.valueOf(AUTH_TRIAL).equals(String.valueOf(mc.get("authSourceType")));
    }

    /** The expiry of a class bought or tried now: validPeriod when it is a date, else a year. */
    static LocalDate expiryOf(JSONObject product) {
        String v = product == null ? null : product.getString("validPeriod");
        if (v != null && v.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return LocalDate.parse(v);
        }
        return LocalDate.now().plusYears(1);
    }

    static JSONObject newClassEntry(Store store, String userId, String clazzId, String clazzName, String classGradeId,
                                    String courseId, int authSourceType, LocalDate expire) {
        JSONObject mc = new JSONObject(true);
        mc.put("Id", store.newId());
        mc.put("userId", userId);
        mc.put("clazzId", clazzId);
        mc.put("clazzName", clazzName);
        mc.put("classGradeId", classGradeId);
        mc.put("CourseID", courseId);
        mc.put("studentId", userId);
        mc.put("expireTime", expire.toString());
        mc.put("expireTimestamp", expire.atTime(23, 59, 59).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
        mc.put("score", 0);
        mc.put("status", 1);
        mc.put("statusMsg", "");
        mc.put("clazzType", 1);
        mc.put("authSourceType", authSourceType);
        mc.put("source", authSourceType == AUTH_TRIAL ? "trial" : "order");
        mc.put("createTime", now());
        return mc;
    }

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** "¥1,234.50" as the app shows prices. */
    static String yuan(double v) {
        return "¥" + new DecimalFormat("#,##0.00").format(money(v));
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("Data", data);
        return r;
    }

    static Map<String, Object> fail(String msg, Object data) {
        Map<String, Object> r = AccountApi.reply(false, msg);
        if (data != null) {
            r.put("Data", data);
        }
        return r;
    }

    static JSONArray page(List<?> all, int page, int size) {
        JSONArray out = new JSONArray();
        if (size <= 0) {
            out.addAll(all);
            return out;
        }
        page = Math.max(1, page);
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private List<JSONObject> all(String collection) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list(collection)) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || "null".equals(s);
    }

    // ================================================================ home

    private Object projects(StandInServer.Request req) {
        List<JSONObject> list = all("examProjects");
        list.sort(Comparator.comparingInt(p -> p.getIntValue("Sort")));
        JSONArray data = new JSONArray();
        for (JSONObject p : list) {
            JSONObject v = new JSONObject(true);
            v.put("Id", p.getString("Id"));
            v.put("Name", p.getString("Name"));
            data.add(v);
        }
        return ok(data);
    }

    private Object banners(StandInServer.Request req) {
        String projectId = req.param("projectId");
        LocalDateTime now = LocalDateTime.now();
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject b : all("banners")) {
            if (!empty(projectId) && !projectId.equals(b.getString("projectId"))) {
                continue;
            }
            if ((b.getString("StartTime") != null && LocalDateTime.parse(b.getString("StartTime"), TIME).isAfter(now))
                    || (b.getString("EndTime") != null && LocalDateTime.parse(b.getString("EndTime"), TIME).isBefore(now))) {
                continue;
            }
            list.add(b);
        }
        list.sort(Comparator.comparingInt(b -> b.getIntValue("Sort")));
        JSONArray data = new JSONArray();
        for (JSONObject b : list) {
            JSONObject v = new JSONObject(true);
            for (String f : new String[]{"SkipType", "DefaultPic", "LinkUrl", "ClassGradeId", "RoomTypeId", "Type"}) {
                v.put(f, b.get(f));
            }
            data.add(v);
        }
        return ok(data);
    }

    /** Whether any lesson of the product may be watched free (a "try course"). */
    private boolean hasTrialLesson(JSONObject p) {
        Set<String> keys = new LinkedHashSet<>();
        keys.add("g:" + p.getString("classGradeId"));
        if (p.getJSONArray("classGrade") != null) {
            for (Object o : p.getJSONArray("classGrade")) {
                keys.add("g:" + ((JSONObject) o).getString("Id"));
            }
        }
        for (JSONObject c : colleges(store, p.getString("classGradeId"))) {
            for (Object t : c.getJSONArray("courseType")) {
                for (Object cc : ((JSONObject) t).getJSONArray("courseList")) {
                    keys.add("c:" + ((JSONObject) cc).getString("courseId"));
                }
            }
        }
        for (JSONObject entry : all("cosPeriods")) {
            String key = entry.getString("classGradeId") != null ? "g:" + entry.getString("classGradeId") : "c:" + entry.getString("courseId");
            if (keys.contains(key) && hasTrial(entry.getJSONArray("modulesInfo"))) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasTrial(JSONArray nodes) {
        if (nodes == null) {
            return false;
        }
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            if (n.getIntValue("isCanListen") == 1 && n.getString("catalogIds") != null) {
                return true;
            }
            if (hasTrial(n.getJSONArray("cosPeriodList")) || hasTrial(n.getJSONArray("childPeriod"))) {
                return true;
            }
        }
        return false;
    }

    private Object homeCourses(StandInServer.Request req) {
        String projectId = req.param("projectId");
        JSONObject project = empty(projectId) ? null : store.find("examProjects", "Id", projectId);
        if (project == null) {
            return fail("请先选择考试项目", null);
        }
        StringBuilder note = new StringBuilder(project.getString("Notice") == null ? "" : project.getString("Notice"));
        String examDate = project.getString("ExamDate");
        if (examDate != null) {
            long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(examDate));
            if (days >= 0) {
                note.append(note.length() > 0 ? "，" : "").append("距离").append(project.getString("Name"))
                        .append("考试还有").append(days).append("天");
            }
        }
        List<JSONObject> tries = new ArrayList<>();
        for (JSONObject p : all("products")) {
            if (projectId.equals(p.getString("projectId")) && hasTrialLesson(p)) {
                tries.add(p);
            }
        }
        tries.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("hot")).reversed());
        JSONArray tryCourse = new JSONArray();
        for (JSONObject p : tries.subList(0, Math.min(6, tries.size()))) {
            JSONObject c = new JSONObject(true);
            c.put("CourseName", p.getString("classGradeName"));
            c.put("ClassGradeId", p.getString("classGradeId"));
            c.put("ClassTypeID", p.getString("roomTypeId"));
            c.put("Type", p.getIntValue("type"));
            tryCourse.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("timeData", note.toString());
        data.put("tryCourse", tryCourse);
        return ok(data);
    }

    private Object news(StandInServer.Request req) {
        String projectId = req.param("projectId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : all("news")) {
            if (empty(projectId) || projectId.equals(n.getString("projectId"))) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((JSONObject n) -> n.getString("PublishTime")).reversed());
        JSONArray items = new JSONArray();
        for (JSONObject n : list) {
            JSONObject v = new JSONObject(true);
            v.put("Id", n.getString("Id"));
            v.put("Title", n.getString("Title"));
            v.put("FileName", n.getString("FileName"));
            v.put("PublishTime", n.getString("PublishTime"));
            items.add(v);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", page(items, req.intParam("pageIndex", req.intParam("page", 1)),
                req.intParam("pageSize", req.intParam("limit", 10))));
        data.put("total", items.size());
        return ok(data);
    }

    // ================================================================ course centre

    private static JSONObject paramView(JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("Id", p.getString("Id"));
        v.put("LevelId", p.getString("LevelId"));
        v.put("Title", p.getString("Title"));
        return v;
    }

    private Object params(StandInServer.Request req) {
        String projectId = req.param("projectId");
        if (empty(projectId)) {
            return fail("请先选择考试项目", new JSONArray());
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("courseParams")) {
            if (projectId.equals(p.getString("projectId")) && p.getString("parentId") == null) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> p.getIntValue("Sort")));
        JSONArray data = new JSONArray();
        list.forEach(p -> data.add(paramView(p)));
        return ok(data);
    }

    private Object childParams(StandInServer.Request req) {
        String id = req.param("id");
        JSONObject parent = empty(id) ? null : store.find("courseParams", "Id", id);
        if (parent == null) {
            return fail("筛选条件不存在", new JSONArray());
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("courseParams")) {
            if (id.equals(p.getString("parentId"))) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt(p -> p.getIntValue("Sort")));
        JSONArray data = new JSONArray();
        list.forEach(p -> data.add(paramView(p)));
        return ok(data);
    }

    /** A product as the lists show it (bean NewCourseBean). */
    private JSONObject listView(JSONObject p) {
        JSONObject v = new JSONObject(true);
        boolean active = activityOn(p);
        v.put("ClassGradeId", p.getString("classGradeId"));
        v.put("RoomTypeId", p.getString("roomTypeId"));
        v.put("Type", p.getIntValue("type"));
        v.put("FeeType", p.getIntValue("FeeType"));
        v.put("ClassName", p.getString("classGradeName"));
        v.put("Title", "");
        v.put("TypeName", p.getString("typeName"));
        v.put("CourseCode", p.getString("code"));
        v.put("Crowd", p.getString("crowd"));
        v.put("TeachMaterial", p.getString("teachMaterial"));
        v.put("ValidPeriod", p.getString("validPeriod"));
        v.put("Price", yuan(fromPrice(store, p)));
        v.put("OldPrice", yuan(fromOldPrice(store, p)));
        v.put("Activity", active);
        v.put("ActivityName", active ? p.getString("activeTag") : "");
        v.put("Countdown", activitySeconds(p));
        v.put("ClassTeachers", teachers(p));
        v.put("Pledges", p.getJSONArray("pledge") == null ? new JSONArray() : p.getJSONArray("pledge"));
        v.put("SpecialServices", p.getJSONArray("specialService") == null ? new JSONArray() : p.getJSONArray("specialService"));
        return v;
    }

    private JSONArray teachers(JSONObject p) {
        JSONArray out = new JSONArray();
        JSONArray ids = p.getJSONArray("teacherIds");
        if (ids != null) {
            for (Object id : ids) {
                JSONObject t = store.find("teachers", "Id", id);
                if (t != null) {
                    JSONObject v = new JSONObject(true);
                    for (String f : new String[]{"Name", "Photo", "Title", "Introduce", "Synopsis"}) {
                        v.put(f, t.getString(f));
                    }
                    out.add(v);
                }
            }
        }
        return out;
    }

    private Object classList(StandInServer.Request req) {
        String projectId = req.param("projectId");
        String typeId = req.param("typeId");
        String paramId = req.param("paramId");
        if (empty(projectId)) {
            return fail("请先选择考试项目", new JSONArray());
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("products")) {
            if (!projectId.equals(p.getString("projectId"))) {
                continue;
            }
            if (!empty(typeId) && !typeId.equals(p.getString("typeId"))) {
                continue;
            }
            JSONArray pids = p.getJSONArray("paramIds");
            if (!empty(paramId) && (pids == null || !pids.contains(paramId))) {
                continue;
            }
            list.add(p);
        }
        list.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("hot")).reversed());
        List<JSONObject> views = new ArrayList<>();
        list.forEach(p -> views.add(listView(p)));
        return ok(page(views, req.intParam("page", req.intParam("pageIndex", 1)),
                req.intParam("limit", req.intParam("pageSize", 0))));
    }

    // ================================================================ search

    private boolean matches(JSONObject p, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder();
        text.append(p.getString("classGradeName")).append(' ').append(p.getString("typeName")).append(' ')
                .append(p.getString("code")).append(' ');
        if (p.getJSONArray("keywords") != null) {
            for (Object o : p.getJSONArray("keywords")) {
                text.append(o).append(' ');
            }
        }
        for (Object t : teachers(p)) {
            text.append(((JSONObject) t).getString("Name")).append(' ');
        }
        if (p.getJSONArray("classGrade") != null) {
            for (Object o : p.getJSONArray("classGrade")) {
                text.append(((JSONObject) o).getString("title")).append(' ');
            }
        }
        return text.toString().toLowerCase(Locale.ROOT).contains(k);
    }

    private Object hotWords(StandInServer.Request req) {
        String projectId = req.param("projectId");
        Map<String, Integer> score = new LinkedHashMap<>();
        for (JSONObject w : all("hotSearchWords")) {
            if (empty(projectId) || projectId.equals(w.getString("projectId"))) {
                score.merge(w.getString("Word"), w.getIntValue("Weight"), Integer::sum);
            }
        }
        for (JSONObject w : all("searchLog")) {
            if (empty(projectId) || projectId.equals(w.getString("projectId"))) {
                score.merge(w.getString("Word"), w.getIntValue("Count"), Integer::sum);
            }
        }
        List<Map.Entry<String, Integer>> entries = new ArrayList<>(score.entrySet());
        entries.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        JSONArray data = new JSONArray();
        for (Map.Entry<String, Integer> e : entries.subList(0, Math.min(8, entries.size()))) {
            data.add(e.getKey());
        }
        return ok(data);
    }

    private Object keywordTitles(StandInServer.Request req) {
        String keyword = req.param("keyword", req.param("keyWord", "")).trim();
        if (keyword.isEmpty()) {
            return ok(new JSONArray());
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("products")) {
            if (matches(p, keyword)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("hot")).reversed());
        Set<String> names = new LinkedHashSet<>();
        list.forEach(p -> names.add(p.getString("classGradeName")));
        List<JSONObject> items = new ArrayList<>();
        for (String n : names) {
            JSONObject v = new JSONObject(true);
            v.put("name", n);
            items.add(v);
        }
        int page = parseInt(req.pathParam("page"), 1);
        int count = parseInt(req.pathParam("count"), 10);
        return ok(page(items, page, count));
    }

    private static int parseInt(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private Object search(StandInServer.Request req) {
        String keyword = req.param("keyWord", req.param("keyword", "")).trim();
        String projectId = req.param("projectId");
        int page = Math.max(1, req.intParam("page", req.intParam("pageIndex", 1)));
        int limit = req.intParam("limit", req.intParam("pageSize", 10));
        if (keyword.isEmpty()) {
            return fail("请输入搜索关键字", new JSONArray());
        }
        if (page == 1) {
            logSearch(projectId, keyword);
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : all("products")) {
            if ((empty(projectId) || projectId.equals(p.getString("projectId"))) && matches(p, keyword)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingInt((JSONObject p) -> p.getIntValue("hot")).reversed());
        List<JSONObject> views = new ArrayList<>();
        list.forEach(p -> views.add(listView(p)));
        Map<String, Object> r = ok(page(views, page, limit));
        r.put("TotalCount", views.size());
        return r;
    }

    private void logSearch(String projectId, String keyword) {
        String pid = empty(projectId) ? "" : projectId;
        synchronized (store) {
            for (Object o : store.list("searchLog")) {
                JSONObject w = (JSONObject) o;
                if (pid.equals(w.getString("projectId")) && keyword.equals(w.getString("Word"))) {
                    w.put("Count", w.getIntValue("Count") + 1);
                    return;
                }
            }
            JSONObject w = new JSONObject(true);
            w.put("projectId", pid);
            w.put("Word", keyword);
            w.put("Count", 1);
            store.list("searchLog").add(w);
        }
    }


    // ================================================================ detail

    private Object detail(StandInServer.Request req) {
        JSONObject p = product(store, req.param("classGradeId"));
        if (p == null) {
            return fail("课程不存在或已下架", null);
        }
        int type = p.getIntValue("type");
        String roomTypeId = req.param("roomTypeId");
        JSONObject rt = null;
        if (type == 1) {
            rt = roomType(p, empty(roomTypeId) ? p.getString("roomTypeId") : roomTypeId);
            if (rt == null) {
                return fail("该班型不存在", null);
            }
        }
        boolean active = activityOn(p);
        JSONObject d = new JSONObject(true);
        d.put("classGradeId", p.getString("classGradeId"));
        d.put("classGradeName", p.getString("classGradeName"));
        d.put("code", p.getString("code"));
        d.put("type", type);
        d.put("isNewRoomType", p.getIntValue("isNewRoomType"));
        d.put("roomTypeId", rt != null ? rt.getString("classTypeId") : p.getString("roomTypeId"));
        d.put("typeName", rt != null ? rt.getString("classTypeName") : p.getString("typeName"));
        double price = rt != null ? sellPrice(p, rt) : fromPrice(store, p);
        double oldPrice = rt != null ? money(rt.getDoubleValue("oldPrice")) : fromOldPrice(store, p);
        String from = type == 2 || type == 3 ? "起" : "";
        d.put("price", price);
        d.put("oldPrice", oldPrice);
        d.put("showPrice", price <= 0 ? "免费" : yuan(price) + from);
        d.put("showOldPrice", yuan(oldPrice));
        d.put("singlePrice", price);
        d.put("serviceCharge", 0);
        d.put("isActive", active ? 1 : 0);
        d.put("activeTag", active ? p.getString("activeTag") : null);
        d.put("activeTypeName", active ? p.getString("activeTypeName") : null);
        d.put("seconds", activitySeconds(p));
        d.put("DiscountType", active ? p.getIntValue("DiscountType") : 0);
        d.put("DiscountTypeName", !active ? "无活动" : p.getIntValue("DiscountType") == 1 ? "折扣"
                : p.getIntValue("DiscountType") == 2 ? "满减" : "特价");
        d.put("FullMoney", p.getDoubleValue("FullMoney"));
        d.put("CutMoney", p.getDoubleValue("CutMoney"));
        d.put("DisCount", p.getDoubleValue("DisCount"));
        d.put("validPeriod", p.getString("validPeriod"));
        d.put("crowd", p.getString("crowd"));
        d.put("teachMaterial", p.getString("teachMaterial"));
        d.put("content", p.getString("content"));
        d.put("shareUrl", p.getString("shareUrl"));
        d.put("notes", p.getString("notes"));
        d.put("pledge", p.getJSONArray("pledge") == null ? new JSONArray() : p.getJSONArray("pledge"));
        d.put("specialService", p.getJSONArray("specialService") == null ? new JSONArray() : p.getJSONArray("specialService"));
        d.put("teacher", teachers(p));
        d.put("areas", p.getJSONArray("areas"));
        if (p.getJSONArray("classGrade") != null) {
            JSONArray items = new JSONArray();
            for (Object o : p.getJSONArray("classGrade")) {
                JSONObject it = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("Id", it.getString("Id"));
                v.put("title", it.getString("title"));
                v.put("code", it.getString("code"));
                v.put("price", sellPrice(p, it));
                v.put("oldPrice", money(it.getDoubleValue("oldPrice")));
                v.put("showPrice", yuan(sellPrice(p, it)));
                v.put("showOldPrice", yuan(it.getDoubleValue("oldPrice")));
                v.put("cosPeriodNum", it.getString("cosPeriodNum"));
                v.put("durationH", it.getString("durationH"));
                v.put("isActive", active ? 1 : 0);
                v.put("activeTypeName", active ? p.getString("activeTypeName") : null);
                items.add(v);
            }
            d.put("classGrade", items);
        }
        JSONArray gifts = p.getJSONArray("gifts");
        if (gifts != null && !gifts.isEmpty()) {
            JSONObject g = new JSONObject(true);
            g.put("classGradeId", p.getString("classGradeId"));
            JSONArray list = new JSONArray();
            for (Object o : gifts) {
                JSONObject gi = ((JSONObject) o).clone();
                gi.put("ClassGradeId", p.getString("classGradeId"));
                list.add(gi);
            }
            g.put("giftList", list);
            JSONArray ga = new JSONArray();
            ga.add(g);
            d.put("gift", ga);
        } else {
            d.put("gift", new JSONArray());
        }
        JSONObject cover = p.getJSONObject("videoCover");
        if (cover != null) {
            d.put("videoCover", cover);
        }
        // Extras the screen has no use for yet: comments, likes, whether the caller holds the class.
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject c : all("courseComments")) {
            if (p.getString("classGradeId").equals(c.getString("classGradeId"))) {
                JSONObject v = new JSONObject(true);
                v.put("accountId", c.getString("accountId"));
                v.put("nick", c.getString("nick"));
                v.put("content", c.getString("content"));
                v.put("time", c.getLongValue("time"));
                comments.add(v);
            }
        }
        comments.sort(Comparator.comparingLong((JSONObject c) -> c.getLongValue("time")).reversed());
        d.put("comments", comments);
        d.put("likeCount", likeCount(p.getString("classGradeId")));
        JSONObject user = req.user();
        d.put("isBuy", user != null && p.getString("clazzId") != null
                && boughtClass(store, user.getString("Id"), p.getString("clazzId")) != null);
        return ok(d);
    }

    // ================================================================ colleges / majors

    private Object colleges(StandInServer.Request req) {
        JSONObject p = product(store, req.param("classGradeId"));
        if (p == null) {
            return fail("课程不存在", new JSONArray());
        }
        if (p.getIntValue("type") == 1) {
            // Single course: its class types (bean SingleClassBean).
            JSONArray types = new JSONArray();
            if (p.getJSONArray("roomTypes") != null) {
                for (Object o : p.getJSONArray("roomTypes")) {
                    JSONObject rt = (JSONObject) o;
                    JSONObject v = new JSONObject(true);
                    v.put("classTypeId", rt.getString("classTypeId"));
                    v.put("classTypeName", rt.getString("classTypeName"));
                    v.put("price", sellPrice(p, rt));
                    types.add(v);
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("classType", types);
            return ok(data);
        }
        if (p.getIntValue("type") != 2) {
            return fail("该课程不按院校报名", new JSONArray());
        }
        JSONArray data = new JSONArray();
        for (JSONObject c : colleges(store, p.getString("classGradeId"))) {
            JSONObject v = new JSONObject(true);
            v.put("schoolId", c.getString("schoolId"));
            v.put("schoolName", c.getString("schoolName"));
            v.put("provinceId", c.getString("provinceId"));
            v.put("provinceName", c.getString("provinceName"));
            v.put("LevelName", c.getString("LevelName"));
            v.put("sereviceCharge", c.getDoubleValue("sereviceCharge"));
            v.put("SelectExplain", c.getString("SelectExplain"));
            List<String> allCourses = new ArrayList<>();
            JSONArray types = new JSONArray();
            for (Object t : c.getJSONArray("courseType")) {
                JSONObject tv = new JSONObject(true);
                tv.put("courseTypeName", ((JSONObject) t).getString("courseTypeName"));
                JSONArray courses = new JSONArray();
                for (Object cc : ((JSONObject) t).getJSONArray("courseList")) {
                    JSONObject co = (JSONObject) cc;
                    JSONObject cv = new JSONObject(true);
                    cv.put("courseId", co.getString("courseId"));
                    cv.put("name", co.getString("name"));
                    cv.put("code", co.getString("code"));
                    cv.put("price", money(co.getDoubleValue("price")));
                    cv.put("credit", co.getString("credit"));
                    courses.add(cv);
                    allCourses.add(co.getString("courseId"));
                }
                tv.put("courseList", courses);
                types.add(tv);
            }
            v.put("courseType", types);
            v.put("totalPrice", majorOldPrice(c, allCourses));
            data.add(v);
        }
        return ok(data);
    }

    // ================================================================ periods and preview

    /** A lesson tree without its video addresses (those are only given by GetPlayUrl). */
    private static JSONObject stripVideos(JSONObject entry) {
        JSONObject copy = JSON.parseObject(entry.toJSONString());
        strip(copy.getJSONArray("modulesInfo"));
        JSONObject v = new JSONObject(true);
        v.put("c_courseId", copy.getString("c_courseId"));
        v.put("courseName", copy.getString("courseName"));
        v.put("modulesInfo", copy.getJSONArray("modulesInfo"));
        return v;
    }

    private static void strip(JSONArray nodes) {
        if (nodes == null) {
            return;
        }
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            n.remove("videoUrl");
            strip(n.getJSONArray("cosPeriodList"));
            strip(n.getJSONArray("childPeriod"));
        }
    }

    private Object periods(StandInServer.Request req) {
        String ids = req.param("classGradeIds", req.param("classGradeId", ""));
        JSONArray data = new JSONArray();
        boolean known = false;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            if (product(store, id) != null || productOfItem(store, id) != null) {
                known = true;
            }
            JSONArray cos = new JSONArray();
            for (JSONObject e : all("cosPeriods")) {
                if (id.equals(e.getString("classGradeId"))) {
                    cos.add(stripVideos(e));
                }
            }
            JSONObject v = new JSONObject(true);
            v.put("classGradeId", id);
            v.put("cosPeriod", cos);
            data.add(v);
        }
        if (!known) {
            return fail("课程不存在", new JSONArray());
        }
        return ok(data);
    }

    private Object periodsByWhere(StandInServer.Request req) {
        String courseId = req.param("courseId");
        String schoolId = req.param("schoolId");
        JSONObject p = product(store, req.param("classGradeId"));
        if (p == null || empty(courseId) || empty(schoolId)) {
            return fail("参数错误", new JSONArray());
        }
        JSONObject college = college(store, p.getString("classGradeId"), schoolId);
        JSONObject course = college == null ? null : course(college, courseId);
        if (course == null) {
            return fail("该院校未开设此课程", new JSONArray());
        }
        JSONArray data = new JSONArray();
        for (JSONObject e : all("cosPeriods")) {
            if (courseId.equals(e.getString("courseId"))
                    && (e.getString("schoolId") == null || schoolId.equals(e.getString("schoolId")))) {
                data.add(stripVideos(e));
            }
        }
        if (data.isEmpty()) {
            // No lessons yet: the course alone, which the list shows as "no data".
            JSONObject v = new JSONObject(true);
            v.put("c_courseId", courseId);
            v.put("courseName", course.getString("name"));
            data.add(v);
        }
        return ok(data);
    }

    /** A lesson found by catalog id, with the class it belongs to. */
    private static final class Lesson {
        JSONObject node;
        JSONObject entry;
    }

    private Lesson findLesson(String catalogId) {
        for (JSONObject e : all("cosPeriods")) {
            JSONObject n = find(e.getJSONArray("modulesInfo"), catalogId);
            if (n != null) {
                Lesson l = new Lesson();
                l.node = n;
                l.entry = e;
                return l;
            }
        }
        return null;
    }

    private static JSONObject find(JSONArray nodes, String catalogId) {
        if (nodes == null) {
            return null;
        }
        for (Object o : nodes) {
            JSONObject n = (JSONObject) o;
            if (catalogId.equals(n.getString("catalogIds"))) {
                return n;
            }
            JSONObject f = find(n.getJSONArray("cosPeriodList"), catalogId);
            if (f == null) {
                f = find(n.getJSONArray("childPeriod"), catalogId);
            }
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The classes whose holders may watch a lesson tree entry in full. */
    private Set<String> clazzIdsOf(JSONObject entry) {
        Set<String> out = new LinkedHashSet<>();
        String gid = entry.getString("classGradeId");
        if (gid != null) {
            JSONObject p = product(store, gid);
            if (p != null && p.getString("clazzId") != null) {
                out.add(p.getString("clazzId"));
            }
            JSONObject owner = productOfItem(store, gid);
            if (owner != null && item(owner, gid).getString("clazzId") != null) {
                out.add(item(owner, gid).getString("clazzId"));
            }
        }
        String cid = entry.getString("courseId");
        if (cid != null) {
            for (JSONObject c : all("colleges")) {
                JSONObject co = course(c, cid);
                if (co != null && co.getString("clazzId") != null) {
                    out.add(co.getString("clazzId"));
                }
            }
        }
        return out;
    }

    private Object playUrl(StandInServer.Request req) {
        String raw = req.param("catalogId", "");
        String catalogId;
        try {
            catalogId = new String(Base64.getMimeDecoder().decode(raw.trim().replace(' ', '+')), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return fail("参数错误", new JSONObject());
        }
        Lesson lesson = catalogId.isEmpty() ? null : findLesson(catalogId);
        if (lesson == null || lesson.node.getString("videoUrl") == null) {
            return fail("视频不存在", new JSONObject());
        }
        if (lesson.node.getIntValue("isCanListen") != 1) {
            JSONObject user = req.user();
            boolean entitled = false;
            if (user != null) {
                for (String clazzId : clazzIdsOf(lesson.entry)) {
                    if (ownedClass(store, user.getString("Id"), clazzId) != null) {
                        entitled = true;
                    }
                }
            }
            if (!entitled) {
                return fail(user == null ? "请先登录" : "该课时不支持试听，购买后即可观看", new JSONObject());
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("catalogId", catalogId);
        data.put("catalogName", lesson.node.getString("catalogName"));
        data.put("videoUrl", lesson.node.getString("videoUrl"));
        return ok(data);
    }

    // ================================================================ like / trial

    private int likeCount(String classGradeId) {
        int n = 0;
        for (JSONObject l : all("courseLikes")) {
            if (classGradeId.equals(l.getString("classGradeId"))) {
                n++;
            }
        }
        return n;
    }

    private Object like(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return fail("请先登录", null);
        }
        JSONObject p = product(store, req.param("id"));
        if (p == null) {
            return fail("课程不存在", null);
        }
        String uid = user.getString("Id");
        String gid = p.getString("classGradeId");
        boolean like = !"0".equals(req.param("like", "1"));
        synchronized (store) {
            JSONArray likes = store.list("courseLikes");
            JSONObject mine = null;
            for (Object o : likes) {
                JSONObject l = (JSONObject) o;
                if (uid.equals(l.getString("userId")) && gid.equals(l.getString("classGradeId"))) {
                    mine = l;
                }
            }
            if (like && mine == null) {
                JSONObject l = new JSONObject(true);
                l.put("userId", uid);
                l.put("classGradeId", gid);
                l.put("time", now());
                likes.add(l);
            } else if (!like && mine != null) {
                likes.remove(mine);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("likeCount", likeCount(gid));
        data.put("liked", like);
        return ok(data);
    }

    private Object experience(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            Map<String, Object> r = fail("请先登录", null);
            r.put("errCode", -1);
            return r;
        }
        String uid = user.getString("Id");
        String ids = req.param("_pcIds", "");
        List<JSONObject> grants = new ArrayList<>();
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            JSONObject p = product(store, id);
            if (p == null || p.getString("clazzId") == null) {
                Map<String, Object> r = fail("课程不存在", null);
                r.put("errCode", -1);
                return r;
            }
            if (p.getIntValue("experienceDays") <= 0) {
                Map<String, Object> r = fail("该课程不支持试学", null);
                r.put("errCode", -3);
                return r;
            }
            grants.add(p);
        }
        if (grants.isEmpty()) {
            Map<String, Object> r = fail("请选择要试学的课程", null);
            r.put("errCode", -1);
            return r;
        }
        synchronized (store) {
            for (JSONObject p : grants) {
                // Any entry for the class, even an expired trial, means the trial was already had.
                for (Object o : store.list("myClasses")) {
                    JSONObject mc = (JSONObject) o;
                    if (uid.equals(mc.getString("userId")) && p.getString("clazzId").equals(mc.getString("clazzId"))) {
                        Map<String, Object> r = fail("您已经申请过此课程", null);
                        r.put("errCode", -2);
                        return r;
                    }
                }
            }
            for (JSONObject p : grants) {
                store.list("myClasses").add(newClassEntry(store, uid, p.getString("clazzId"), p.getString("classGradeName"),
                        p.getString("classGradeId"), null, AUTH_TRIAL, LocalDate.now().plusDays(p.getIntValue("experienceDays"))));
            }
        }
        Map<String, Object> r = AccountApi.reply(true, "申请成功");
        r.put("errCode", 0);
        return r;
    }
}
