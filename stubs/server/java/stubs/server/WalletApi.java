/*
 * The stand-in backend's wallet (see StandInServer): learning cards (list, activate with card number and password),
 * coupons (list, redeem by coupon number), the account balance with its transactions, and course cards (redeem a
 * card, then open the chosen classes, which go into the user's "myClasses").
 *
 * Collections:
 *  learnCards      {Id, CardNo, password, FaceValue, Balance, DueTime "yyyy-MM-dd", userId (null until activated),
 *                   ActivateTime}. UseState is computed: 5 past DueTime, 2 Balance used up, else 1.
 *  coupons         {Id, userId (null = not yet redeemed), CouponNo, State (0/1 unused, 2 used), Name, Amount,
 *                   FullMoney, validDays, DueTime, UseRange, gift, Rate (a rate coupon: Rate tenths paid)}.
 *                   AccountApi gives new users theirs; a coupon
 *                   without DueTime gets one (today + validDays) the first time it is shown.
 *  balanceRecords  {Id, userId, Remark, TradeTime, Amount (signed number)}; users[].Balance is the balance.
 *  courseCards     {Id, idHolder, password, requiredOptionCount, expireDate, state (0 new, 1 redeemed by userId,
 *                   awaiting the choice, 2 used), userId, clazzes [{id, name, classGradeId, CourseID, validDays}]}
 *  myClasses       {Id, userId, clazzId, clazzName, classGradeId, CourseID, studentId, expireTime,
 *                   expireTimestamp, score, status, statusMsg, clazzType, authSourceType (1; a trial entry, 5, is
 *                   upgraded), source "courseCard", cardId, createTime}: shared with StudyApi and CatalogApi
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WalletApi implements StandInServer.Api {
    /** myClasses authSourceType of a class held on a free trial (as CatalogApi writes it). */
    static final int AUTH_TRIAL = 5;
    /** myClasses authSourceType of a class the user is entitled to (bought, or opened with a course card). */
    static final int AUTH_BOUGHT = 1;
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.any("/LearnCard/LearnCard/LearnCardList", this::learnCards);
        s.any("/LearnCard/LearnCard/LearnCardSave", this::activateLearnCard);
        s.any("/Coupon/Coupon/MyCouponsList", this::coupons);
        s.any("/Coupon/Coupon/CouponsSave", this::activateCoupon);
        s.any("/BaseUser/BaseUser/BalanceList", this::balance);
        s.post("/lms/home/my/clazz/card/save", this::redeemCourseCard);
        s.get("/lms/home/my/clazz/card/submit/open/{cardId}/{ids}", this::openCourses);
    }

    // ---------------------------------------------------------------- test hooks

    /** Adds money to a user's balance (a top-up at the counter) with its transaction record; returns the new balance. */
    public double recharge(String userId, double amount, String remark) {
        synchronized (store) {
            JSONObject user = store.find("users", "Id", userId);
            if (user == null) {
                throw new IllegalArgumentException("no user " + userId);
            }
            double balance = money(user.getDoubleValue("Balance") + amount);
            user.put("Balance", balance);
            addBalanceRecord(userId, remark, amount);
            return balance;
        }
    }

    /** Records a balance change (e.g. an order's balance deduction, negative) for the transaction list. */
    public void addBalanceRecord(String userId, String remark, double amount) {
        JSONObject r = new JSONObject(true);
        r.put("Id", store.newId());
        r.put("userId", userId);
        r.put("Remark", remark);
        r.put("TradeTime", now());
        r.put("Amount", money(amount));
        synchronized (store) {
            store.list("balanceRecords").add(r);
        }
    }

    /** The app's view of a coupon (bean Discount, also fits RegisterCouponBean); fills a missing DueTime. */
    public static JSONObject discountView(JSONObject c) {
        if (c.getString("DueTime") == null) {
            c.put("DueTime", LocalDate.now().plusDays(c.getIntValue("validDays") > 0 ? c.getIntValue("validDays") : 30).toString());
        }
        JSONObject d = new JSONObject(true);
        double amount = c.getDoubleValue("Amount");
        double full = c.getDoubleValue("FullMoney");
        d.put("CouponId", c.getString("Id"));
        d.put("CouponNo", c.getString("CouponNo"));
        d.put("CouponTitle", c.getString("Name"));
        d.put("UseRange", c.getString("UseRange") != null ? c.getString("UseRange") : "全部课程");
        d.put("DueTime", c.getString("DueTime"));
        d.put("DiscountCondTitle", full > 0 ? "满" + plain(full) + "元可用" : "无门槛");
        // DiscountType 1: a rate coupon (Rate tenths of the price are paid, ParValue = Rate), else 2: Amount off.
        double rate = c.getDoubleValue("Rate");
        d.put("ParValue", rate > 0 ? rate : amount);
        d.put("FaceValue", rate > 0 ? plain(rate) + "折" : "¥" + plain(amount));
        d.put("DiscountType", rate > 0 ? 1 : 2);
        d.put("UseState", couponState(c));
        return d;
    }

    /** 1 usable, 2 used, 5 expired. */
    static int couponState(JSONObject c) {
        if (c.getIntValue("State") == 2) {
            return 2;
        }
        String due = c.getString("DueTime");
        return due != null && LocalDate.now().isAfter(LocalDate.parse(due.substring(0, 10))) ? 5 : 1;
    }

    /** 1 usable, 2 used up, 5 expired. */
    static int cardState(JSONObject card) {
        String due = card.getString("DueTime");
        if (due != null && LocalDate.now().isAfter(LocalDate.parse(due.substring(0, 10)))) {
            return 5;
        }
        return card.getDoubleValue("Balance") <= 0 ? 2 : 1;
    }

    // ---------------------------------------------------------------- learning cards

    private Object learnCards(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("learnCards")) {
                JSONObject c = (JSONObject) o;
                if (user.getString("Id").equals(c.getString("userId"))) {
                    mine.add(c);
                }
            }
        }
        // Usable cards first, then by activation time, newest first.
        mine.sort(Comparator.<JSONObject>comparingInt(c -> cardState(c) == 1 ? 0 : 1)
                .thenComparing(c -> String.valueOf(c.getString("ActivateTime")), Comparator.reverseOrder()));
        String state = req.param("UseState", req.param("state", ""));
        JSONArray data = new JSONArray();
        for (JSONObject c : mine) {
            int st = cardState(c);
            if (!state.isEmpty() && !state.equals(String.valueOf(st))) {
                continue;
            }
            JSONObject v = new JSONObject(true);
            v.put("CardNo", c.getString("CardNo"));
            v.put("FaceValue", "¥" + plain(c.getDoubleValue("FaceValue")));
            v.put("Balance", String.format("%.2f", c.getDoubleValue("Balance")));
            v.put("DueTime", c.getString("DueTime"));
            v.put("UseState", st);
            data.add(v);
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("Data", page(data, req));
        r.put("TotalCount", data.size());
        return r;
    }

    private Object activateLearnCard(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String no = req.param("cardNo", "").trim();
        String password = req.param("password", "").trim();
        if (no.isEmpty() || password.isEmpty()) {
            return AccountApi.reply(false, "请输入卡号和密码");
        }
        synchronized (store) {
            JSONObject card = store.find("learnCards", "CardNo", no);
            if (card == null || !password.equals(card.getString("password"))) {
                return AccountApi.reply(false, "卡号或密码错误");
            }
            if (card.getString("userId") != null) {
                return AccountApi.reply(false, user.getString("Id").equals(card.getString("userId"))
                        ? "您已激活过该学习卡" : "该学习卡已被使用");
            }
            if (cardState(card) == 5) {
                return AccountApi.reply(false, "该学习卡已过期");
            }
            card.put("userId", user.getString("Id"));
            card.put("ActivateTime", now());
        }
        return AccountApi.reply(true, "激活成功");
    }

    // ---------------------------------------------------------------- coupons

    private Object coupons(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String state = req.param("UseState", req.param("state", ""));
        List<JSONObject> views = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("coupons")) {
                JSONObject c = (JSONObject) o;
                if (user.getString("Id").equals(c.getString("userId"))) {
                    JSONObject v = discountView(c);
                    if (state.isEmpty() || state.equals(v.getString("UseState"))) {
                        views.add(v);
                    }
                }
            }
        }
        // Usable first, then by the nearest due date.
        views.sort(Comparator.<JSONObject>comparingInt(v -> v.getIntValue("UseState") == 1 ? 0 : 1)
                .thenComparing(v -> v.getString("DueTime")));
        JSONArray data = new JSONArray();
        data.addAll(views);
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("Data", page(data, req));
        r.put("TotalCount", data.size());
        return r;
    }

    private Object activateCoupon(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String no = req.param("couponNo", req.param("code", "")).trim();
        if (no.isEmpty()) {
            return AccountApi.reply(false, "请输入优惠券号");
        }
        synchronized (store) {
            JSONObject c = null;
            for (Object o : store.list("coupons")) {
                JSONObject x = (JSONObject) o;
                if (no.equalsIgnoreCase(x.getString("CouponNo"))) {
                    c = x;
                }
            }
            if (c == null) {
                return AccountApi.reply(false, "优惠券号不存在");
            }
            if (c.getString("userId") != null) {
                return AccountApi.reply(false, user.getString("Id").equals(c.getString("userId"))
                        ? "您已领取过该优惠券" : "该优惠券已被领取");
            }
            String due = c.getString("DueTime");
            if (due != null && LocalDate.now().isAfter(LocalDate.parse(due.substring(0, 10)))) {
                return AccountApi.reply(false, "该优惠券已过期");
            }
            c.put("userId", user.getString("Id"));
            c.put("State", 0);
            c.put("ActivateTime", now());
            discountView(c);
        }
        return AccountApi.reply(true, "激活成功");
    }

    // ---------------------------------------------------------------- balance

    private Object balance(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        List<JSONObject> mine = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("balanceRecords")) {
                JSONObject t = (JSONObject) o;
                if (user.getString("Id").equals(t.getString("userId"))) {
                    mine.add(t);
                }
            }
        }
        mine.sort(Comparator.comparing((JSONObject t) -> String.valueOf(t.getString("TradeTime"))).reversed());
        JSONArray trades = new JSONArray();
        for (JSONObject t : mine) {
            JSONObject v = new JSONObject(true);
            double amount = t.getDoubleValue("Amount");
            v.put("Remark", t.getString("Remark"));
            v.put("TradeTime", t.getString("TradeTime"));
            v.put("Amount", (amount > 0 ? "+" : "") + String.format("%.2f", amount));
            trades.add(v);
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("Balance", money(user.getDoubleValue("Balance")));
        r.put("tradeList", page(trades, req));
        return r;
    }

    // ---------------------------------------------------------------- course cards

    private Object redeemCourseCard(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String no = req.param("idHolder", "").trim();
        String password = req.param("password", "").trim();
        if (no.isEmpty() || password.isEmpty()) {
            return AccountApi.reply(false, "请输入开课卡号和激活码");
        }
        JSONObject card;
        synchronized (store) {
            card = store.find("courseCards", "idHolder", no);
            if (card == null || !password.equals(card.getString("password"))) {
                return AccountApi.reply(false, "开课卡号或激活码错误");
            }
            int state = card.getIntValue("state");
            if (state == 2 || (state == 1 && !user.getString("Id").equals(card.getString("userId")))) {
                return AccountApi.reply(false, "该开课卡已被使用");
            }
            String expire = card.getString("expireDate");
            if (expire != null && LocalDate.now().isAfter(LocalDate.parse(expire))) {
                return AccountApi.reply(false, "该开课卡已过期");
            }
            card.put("state", 1);
            card.put("userId", user.getString("Id"));
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("cardId", card.getString("Id"));
        r.put("requiredOptionCount", card.getIntValue("requiredOptionCount"));
        JSONArray clazzes = new JSONArray();
        for (Object o : card.getJSONArray("clazzes")) {
            JSONObject c = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("id", c.getString("id"));
            v.put("name", c.getString("name"));
            clazzes.add(v);
        }
        r.put("clazzes", clazzes);
        return r;
    }

    private Object openCourses(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String userId = user.getString("Id");
        synchronized (store) {
            JSONObject card = store.find("courseCards", "Id", req.pathParam("cardId"));
            if (card == null) {
                return AccountApi.reply(false, "开课卡不存在");
            }
            if (card.getIntValue("state") == 2) {
                return AccountApi.reply(false, "该开课卡已使用");
            }
            if (card.getIntValue("state") != 1 || !userId.equals(card.getString("userId"))) {
                return AccountApi.reply(false, "请先激活开课卡");
            }
            JSONArray offered = card.getJSONArray("clazzes");
            Set<String> chosen = new LinkedHashSet<>(List.of(req.pathParam("ids").split("_")));
            chosen.remove("");
            List<JSONObject> picked = new ArrayList<>();
            for (String id : chosen) {
                JSONObject match = null;
                for (Object o : offered) {
                    if (id.equals(((JSONObject) o).getString("id"))) {
                        match = (JSONObject) o;
                    }
                }
                if (match == null) {
                    return AccountApi.reply(false, "所选课程不在该开课卡范围内");
                }
                picked.add(match);
            }
            int required = card.getIntValue("requiredOptionCount");
            if (picked.isEmpty()) {
                return AccountApi.reply(false, "没有选择课程");
            }
            if (required == 0 && picked.size() != offered.size()) {
                return AccountApi.reply(false, "该开课卡须开通全部课程");
            }
            if (required != 0 && picked.size() > required) {
                return AccountApi.reply(false, "您最多能选" + required + "门课程！");
            }
            int added = 0;
            for (JSONObject c : picked) {
                int days = c.getIntValue("validDays") > 0 ? c.getIntValue("validDays") : 365;
                LocalDate expire = LocalDate.now().plusDays(days);
                JSONObject mc = classEntry(userId, c.getString("id"));
                if (mc != null && mc.getIntValue("authSourceType") != AUTH_TRIAL) {
                    continue;
                }
                if (mc == null) {
                    // A free trial of the class is turned into the full class; otherwise a new entry.
                    mc = new JSONObject(true);
                    mc.put("Id", store.newId());
                    store.list("myClasses").add(mc);
                }
                JSONObject clazz = store.find("clazzes", "id", c.getString("id"));
                mc.put("userId", userId);
                mc.put("clazzId", c.getString("id"));
                mc.put("clazzName", c.getString("name"));
                mc.put("classGradeId", c.getString("classGradeId"));
                mc.put("CourseID", c.getString("CourseID"));
                mc.put("studentId", userId);
                mc.put("expireTime", expire.toString());
                mc.put("expireTimestamp", java.sql.Timestamp.valueOf(expire.atTime(23, 59, 59)).getTime());
                mc.put("score", 0);
                mc.put("status", 1);
                mc.put("statusMsg", "");
                mc.put("clazzType", clazz != null && clazz.getIntValue("clazzType") > 0 ? clazz.getIntValue("clazzType") : 1);
                mc.put("authSourceType", AUTH_BOUGHT);
                mc.put("source", "courseCard");
                mc.put("cardId", card.getString("Id"));
                mc.put("createTime", now());
                added++;
            }
            if (added == 0) {
                return AccountApi.reply(false, "您已拥有所选课程");
            }
            card.put("state", 2);
            card.put("usedTime", now());
            card.put("openedClazzIds", new JSONArray(new ArrayList<>(chosen)));
        }
        return AccountApi.reply(true, "开课成功");
    }

    /** The user's entry for a class in myClasses, or null. */
    private JSONObject classEntry(String userId, String clazzId) {
        for (Object o : store.list("myClasses")) {
            JSONObject mc = (JSONObject) o;
            if (userId.equals(mc.getString("userId")) && clazzId.equals(mc.getString("clazzId"))) {
                return mc;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** The page the app asks for (pageIndex/page from 1, pageSize/pageCount), or everything when it asks none. */
    static JSONArray page(JSONArray all, StandInServer.Request req) {
        int size = req.intParam("pageSize", req.intParam("pageCount", 0));
        if (size <= 0) {
            return all;
        }
        int page = Math.max(1, req.intParam("pageIndex", req.intParam("page", 1)));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** 20 for 20.0, 19.9 for 19.90. */
    static String plain(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
