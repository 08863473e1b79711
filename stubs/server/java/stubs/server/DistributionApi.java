/*
 * The stand-in backend's referral-income (distribution) service, /sale/.../distribution (see StandInServer):
 * joining (condition, auto-join, join with an inviter's code, inviter info by code), the account info (the product
 * that qualifies for joining; a member's invitation code and URL), income overview, rankings, recent incomes,
 * incomes by team level, income detail, the team by level, withdrawable balance, minimum withdrawal, withdrawal
 * records, the Alipay payout account and withdrawal requests; plus the public intro, rule and agreement pages.
 *
 * Everything is computed from the server's own data:
 *  - a member's inviter is distributors[userId].inviterId, else users[Id].inviterId (a customer who came through
 *    an invitation); the team at level L are the users whose inviter chain reaches the member in L steps (L 1..3);
 *  - every paid order (collection "orders", State 2; owned by the order service) of a team member at level L earns
 *    the member actualPay * levelRates[L-1] % (actualPay = TotalPrice - CouponPay - cancelled items); an income
 *    is settled ("已入账") settleDays after payment, pending ("待入账") before;
 *  - the withdrawable balance is settled income minus the withdrawals not rejected (exchangeRecords).
 * Collections: distributionSettings [one object], distributors {userId, invitationCode, inviterId, joinTime,
 * aliPayAccountName, aliPayRealName, idCardNo}, exchangeRecords {Id, userId, money, createTime, status
 * (1 审核中, 2 已打款, 3 已驳回), remarks}. The seed's distributionSeedUsers/distributionSeedOrders (the other team
 * members and their paid orders, paidDaysAgo relative to start-up) are added to "users"/"orders" at start.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class DistributionApi implements StandInServer.Api {
    static final String BASE = "/sale/home/user/my/distribution";
    static final long DAY = 24L * 3600 * 1000;
    private final SecureRandom random = new SecureRandom();
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        seedTeam();
        s.get(BASE + "/join/condition", this::joinCondition);
        s.get(BASE + "/save", this::join);
        s.get(BASE + "/invitationCode/accountInfo", this::superiorInfo);
        s.get(BASE + "/myAccountInfo", this::accountInfo);
        s.get(BASE + "/myIncomeInfo", this::incomeInfo);
        s.get(BASE + "/subordinateCount/rank", this::rankings);
        s.get(BASE + "//order/income/recent", this::recentIncomes);
        s.get(BASE + "/order/income/recent", this::recentIncomes);
        s.get(BASE + "/order/income/detail/{id}", this::incomeDetail);
        s.get(BASE + "/order/income/{page}", this::incomesByLevel);
        s.get(BASE + "/team/{page}", this::team);
        s.get(BASE + "/minExchangeMoney", this::minExchangeMoney);
        s.get(BASE + "/exchange/record/{page}", this::exchangeRecords);
        s.get(BASE + "/exchange/apply", this::applyExchange);
        s.get(BASE + "/aliPayInfo", this::aliPayInfo);
        s.get(BASE + "/aliPayEdit", this::aliPayEdit);
        s.get("/sale/public/distribution/introduce", this::introducePage);
        s.get("/sale/public/distribution/rule", this::rulePage);
        s.get("/sale/public/distribution/protocol", this::protocolPage);
    }

    /** Adds the seed's other team members to "users" and their paid orders to "orders" (times relative to now). */
    private void seedTeam() {
        synchronized (store) {
            for (Object o : store.list("distributionSeedUsers")) {
                JSONObject u = (JSONObject) o;
                if (store.find("users", "Id", u.getString("Id")) == null) {
                    JSONObject copy = u.clone();
                    copy.putIfAbsent("Balance", 0);
                    copy.putIfAbsent("Sex", 0);
                    store.list("users").add(copy);
                }
            }
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (Object o : store.list("distributionSeedOrders")) {
                JSONObject seed = (JSONObject) o;
                if (store.find("orders", "Id", seed.getString("Id")) != null) {
                    continue;
                }
                JSONObject order = seed.clone();
                Object days = order.remove("paidDaysAgo");
                String time = f.format(new Date(System.currentTimeMillis() - (days == null ? 0 : ((Number) days).longValue() * DAY)));
                order.put("CreatedTime", time);
                order.put("PayTime", time);
                store.list("orders").add(order);
            }
            // Members who joined in the seed without a code get one.
            for (Object o : store.list("distributors")) {
                JSONObject d = (JSONObject) o;
                if (d.getString("invitationCode") == null) {
                    d.put("invitationCode", newCode());
                }
            }
        }
    }

    // ---------------------------------------------------------------- test hooks

    /** The invitation code of a member, or null when the user has not joined. */
    public String invitationCodeOf(String userId) {
        JSONObject d = store.find("distributors", "userId", userId);
        return d == null ? null : d.getString("invitationCode");
    }

    // ---------------------------------------------------------------- joining

    private JSONObject settings() {
        JSONArray a = store.list("distributionSettings");
        if (a.isEmpty()) {
            a.add(new JSONObject());
        }
        return a.getJSONObject(0);
    }

    private int paidOrderCount(String userId) {
        int n = 0;
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            if (userId.equals(buyer(order)) && order.getIntValue("State") == 2) {
                n++;
            }
        }
        return n;
    }

    private Object joinCondition(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        synchronized (store) {
            if (store.find("distributors", "userId", user.getString("Id")) != null) {
                return AccountApi.reply(false, "您已是推广员");
            }
            int need = settings().getIntValue("joinMinPaidOrders");
            if (paidOrderCount(user.getString("Id")) < need) {
                return AccountApi.reply(false, "购买课程满" + need + "单后可直接加入，或填写引荐码加入");
            }
        }
        return AccountApi.reply(true, "");
    }

    private Object join(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String userId = user.getString("Id");
        boolean withCode = req.params.containsKey("invitationCode");
        String code = req.param("invitationCode", "").trim();
        synchronized (store) {
            if (store.find("distributors", "userId", userId) != null) {
                return AccountApi.reply(false, "您已是推广员");
            }
            String inviterId = null;
            if (withCode) {
                if (code.isEmpty()) {
                    return AccountApi.reply(false, "请输入引荐码");
                }
                JSONObject inviter = byCode(code);
                if (inviter == null) {
                    return AccountApi.reply(false, "您的输入的引荐码有误");
                }
                inviterId = inviter.getString("userId");
            } else {
                int need = settings().getIntValue("joinMinPaidOrders");
                if (paidOrderCount(userId) < need) {
                    return AccountApi.reply(false, "您暂不符合直接加入的条件，请填写引荐码");
                }
                // A customer who came through an invitation stays under that inviter.
                inviterId = user.getString("inviterId");
            }
            JSONObject d = new JSONObject(true);
            d.put("userId", userId);
            d.put("invitationCode", newCode());
            d.put("inviterId", inviterId);
            d.put("joinTime", WalletApi.now());
            store.list("distributors").add(d);
        }
        return AccountApi.reply(true, "加入成功");
    }

    private JSONObject byCode(String code) {
        for (Object o : store.list("distributors")) {
            JSONObject d = (JSONObject) o;
            if (code.equalsIgnoreCase(d.getString("invitationCode"))) {
                return d;
            }
        }
        return null;
    }

    private String newCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                sb.append(letters.charAt(random.nextInt(letters.length())));
            }
            if (byCode(sb.toString()) == null) {
                return sb.toString();
            }
        }
    }

    private Object superiorInfo(StandInServer.Request req) {
        if (req.user() == null) {
            return AccountApi.reply(false, "请先登录");
        }
        String code = req.param("invitationCode", "").trim();
        JSONObject inviter;
        synchronized (store) {
            inviter = code.isEmpty() ? null : byCode(code);
        }
        if (inviter == null) {
            return AccountApi.reply(false, "引荐码不存在");
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("nick", nick(inviter.getString("userId")));
        return r;
    }

    /** The caller's member record, or null (then the reply to give is in refusal). */
    private JSONObject member(StandInServer.Request req, Object[] refusal) {
        JSONObject user = req.user();
        if (user == null) {
            refusal[0] = AccountApi.reply(false, "请先登录");
            return null;
        }
        JSONObject d = store.find("distributors", "userId", user.getString("Id"));
        if (d == null) {
            refusal[0] = AccountApi.reply(false, "您还不是推广员");
        }
        return d;
    }

    /** Any logged-in user's: the product that qualifies for joining; a member's invitation code and URL too. */
    private Object accountInfo(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return AccountApi.reply(false, "请先登录");
        }
        JSONObject d = store.find("distributors", "userId", user.getString("Id"));
        Map<String, Object> r = AccountApi.reply(true, "");
        if (d != null) {
            r.put("invitationCode", d.getString("invitationCode"));
            r.put("invitationURL", settings().getString("invitationUrl") + d.getString("invitationCode"));
        }
        r.put("productId", settings().getString("productId"));
        return r;
    }

    // ---------------------------------------------------------------- team and incomes

    /** Who brought a user in: the member record's inviter, else the user's own inviterId. */
    private String inviterOf(String userId) {
        JSONObject d = store.find("distributors", "userId", userId);
        if (d != null) {
            return d.getString("inviterId");
        }
        JSONObject u = store.find("users", "Id", userId);
        return u == null ? null : u.getString("inviterId");
    }

    /** The level (1..3) at which userId is in memberId's team, or 0. */
    private int levelUnder(String userId, String memberId) {
        String cur = inviterOf(userId);
        for (int level = 1; level <= 3 && cur != null; level++) {
            if (cur.equals(memberId)) {
                return level;
            }
            cur = inviterOf(cur);
        }
        return 0;
    }

    /** Every user brought in directly by userId. */
    private List<String> direct(String userId) {
        List<String> out = new ArrayList<>();
        for (Object o : store.list("users")) {
            String id = ((JSONObject) o).getString("Id");
            if (userId.equals(inviterOf(id))) {
                out.add(id);
            }
        }
        return out;
    }

    private static String buyer(JSONObject order) {
        return order.getString("userId") != null ? order.getString("userId") : order.getString("UserId");
    }

    private static JSONArray items(JSONObject order) {
        JSONArray a = order.getJSONArray("items");
        if (a == null) {
            a = order.getJSONArray("lstOrderItems");
        }
        return a == null ? new JSONArray() : a;
    }

    private static boolean canceled(JSONObject item) {
        return item.getBooleanValue("isCanceled") || item.getBooleanValue("IsCanceled") || item.getBooleanValue("Canceled");
    }

    private static String itemName(JSONObject item) {
        for (String k : new String[]{"ClassName", "Name", "ProductName", "clazzName", "courseName", "Title"}) {
            if (item.getString(k) != null) {
                return item.getString(k);
            }
        }
        return "课程";
    }

    static long time(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v == null) {
            return 0;
        }
        String s = v.toString().trim();
        if (s.matches("\\d{11,}")) {
            return Long.parseLong(s);
        }
        if (s.startsWith("/Date(")) {
            return Long.parseLong(s.replaceAll("\\D", ""));
        }
        s = s.replace('T', ' ');
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p).parse(s).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return 0;
    }

    private static long paidTime(JSONObject order) {
        long t = time(order.get("PayTime"));
        if (t == 0) {
            t = time(order.get("CreatedTime"));
        }
        if (t == 0) {
            t = time(order.get("createTime"));
        }
        return t;
    }

    /** One income of a member: from one paid order of a team member. */
    private JSONObject income(JSONObject order, int level) {
        JSONObject s = settings();
        double percent = s.getJSONArray("levelRates").getDoubleValue(level - 1);
        double total = order.getDoubleValue("TotalPrice");
        double canceled = 0;
        for (Object o : items(order)) {
            JSONObject item = (JSONObject) o;
            if (canceled(item)) {
                canceled += item.getDoubleValue("Price");
            }
        }
        double actualPay = WalletApi.money(Math.max(0, total - order.getDoubleValue("CouponPay") - canceled));
        long paid = paidTime(order);
        boolean settled = paid + s.getLongValue("settleDays") * DAY <= System.currentTimeMillis();
        JSONObject in = new JSONObject(true);
        in.put("id", order.getString("Id"));
        in.put("user", nick(buyer(order)));
        in.put("createTime", paid);
        in.put("income", WalletApi.money(BigDecimal.valueOf(actualPay).multiply(BigDecimal.valueOf(percent)).doubleValue() / 100));
        in.put("statusName", settled ? "已入账" : "待入账");
        in.put("settled", settled);
        in.put("level", level);
        in.put("percent", percent);
        in.put("totalPrice", WalletApi.money(total));
        in.put("actualPay", actualPay);
        return in;
    }

    /** A member's incomes, newest first; level 0 = all levels. */
    private List<JSONObject> incomes(String memberId, int level) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : store.list("orders")) {
            JSONObject order = (JSONObject) o;
            String buyer = buyer(order);
            if (order.getIntValue("State") != 2 || buyer == null) {
                continue;
            }
            int l = levelUnder(buyer, memberId);
            if (l > 0 && (level == 0 || l == level)) {
                out.add(income(order, l));
            }
        }
        out.sort(Comparator.comparingLong((JSONObject i) -> i.getLongValue("createTime")).reversed());
        return out;
    }

    /** {settled income, all income, withdrawn or under review} */
    private double[] totals(String memberId) {
        double settled = 0;
        double all = 0;
        for (JSONObject in : incomes(memberId, 0)) {
            all += in.getDoubleValue("income");
            if (in.getBooleanValue("settled")) {
                settled += in.getDoubleValue("income");
            }
        }
        double out = 0;
        for (Object o : store.list("exchangeRecords")) {
            JSONObject r = (JSONObject) o;
            if (memberId.equals(r.getString("userId")) && r.getIntValue("status") != 3) {
                out += r.getDoubleValue("money");
            }
        }
        return new double[]{WalletApi.money(settled), WalletApi.money(all), WalletApi.money(out)};
    }

    private Object incomeInfo(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            double[] t = totals(d.getString("userId"));
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("totalIncome", t[1]);
            r.put("incomeBalance", WalletApi.money(t[0] - t[2]));
            return r;
        }
    }

    private Object rankings(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        synchronized (store) {
            if (member(req, refusal) == null) {
                return refusal[0];
            }
            List<JSONObject> rank = new ArrayList<>();
            for (Object o : store.list("distributors")) {
                JSONObject d = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("nick", nick(d.getString("userId")));
                v.put("subordinateCount", direct(d.getString("userId")).size());
                v.put("joinTime", time(d.get("joinTime")));
                rank.add(v);
            }
            rank.sort(Comparator.comparingInt((JSONObject v) -> -v.getIntValue("subordinateCount"))
                    .thenComparingLong(v -> v.getLongValue("joinTime")));
            int size = settings().getIntValue("rankSize") > 0 ? settings().getIntValue("rankSize") : 10;
            JSONArray out = new JSONArray();
            for (JSONObject v : rank.subList(0, Math.min(size, rank.size()))) {
                v.remove("joinTime");
                out.add(v);
            }
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("rank", out);
            return r;
        }
    }

    private static JSONArray incomeViews(List<JSONObject> list) {
        JSONArray out = new JSONArray();
        for (JSONObject in : list) {
            JSONObject v = new JSONObject(true);
            for (String k : new String[]{"id", "user", "createTime", "income", "statusName"}) {
                v.put(k, in.get(k));
            }
            out.add(v);
        }
        return out;
    }

    private Object recentIncomes(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            List<JSONObject> all = incomes(d.getString("userId"), 0);
            int size = req.intParam("pageCount", 10);
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("totalCount", all.size());
            r.put("incomes", incomeViews(all.subList(0, Math.min(size, all.size()))));
            return r;
        }
    }

    private Object incomesByLevel(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        int level = req.intParam("teamLevel", 0);
        if (level < 1 || level > 3) {
            return AccountApi.reply(false, "团队级别不正确");
        }
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            List<JSONObject> all = incomes(d.getString("userId"), level);
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("totalCount", all.size());
            r.put("incomes", pageOf(incomeViews(all), req));
            return r;
        }
    }

    private JSONArray pageOf(JSONArray all, StandInServer.Request req) {
        int page = Math.max(1, intOf(req.pathParam("page"), 1));
        int size = Math.max(1, req.intParam("pageCount", 10));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int intOf(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }

    private Object incomeDetail(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            JSONObject order = store.find("orders", "Id", req.pathParam("id"));
            int level = order == null || buyer(order) == null ? 0 : levelUnder(buyer(order), d.getString("userId"));
            if (order == null || order.getIntValue("State") != 2 || level == 0) {
                return AccountApi.reply(false, "收益记录不存在");
            }
            JSONObject in = income(order, level);
            Map<String, Object> r = AccountApi.reply(true, "");
            for (String k : new String[]{"income", "statusName", "createTime", "user", "totalPrice", "actualPay", "percent"}) {
                r.put(k, in.get(k));
            }
            r.put("orderStatusName", "已支付");
            r.put("tip", in.getBooleanValue("settled") ? ""
                    : "订单支付" + settings().getIntValue("settleDays") + "天后收益入账，期间退课将不计收益");
            JSONArray courses = new JSONArray();
            for (Object o : items(order)) {
                JSONObject item = (JSONObject) o;
                JSONObject c = new JSONObject(true);
                c.put("courseName", itemName(item));
                c.put("isCanceled", canceled(item));
                courses.add(c);
            }
            r.put("courses", courses);
            return r;
        }
    }

    private Object team(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        int level = req.intParam("level", 0);
        if (level < 1 || level > 3) {
            return AccountApi.reply(false, "团队级别不正确");
        }
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            List<JSONObject> members = new ArrayList<>();
            for (Object o : store.list("users")) {
                JSONObject u = (JSONObject) o;
                if (levelUnder(u.getString("Id"), d.getString("userId")) == level) {
                    JSONObject m = new JSONObject(true);
                    JSONObject link = store.find("distributors", "userId", u.getString("Id"));
                    m.put("nick", nick(u.getString("Id")));
                    m.put("createTime", time(link != null ? link.get("joinTime") : u.get("inviteTime")));
                    m.put("subordinateCount", direct(u.getString("Id")).size());
                    members.add(m);
                }
            }
            members.sort(Comparator.comparingLong((JSONObject m) -> m.getLongValue("createTime")).reversed());
            JSONArray all = new JSONArray();
            all.addAll(members);
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("totalCount", all.size());
            r.put("members", pageOf(all, req));
            return r;
        }
    }

    private String nick(String userId) {
        JSONObject u = userId == null ? null : store.find("users", "Id", userId);
        if (u == null) {
            return "";
        }
        String n = u.getString("NickName");
        return n == null || n.isEmpty() ? u.getString("UserName") : n;
    }

    // ---------------------------------------------------------------- withdrawal

    private Object minExchangeMoney(StandInServer.Request req) {
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("minExchangeMoney", settings().getDoubleValue("minExchangeMoney"));
        return r;
    }

    private Object exchangeRecords(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            List<JSONObject> mine = new ArrayList<>();
            for (Object o : store.list("exchangeRecords")) {
                JSONObject rec = (JSONObject) o;
                if (d.getString("userId").equals(rec.getString("userId"))) {
                    mine.add(rec);
                }
            }
            mine.sort(Comparator.comparingLong((JSONObject rec) -> time(rec.get("createTime"))).reversed());
            JSONArray all = new JSONArray();
            for (JSONObject rec : mine) {
                JSONObject v = new JSONObject(true);
                v.put("money", rec.getDoubleValue("money"));
                v.put("createTime", time(rec.get("createTime")));
                int st = rec.getIntValue("status");
                v.put("statusName", st == 2 ? "已打款" : st == 3 ? "已驳回" : "审核中");
                v.put("remarks", rec.getString("remarks"));
                all.add(v);
            }
            Map<String, Object> r = AccountApi.reply(true, "");
            r.put("totalCount", all.size());
            r.put("exchangeRecords", pageOf(all, req));
            return r;
        }
    }

    private Object applyExchange(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        String text = req.param("money", "").trim();
        if (!text.matches("\\d+(\\.\\d{1,2})?")) {
            return AccountApi.reply(false, "请输入正确的提现金额");
        }
        double money = Double.parseDouble(text);
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            if (isEmpty(d.getString("aliPayAccountName")) || isEmpty(d.getString("aliPayRealName"))
                    || isEmpty(d.getString("idCardNo"))) {
                return AccountApi.reply(false, "请先设置提现支付宝账户");
            }
            double min = settings().getDoubleValue("minExchangeMoney");
            if (money <= 0 || money < min) {
                return AccountApi.reply(false, "单次提现金额不能少于" + WalletApi.plain(min) + "元");
            }
            double[] t = totals(d.getString("userId"));
            double balance = WalletApi.money(t[0] - t[2]);
            if (money > balance) {
                return AccountApi.reply(false, "可提现余额不足（当前" + String.format("%.2f", balance) + "元）");
            }
            JSONObject rec = new JSONObject(true);
            rec.put("Id", store.newId());
            rec.put("userId", d.getString("userId"));
            rec.put("money", WalletApi.money(money));
            rec.put("createTime", WalletApi.now());
            rec.put("status", 1);
            rec.put("remarks", "提现至支付宝 " + d.getString("aliPayAccountName") + "，预计3个工作日内到账");
            store.list("exchangeRecords").add(rec);
            Map<String, Object> r = AccountApi.reply(true, "申请成功");
            r.put("Id", rec.getString("Id"));
            return r;
        }
    }

    private Object aliPayInfo(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        JSONObject d = member(req, refusal);
        if (d == null) {
            return refusal[0];
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("aliPayAccountName", d.getString("aliPayAccountName"));
        r.put("aliPayRealName", d.getString("aliPayRealName"));
        r.put("idCardNo", d.getString("idCardNo"));
        return r;
    }

    private static final Pattern REAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5·]{2,20}|[A-Za-z][A-Za-z .]{1,39}");
    private static final Pattern ACCOUNT = Pattern.compile("1\\d{10}|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private Object aliPayEdit(StandInServer.Request req) {
        Object[] refusal = new Object[1];
        String name = req.param("aliPayRealName", "").trim();
        String account = req.param("aliPayAccountName", "").trim();
        String idCard = req.param("idCardNo", "").trim().toUpperCase();
        synchronized (store) {
            JSONObject d = member(req, refusal);
            if (d == null) {
                return refusal[0];
            }
            if (name.isEmpty() || account.isEmpty() || idCard.isEmpty()) {
                return AccountApi.reply(false, "请完整填写支付宝账户信息");
            }
            if (!REAL_NAME.matcher(name).matches()) {
                return AccountApi.reply(false, "真实姓名格式不正确");
            }
            if (!ACCOUNT.matcher(account).matches()) {
                return AccountApi.reply(false, "支付宝账号应为手机号或邮箱");
            }
            if (!validIdCard(idCard)) {
                return AccountApi.reply(false, "身份证号不正确");
            }
            d.put("aliPayRealName", name);
            d.put("aliPayAccountName", account);
            d.put("idCardNo", idCard);
        }
        return AccountApi.reply(true, "设置成功");
    }

    /** An 18-character mainland ID number with a valid check character. */
    static boolean validIdCard(String id) {
        if (!id.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * w[i];
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    // ---------------------------------------------------------------- public pages

    private Object introducePage(StandInServer.Request req) {
        JSONObject s = settings();
        JSONArray rates = s.getJSONArray("levelRates");
        String body = "<p>加入推广员，邀请好友学习，好友及其团队购买课程后您可获得佣金。</p>"
                + "<ul><li>一级队员订单：佣金 " + rates.get(0) + "%</li><li>二级队员订单：佣金 " + rates.get(1)
                + "%</li><li>三级队员订单：佣金 " + rates.get(2) + "%</li></ul>"
                + "<p>已购买课程满" + s.getIntValue("joinMinPaidOrders") + "单可直接加入，其他用户请填写推广员的引荐码加入。</p>";
        return ProfileApi.html("推广员介绍", body);
    }

    private Object rulePage(StandInServer.Request req) {
        JSONObject s = settings();
        JSONArray rates = s.getJSONArray("levelRates");
        String body = "<ol><li>队员订单支付成功后产生收益，按实付金额计算：一级 " + rates.get(0) + "%，二级 " + rates.get(1)
                + "%，三级 " + rates.get(2) + "%。</li><li>收益在订单支付" + s.getIntValue("settleDays")
                + "天后入账，期间退课的课程不计收益。</li><li>已入账的收益可申请提现至支付宝，单次提现金额不少于"
                + WalletApi.plain(s.getDoubleValue("minExchangeMoney")) + "元。</li><li>提现申请审核通过后3个工作日内到账。</li></ol>";
        return ProfileApi.html("推广规则", body);
    }

    private Object protocolPage(StandInServer.Request req) {
        JSONObject page = store.find("rulePages", "path", "/sale/public/distribution/protocol");
        if (page == null) {
            return StandInServer.Reply.text(404, "no page");
        }
        return ProfileApi.html(page.getString("title"), ProfileApi.paragraphs(page.getJSONArray("paragraphs")));
    }

    /** Not used by routes: a member's figures, for tests. */
    public Map<String, Double> figures(String userId) {
        synchronized (store) {
            double[] t = totals(userId);
            Map<String, Double> m = new HashMap<>();
            m.put("settled", t[0]);
            m.put("total", t[1]);
            m.put("withdrawn", t[2]);
            m.put("balance", WalletApi.money(t[0] - t[2]));
            return m;
        }
    }
}
