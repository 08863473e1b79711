/*
 * The stand-in backend's shop (see StandInServer): the cart (count, list, add, delete), the order preview with the
 * usable coupons, learning-card total and balance, order creation (the server prices the carts, applies the coupon
 * and takes the learning-card and balance deductions for real), order detail and list, cancel (gives the
 * deductions back), pay methods and the change of pay method, and the Alipay/WeChat order requests.
 * Billing stand-in: an Alipay/WeChat request only hands out the signed order fields; nothing here turns an order
 * paid on its own. An order is paid when its deductions cover it, or when a test calls markPaid(orderId).
 * A paid order puts its classes into the buyer's "myClasses" (read by the study centre).
 *
 * Collections (data/shop.json):
 *  carts        {Id (OrderCartId), userId, classGradeId, itemId (type-3 class), roomTypeId (type 1),
 *                schoolId + courseIds (type 2), CreatedTime}; prices are worked out from the catalogue when read.
 *  orders       {Id, OrderNo, userId, State (1 unpaid, 2 paid, -1 cancelled, -2 expired), TotalPrice, CouponPay,
 *               CardPay, BalancePay, NeedPay, couponId, cardDeductions [{cardId, amount}], items [{cartId,
 *               classGradeId, productType, ClassName, Price, OldPrice, clazzes [{clazzId, clazzName, CourseID}],
 *               courses [{CourseID, CourseName, Price}]}], GiftProductsList, Phone, PaySettingId, PayPattern,
 *               PayPatternName, CreatedTime, PayDeadline, PaidTime, CancelTime, payRequests [...]}
 *  paySettings  {id, payPattern ("alipay"/"weixin"/...), payPatternName, enabled}
 * Also uses: products/colleges (CatalogApi), coupons/learnCards/balanceRecords (WalletApi), users.Balance,
 * myClasses.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Runs the shop entirely in-process against the shared store, locking the store for every change,
 * so pricing, coupon use and learning-card and balance deductions never reach an outside service.
 * Only the two pay endpoints touch a real provider's format: they build Alipay and WeChat app-pay
 * fields locally and sign them with fixed values, and they send no request to either provider.
 */
public class ShopApi implements StandInServer.Api {
    /** Hours an unpaid order waits for payment before it expires. */
    static final int ORDER_VALID_HOURS = 24;
    /** A repeat of the same CreateOrder (OkGo retries) within this many seconds gets the same order back. */
    static final int REPEAT_WINDOW_SECONDS = 120;
    static final double CENT = 0.005;

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.any("/Order/OrderCartApp/ShoppingCarCount", this::cartCount);
        s.any("/Order/OrderCartApp/ShoppingCarList", this::cartList);
        s.any("/Order/OrderCartApp/ShoppingCarAdd", this::cartAdd);
        s.post("/Order/OrderCartApp/ShoppingCarDelete", this::cartDelete);
        s.post("/Order/OrderInfo/GetPreCommitInfo", this::preCommit);
        s.post("/Order/OrderInfo/CreateOrder", this::createOrder);
        s.any("/Order/OrderInfo/OrderDetail", this::orderDetail);
        s.any("/Order/OrderInfo/OrderList", this::orderList);
        s.post("/Order/OrderInfo/OrderCancel", this::cancelOrder);
        s.get("/sale/home/user/my/orders/pay/pattern/mobile", this::payPatterns);
        s.get("/sale/home/user/my/orders/change/paytype", this::changePayType);
        s.any("/Payment/WeChatPay/AppPay", this::weChatPay);
        s.any("/Payment/Alipay/AppPay", this::aliPay);
        // Seeded paid orders entitle their buyers like any other.
        synchronized (store) {
            for (Object o : store.list("orders")) {
                JSONObject order = (JSONObject) o;
                if (order.getIntValue("State") == 2) {
                    grantClasses(order);
                }
            }
        }
    }

    // ================================================================ test hooks

    /**
     * For tests only: the payment provider's notice that an unpaid order was paid (what the Alipay/WeChat
     * callback would do). Turns it paid and gives the buyer its classes. False when there is no such unpaid order.
     */
    public boolean markPaid(String orderId) {
        synchronized (store) {
            JSONObject order = findOrder(orderId);
            if (order == null) {
                return false;
            }
            expireIfDue(order);
            if (order.getIntValue("State") != 1) {
                return false;
            }
            payNow(order);
            return true;
        }
    }

    /** For tests: the order's stored record (live object), by Id or OrderNo, or null. */
    public JSONObject order(String orderId) {
        return findOrder(orderId);
    }

    // ================================================================ helpers

    private static double money(double v) {
        return CatalogApi.money(v);
    }

    private static String fmt2(double v) {
        return String.format("%.2f", money(v));
    }

    private JSONObject findOrder(String idOrNo) {
        if (idOrNo == null || idOrNo.isEmpty()) {
            return null;
        }
        JSONObject o = store.find("orders", "Id", idOrNo);
        return o != null ? o : store.find("orders", "OrderNo", idOrNo);
    }

    private List<JSONObject> mine(String collection, String userId) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list(collection)) {
                JSONObject x = (JSONObject) o;
                if (userId.equals(x.getString("userId"))) {
                    out.add(x);
                }
            }
        }
        return out;
    }

    private static List<String> strings(Object json) {
        List<String> out = new ArrayList<>();
        if (json instanceof JSONArray) {
            for (Object o : (JSONArray) json) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    out.add(String.valueOf(o).trim());
                }
            }
        } else if (json instanceof String) {
            for (String s : ((String) json).split(",")) {
                if (!s.trim().isEmpty()) {
                    out.add(s.trim());
                }
            }
        }
        return out;
    }

    private static List<String> split(String s) {
        return strings(s == null ? "" : s);
    }

    private static boolean usableCoupon(JSONObject c, String userId) {
        if (!userId.equals(c.getString("userId")) || c.getIntValue("State") == 2) {
            return false;
        }
        String due = c.getString("DueTime");
        return due == null || !LocalDate.now().isAfter(LocalDate.parse(due.substring(0, 10)));
    }

    private static boolean usableCard(JSONObject card, String userId) {
        if (!userId.equals(card.getString("userId")) || card.getDoubleValue("Balance") <= 0) {
            return false;
        }
        String due = card.getString("DueTime");
        return due == null || !LocalDate.now().isAfter(LocalDate.parse(due.substring(0, 10)));
    }

    private List<JSONObject> usableCards(String userId) {
        List<JSONObject> cards = new ArrayList<>();
        for (JSONObject c : mine("learnCards", userId)) {
            if (usableCard(c, userId)) {
                cards.add(c);
            }
        }
        // Cards that run out first are spent first.
        cards.sort(Comparator.comparing((JSONObject c) -> c.getString("DueTime") == null ? "9999" : c.getString("DueTime")));
        return cards;
    }

    /** What a coupon takes off an amount (0 when the amount does not reach its FullMoney). */
    static double couponOff(JSONObject coupon, double total) {
        if (total + CENT < coupon.getDoubleValue("FullMoney")) {
            return 0;
        }
        double rate = coupon.getDoubleValue("Rate");
        if (rate > 0) {
            // A rate coupon: Rate tenths of the total are paid (as the order screen works it out).
            return money(Math.max(0, total * (10 - rate) / 10));
        }
        return money(Math.min(coupon.getDoubleValue("Amount"), total));
    }

    /** A coupon as the order screen reads it (bean Discount, DiscountType by the coupon's kind). */
    private static JSONObject couponView(JSONObject c) {
        return WalletApi.discountView(c);
    }

    // ================================================================ cart pricing

    /** A cart entry priced from the catalogue (bean ProductShoppingCar), or null when its product is gone. */
    private JSONObject cartView(JSONObject cart) {
        JSONObject p = CatalogApi.product(store, cart.getString("classGradeId"));
        if (p == null) {
            return null;
        }
        JSONObject v = new JSONObject(true);
        v.put("OrderCartId", cart.getString("Id"));
        JSONArray courses = new JSONArray();
        double price;
        double oldPrice;
        int type = p.getIntValue("type");
        if (type == 2) {
            JSONObject college = CatalogApi.college(store, p.getString("classGradeId"), cart.getString("schoolId"));
            if (college == null) {
                return null;
            }
            List<String> ids = strings(cart.getJSONArray("courseIds"));
            for (String id : ids) {
                JSONObject c = CatalogApi.course(college, id);
                if (c != null) {
                    JSONObject cv = new JSONObject(true);
                    cv.put("CourseID", id);
                    cv.put("CourseName", c.getString("name"));
                    cv.put("Price", money(c.getDoubleValue("price")));
                    cv.put("PriceName", CatalogApi.yuan(c.getDoubleValue("price")));
                    courses.add(cv);
                }
            }
            price = CatalogApi.majorPrice(p, college, ids);
            oldPrice = CatalogApi.majorOldPrice(college, ids);
            v.put("Type", 3);
            v.put("ClassName", p.getString("classGradeName"));
            v.put("roomTypeName", college.getString("schoolName"));
            v.put("ServicePrice", money(college.getDoubleValue("sereviceCharge")));
        } else if (type == 3) {
            JSONObject item = CatalogApi.item(p, cart.getString("itemId"));
            if (item == null) {
                return null;
            }
            price = CatalogApi.sellPrice(p, item);
            oldPrice = money(item.getDoubleValue("oldPrice"));
            v.put("Type", 2);
            v.put("ClassName", item.getString("title"));
            v.put("roomTypeName", p.getString("classGradeName"));
            v.put("ServicePrice", 0);
        } else {
            JSONObject rt = CatalogApi.roomType(p, cart.getString("roomTypeId"));
            if (rt == null) {
                return null;
            }
            price = CatalogApi.sellPrice(p, rt);
            oldPrice = money(rt.getDoubleValue("oldPrice"));
            v.put("Type", 2);
            v.put("ClassName", p.getString("classGradeName"));
            v.put("roomTypeName", rt.getString("classTypeName"));
            v.put("ServicePrice", 0);
        }
        v.put("Price", price);
        v.put("PriceName", CatalogApi.yuan(price));
        v.put("OldPriceName", CatalogApi.yuan(oldPrice));
        v.put("lstCourse", courses);
        JSONArray gifts = new JSONArray();
        if (p.getJSONArray("gifts") != null) {
            for (Object o : p.getJSONArray("gifts")) {
                JSONObject g = new JSONObject(true);
                g.put("GivenTypeName", ((JSONObject) o).getString("GivenTypeName"));
                g.put("Title", ((JSONObject) o).getString("Title"));
                gifts.add(g);
            }
        }
        v.put("GiftProductsList", gifts);
        return v;
    }

    /** The classes a cart entry entitles to: [{clazzId, clazzName, classGradeId, CourseID}]. */
    private JSONArray clazzesOf(JSONObject cart) {
        JSONArray out = new JSONArray();
        JSONObject p = CatalogApi.product(store, cart.getString("classGradeId"));
        if (p == null) {
            return out;
        }
        int type = p.getIntValue("type");
        if (type == 2) {
            JSONObject college = CatalogApi.college(store, p.getString("classGradeId"), cart.getString("schoolId"));
            for (String id : strings(cart.getJSONArray("courseIds"))) {
                JSONObject c = college == null ? null : CatalogApi.course(college, id);
                if (c != null) {
                    out.add(clazz(c.getString("clazzId") != null ? c.getString("clazzId") : id,
                            p.getString("classGradeName") + "·" + c.getString("name"), p.getString("classGradeId"), id));
                }
            }
        } else if (type == 3) {
            JSONObject item = CatalogApi.item(p, cart.getString("itemId"));
            if (item != null) {
                out.add(clazz(item.getString("clazzId") != null ? item.getString("clazzId") : item.getString("Id"),
                        item.getString("title"), item.getString("Id"), null));
            }
        } else {
            out.add(clazz(p.getString("clazzId") != null ? p.getString("clazzId") : p.getString("classGradeId"),
                    p.getString("classGradeName"), p.getString("classGradeId"), null));
        }
        return out;
    }

    private static JSONObject clazz(String clazzId, String name, String classGradeId, String courseId) {
        JSONObject c = new JSONObject(true);
        c.put("clazzId", clazzId);
        c.put("clazzName", name);
        c.put("classGradeId", classGradeId);
        c.put("CourseID", courseId);
        return c;
    }

    // ================================================================ cart

    private Object cartCount(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", 0);
        }
        int n = 0;
        for (JSONObject c : mine("carts", user.getString("Id"))) {
            if (cartView(c) != null) {
                n++;
            }
        }
        return CatalogApi.ok(n);
    }

    private Object cartList(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", new JSONArray());
        }
        List<JSONObject> carts = mine("carts", user.getString("Id"));
        carts.sort(Comparator.comparing((JSONObject c) -> String.valueOf(c.getString("CreatedTime"))).reversed());
        JSONArray data = new JSONArray();
        for (JSONObject c : carts) {
            JSONObject v = cartView(c);
            if (v != null) {
                data.add(v);
            }
        }
        return CatalogApi.ok(data);
    }

    private Object cartAdd(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        String uid = user.getString("Id");
        List<String> ids = split(req.param("productId"));
        String type = req.param("type", "").trim();
        List<String> courseIds = new ArrayList<>(new LinkedHashSet<>(split(req.param("count"))));
        if (ids.isEmpty()) {
            return CatalogApi.fail("请选择课程", null);
        }
        // Work out every entry first; nothing is added unless all are valid.
        List<JSONObject> wanted = new ArrayList<>();
        for (String id : ids) {
            JSONObject entry = new JSONObject(true);
            JSONObject p = CatalogApi.product(store, id);
            if (p != null) {
                entry.put("classGradeId", id);
                int ptype = p.getIntValue("type");
                if (ptype == 1) {
                    String rtId = type.isEmpty() ? p.getString("roomTypeId") : type;
                    JSONObject rt = CatalogApi.roomType(p, rtId);
                    if (rt == null) {
                        return CatalogApi.fail("该班型不存在", null);
                    }
                    if (CatalogApi.sellPrice(p, rt) <= 0) {
                        return CatalogApi.fail("免费课程无需购买", null);
                    }
                    entry.put("roomTypeId", rtId);
                } else if (ptype == 2) {
                    JSONObject college = CatalogApi.college(store, id, type);
                    if (college == null) {
                        return CatalogApi.fail("请选择报考院校", null);
                    }
                    if (courseIds.isEmpty()) {
                        return CatalogApi.fail("请至少选择一门课程", null);
                    }
                    for (String cid : courseIds) {
                        if (CatalogApi.course(college, cid) == null) {
                            return CatalogApi.fail("所选课程不在该院校的开课范围内", null);
                        }
                    }
                    entry.put("schoolId", type);
                    entry.put("courseIds", new JSONArray(new ArrayList<>(courseIds)));
                } else {
                    return CatalogApi.fail("请选择班级", null);
                }
            } else {
                JSONObject owner = CatalogApi.productOfItem(store, id);
                if (owner == null) {
                    return CatalogApi.fail("课程不存在或已下架", null);
                }
                entry.put("classGradeId", owner.getString("classGradeId"));
                entry.put("itemId", id);
            }
            // Leave out what the user already bought.
            JSONArray clazzes = clazzesOf(entry);
            if (entry.containsKey("courseIds")) {
                JSONArray keep = new JSONArray();
                for (Object o : clazzes) {
                    JSONObject c = (JSONObject) o;
                    if (CatalogApi.boughtClass(store, uid, c.getString("clazzId")) == null) {
                        keep.add(c.getString("CourseID"));
                    }
                }
                if (keep.isEmpty()) {
                    return CatalogApi.fail("您已购买过所选课程", null);
                }
                entry.put("courseIds", keep);
            } else if (!clazzes.isEmpty()
                    && CatalogApi.boughtClass(store, uid, clazzes.getJSONObject(0).getString("clazzId")) != null) {
                return CatalogApi.fail("您已购买过该课程", null);
            }
            wanted.add(entry);
        }
        List<String> cartIds = new ArrayList<>();
        synchronized (store) {
            for (JSONObject entry : wanted) {
                JSONObject same = null;
                for (JSONObject c : mine("carts", uid)) {
                    if (eq(c, entry, "classGradeId") && eq(c, entry, "itemId") && eq(c, entry, "roomTypeId")
                            && eq(c, entry, "schoolId")) {
                        same = c;
                    }
                }
                if (same != null) {
                    // Already in the cart: a major gets the newly chosen courses added to it.
                    if (entry.containsKey("courseIds")) {
                        Set<String> merged = new LinkedHashSet<>(strings(same.getJSONArray("courseIds")));
                        merged.addAll(strings(entry.getJSONArray("courseIds")));
                        same.put("courseIds", new JSONArray(new ArrayList<>(merged)));
                    }
                    same.put("CreatedTime", CatalogApi.now());
                    cartIds.add(same.getString("Id"));
                } else {
                    entry.put("Id", store.newId());
                    entry.put("userId", uid);
                    entry.put("CreatedTime", CatalogApi.now());
                    store.list("carts").add(entry);
                    cartIds.add(entry.getString("Id"));
                }
            }
        }
        Map<String, Object> r = AccountApi.reply(true, "加入购物车成功");
        r.put("Data", String.join(",", cartIds));
        return r;
    }

    private static boolean eq(JSONObject a, JSONObject b, String field) {
        String x = a.getString(field);
        String y = b.getString(field);
        return x == null ? y == null : x.equals(y);
    }

    private Object cartDelete(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        String uid = user.getString("Id");
        JSONArray data = req.json == null ? null : req.json.getJSONArray("Data");
        if (data == null || data.isEmpty()) {
            return CatalogApi.fail("请选择要删除的课程", null);
        }
        int removed = 0;
        synchronized (store) {
            for (Object o : data) {
                JSONObject d = (JSONObject) o;
                JSONObject cart = store.find("carts", "Id", d.getString("OrderCartId"));
                if (cart == null || !uid.equals(cart.getString("userId"))) {
                    continue;
                }
                List<String> some = strings(d.get("CourseList"));
                JSONArray courses = cart.getJSONArray("courseIds");
                if (!some.isEmpty() && courses != null) {
                    JSONArray keep = new JSONArray();
                    for (String c : strings(courses)) {
                        if (!some.contains(c)) {
                            keep.add(c);
                        }
                    }
                    if (!keep.isEmpty()) {
                        cart.put("courseIds", keep);
                        removed++;
                        continue;
                    }
                }
                store.list("carts").remove(cart);
                removed++;
            }
        }
        if (removed == 0) {
            return CatalogApi.fail("购物车中没有这些课程", null);
        }
        return AccountApi.reply(true, "删除成功");
    }

    // ================================================================ order preview and creation

    /** The caller's cart entries named by lstOrderCart, or null when one is missing or not theirs. */
    private List<JSONObject> cartsOf(StandInServer.Request req, String uid) {
        List<String> ids = strings(req.json == null ? null : req.json.get("lstOrderCart"));
        if (ids.isEmpty()) {
            return null;
        }
        List<JSONObject> carts = new ArrayList<>();
        for (String id : new LinkedHashSet<>(ids)) {
            JSONObject c = store.find("carts", "Id", id);
            if (c == null || !uid.equals(c.getString("userId")) || cartView(c) == null) {
                return null;
            }
            carts.add(c);
        }
        return carts;
    }

    private Object preCommit(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        String uid = user.getString("Id");
        List<JSONObject> carts = cartsOf(req, uid);
        if (carts == null) {
            return CatalogApi.fail("购物车中的商品已失效，请重新选择", null);
        }
        double total = 0;
        JSONArray items = new JSONArray();
        for (JSONObject c : carts) {
            JSONObject v = cartView(c);
            total += v.getDoubleValue("Price");
            items.add(v);
        }
        total = money(total);
        JSONArray coupons = new JSONArray();
        for (JSONObject c : mine("coupons", uid)) {
            if (usableCoupon(c, uid) && couponOff(c, total) > 0) {
                coupons.add(couponView(c));
            }
        }
        double cardTotal = 0;
        for (JSONObject c : usableCards(uid)) {
            cardTotal += c.getDoubleValue("Balance");
        }
        JSONObject data = new JSONObject(true);
        data.put("PayTotal", total);
        data.put("Balance", money(user.getDoubleValue("Balance")));
        data.put("LearnCardBalance", money(cardTotal));
        data.put("lstCouponRet", coupons);
        data.put("lstOrderCartRet", items);
        return CatalogApi.ok(data);
    }

    private Map<String, Object> orderReply(JSONObject order, String msg) {
        Map<String, Object> r = AccountApi.reply(true, msg);
        JSONObject data = new JSONObject(true);
        data.put("OrderId", order.getString("Id"));
        data.put("OrderNo", order.getString("OrderNo"));
        data.put("OrderState", order.getIntValue("State"));
        data.put("NeedPay", order.getDoubleValue("NeedPay"));
        r.put("Data", data);
        return r;
    }

    private Object createOrder(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        String uid = user.getString("Id");
        List<String> cartIds = strings(req.json == null ? null : req.json.get("lstOrderCart"));
        double cardPay = money(req.json == null ? 0 : req.json.getDoubleValue("discountLearnCard"));
        double balancePay = money(req.json == null ? 0 : req.json.getDoubleValue("discountBalance"));
        String couponId = req.json == null ? null : req.json.getString("couponId");
        String phone = req.param("phone", "").trim();
        synchronized (store) {
            JSONObject repeat = repeatedOrder(uid, cartIds);
            if (repeat != null) {
                return orderReply(repeat, "订单已提交");
            }
            List<JSONObject> carts = cartsOf(req, uid);
            if (carts == null) {
                return CatalogApi.fail("购物车中的商品已失效，请重新选择", null);
            }
            if (!phone.matches("1\\d{10}")) {
                return CatalogApi.fail("请填写正确的手机号", null);
            }
            if (cardPay < 0 || balancePay < 0) {
                return CatalogApi.fail("抵扣金额不正确", null);
            }
            // Price the order from the catalogue.
            double total = 0;
            JSONArray items = new JSONArray();
            Map<String, JSONObject> gifts = new LinkedHashMap<>();
            for (JSONObject c : carts) {
                JSONObject v = cartView(c);
                JSONArray clazzes = clazzesOf(c);
                for (Object o : clazzes) {
                    if (CatalogApi.boughtClass(store, uid, ((JSONObject) o).getString("clazzId")) != null) {
                        return CatalogApi.fail("您已购买过" + ((JSONObject) o).getString("clazzName"), null);
                    }
                }
                JSONObject item = new JSONObject(true);
                item.put("cartId", c.getString("Id"));
                item.put("classGradeId", c.getString("classGradeId"));
                item.put("itemId", c.getString("itemId"));
                item.put("roomTypeId", c.getString("roomTypeId"));
                item.put("schoolId", c.getString("schoolId"));
                item.put("productType", CatalogApi.product(store, c.getString("classGradeId")).getIntValue("type"));
                item.put("ClassName", v.getString("ClassName"));
                item.put("Price", v.getDoubleValue("Price"));
                item.put("OldPriceName", v.getString("OldPriceName"));
                item.put("courses", v.getJSONArray("lstCourse"));
                item.put("clazzes", clazzes);
                items.add(item);
                total += v.getDoubleValue("Price");
                for (Object g : v.getJSONArray("GiftProductsList")) {
                    gifts.put(((JSONObject) g).getString("Title"), (JSONObject) g);
                }
            }
            total = money(total);
            // The coupon.
            JSONObject coupon = null;
            double couponPay = 0;
            if (couponId != null && !couponId.isEmpty()) {
                coupon = store.find("coupons", "Id", couponId);
                if (coupon == null || !usableCoupon(coupon, uid)) {
                    return CatalogApi.fail("优惠券不可用", null);
                }
                couponPay = couponOff(coupon, total);
                if (couponPay <= 0) {
                    return CatalogApi.fail("订单金额未满" + WalletApi.plain(coupon.getDoubleValue("FullMoney")) + "元，不能使用该优惠券", null);
                }
            }
            double due = money(total - couponPay);
            // Learning cards and balance.
            List<JSONObject> cards = usableCards(uid);
            double cardTotal = 0;
            for (JSONObject c : cards) {
                cardTotal += c.getDoubleValue("Balance");
            }
            if (cardPay > money(cardTotal) + CENT) {
                return CatalogApi.fail("学习卡余额不足", null);
            }
            if (balancePay > money(user.getDoubleValue("Balance")) + CENT) {
                return CatalogApi.fail("账户余额不足", null);
            }
            if (cardPay + balancePay > due + CENT) {
                return CatalogApi.fail("抵扣金额超过应付金额", null);
            }
            // All checks passed: take the deductions.
            JSONObject order = new JSONObject(true);
            String id = store.newId();
            order.put("Id", id);
            order.put("OrderNo", "LH" + LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + id.substring(Math.max(0, id.length() - 4)));
            order.put("userId", uid);
            order.put("State", 1);
            order.put("TotalPrice", total);
            order.put("CouponPay", couponPay);
            order.put("CardPay", cardPay);
            order.put("BalancePay", balancePay);
            order.put("NeedPay", money(Math.max(0, due - cardPay - balancePay)));
            order.put("couponId", coupon == null ? null : coupon.getString("Id"));
            order.put("items", items);
            order.put("GiftProductsList", new JSONArray(new ArrayList<>(gifts.values())));
            order.put("Phone", phone);
            order.put("CreatedTime", CatalogApi.now());
            order.put("PayDeadline", LocalDateTime.now().plusHours(ORDER_VALID_HOURS).format(CatalogApi.TIME));
            order.put("cartIds", new JSONArray(new ArrayList<>(cartIds)));
            if (coupon != null) {
                coupon.put("State", 2);
                coupon.put("UsedOrderId", id);
                coupon.put("UseTime", CatalogApi.now());
            }
            JSONArray deductions = new JSONArray();
            double left = cardPay;
            for (JSONObject c : cards) {
                if (left <= CENT) {
                    break;
                }
                double take = money(Math.min(left, c.getDoubleValue("Balance")));
                c.put("Balance", money(c.getDoubleValue("Balance") - take));
                left = money(left - take);
                JSONObject d = new JSONObject(true);
                d.put("cardId", c.getString("Id"));
                d.put("CardNo", c.getString("CardNo"));
                d.put("amount", take);
                deductions.add(d);
            }
            order.put("cardDeductions", deductions);
            if (balancePay > 0) {
                user.put("Balance", money(user.getDoubleValue("Balance") - balancePay));
                balanceRecord(uid, "订单" + order.getString("OrderNo") + "余额支付", -balancePay);
            }
            store.list("orders").add(order);
            for (JSONObject c : carts) {
                store.list("carts").remove(c);
            }
            if (order.getDoubleValue("NeedPay") <= CENT) {
                order.put("PayPatternName", payName(couponPay, cardPay, balancePay));
                payNow(order);
                return orderReply(order, "支付成功");
            }
            return orderReply(order, "订单提交成功");
        }
    }

    /** The order this user made from exactly these carts a moment ago (a retried CreateOrder), or null. */
    private JSONObject repeatedOrder(String uid, List<String> cartIds) {
        if (cartIds.isEmpty()) {
            return null;
        }
        Set<String> wanted = new LinkedHashSet<>(cartIds);
        LocalDateTime since = LocalDateTime.now().minusSeconds(REPEAT_WINDOW_SECONDS);
        for (JSONObject o : mine("orders", uid)) {
            if (o.getJSONArray("cartIds") != null && wanted.equals(new LinkedHashSet<>(strings(o.getJSONArray("cartIds"))))
                    && LocalDateTime.parse(o.getString("CreatedTime"), CatalogApi.TIME).isAfter(since)) {
                return o;
            }
        }
        return null;
    }

    private static String payName(double coupon, double card, double balance) {
        List<String> parts = new ArrayList<>();
        if (coupon > 0) {
            parts.add("优惠券");
        }
        if (card > 0) {
            parts.add("学习卡");
        }
        if (balance > 0) {
            parts.add("账户余额");
        }
        return parts.isEmpty() ? "免支付" : String.join("+", parts);
    }

    private void balanceRecord(String userId, String remark, double amount) {
        JSONObject r = new JSONObject(true);
        r.put("Id", store.newId());
        r.put("userId", userId);
        r.put("Remark", remark);
        r.put("TradeTime", CatalogApi.now());
        r.put("Amount", money(amount));
        store.list("balanceRecords").add(r);
    }

    /** Turns an order paid and gives its classes. Caller holds the store lock. */
    private void payNow(JSONObject order) {
        if (order.getString("PayPatternName") == null) {
            order.put("PayPatternName", order.getDoubleValue("NeedPay") > CENT ? "在线支付" : "免支付");
        }
        order.put("State", 2);
        order.put("PaidTime", CatalogApi.now());
        grantClasses(order);
    }

    /** Puts an order's classes into its buyer's myClasses (a trial of the same class becomes a bought class). */
    private void grantClasses(JSONObject order) {
        String uid = order.getString("userId");
        JSONArray items = order.getJSONArray("items");
        if (items == null) {
            return;
        }
        for (Object io : items) {
            JSONObject item = (JSONObject) io;
            JSONObject product = CatalogApi.product(store, item.getString("classGradeId"));
            LocalDate expire = CatalogApi.expiryOf(product);
            JSONArray clazzes = item.getJSONArray("clazzes");
            if (clazzes == null) {
                continue;
            }
            for (Object co : clazzes) {
                JSONObject c = (JSONObject) co;
                String clazzId = c.getString("clazzId");
                JSONObject existing = null;
                for (Object o : store.list("myClasses")) {
                    JSONObject mc = (JSONObject) o;
                    if (uid.equals(mc.getString("userId")) && clazzId.equals(mc.getString("clazzId"))) {
                        existing = mc;
                    }
                }
                if (existing != null && !CatalogApi.isTrial(existing)
                        && (existing.getLongValue("expireTimestamp") == 0
                        || existing.getLongValue("expireTimestamp") > System.currentTimeMillis())) {
                    continue;
                }
                JSONObject fresh = CatalogApi.newClassEntry(store, uid, clazzId, c.getString("clazzName"),
                        c.getString("classGradeId"), c.getString("CourseID"), CatalogApi.AUTH_BOUGHT, expire);
                fresh.put("orderId", order.getString("Id"));
                if (existing != null) {
                    // Keep the entry (and its Id / study progress) but make it a bought class in force.
                    for (String f : new String[]{"authSourceType", "source", "expireTime", "expireTimestamp", "orderId", "status"}) {
                        existing.put(f, fresh.get(f));
                    }
                } else {
                    store.list("myClasses").add(fresh);
                }
            }
        }
    }

    /** An unpaid order past its PayDeadline expires (State -2) and gives its deductions back. Caller holds the lock. */
    private void expireIfDue(JSONObject order) {
        if (order.getIntValue("State") == 1 && order.getString("PayDeadline") != null
                && LocalDateTime.parse(order.getString("PayDeadline"), CatalogApi.TIME).isBefore(LocalDateTime.now())) {
            order.put("State", -2);
            restoreDeductions(order, "过期");
        }
    }

    private void restoreDeductions(JSONObject order, String why) {
        String uid = order.getString("userId");
        if (order.getString("couponId") != null) {
            JSONObject coupon = store.find("coupons", "Id", order.getString("couponId"));
            if (coupon != null && order.getString("Id").equals(coupon.getString("UsedOrderId"))) {
                coupon.put("State", 0);
                coupon.remove("UsedOrderId");
                coupon.remove("UseTime");
            }
        }
        JSONArray deductions = order.getJSONArray("cardDeductions");
        if (deductions != null) {
            for (Object o : deductions) {
                JSONObject d = (JSONObject) o;
                JSONObject card = store.find("learnCards", "Id", d.getString("cardId"));
                if (card != null) {
                    card.put("Balance", money(card.getDoubleValue("Balance") + d.getDoubleValue("amount")));
                }
            }
            order.put("cardDeductions", new JSONArray());
        }
        double balancePay = order.getDoubleValue("BalancePay");
        if (balancePay > 0) {
            JSONObject user = store.find("users", "Id", uid);
            if (user != null) {
                user.put("Balance", money(user.getDoubleValue("Balance") + balancePay));
                balanceRecord(uid, "订单" + order.getString("OrderNo") + why + "退回余额", balancePay);
            }
        }
        order.put("RestoredTime", CatalogApi.now());
    }

    // ================================================================ orders

    /** The caller's order named by the request's orderId (Id or OrderNo); expires it if due. */
    private JSONObject myOrder(JSONObject user, String orderId) {
        synchronized (store) {
            JSONObject order = findOrder(orderId);
            if (order == null || !user.getString("Id").equals(order.getString("userId"))) {
                return null;
            }
            expireIfDue(order);
            return order;
        }
    }

    private static String stateName(int state) {
        switch (state) {
            case 1: return "待支付";
            case 2: return "已支付";
            case -1: return "已取消";
            case -2: return "已过期";
            case -3: return "已退款";
            default: return "未知";
        }
    }

    private Object orderDetail(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        JSONObject order = myOrder(user, req.param("orderId"));
        if (order == null) {
            return CatalogApi.fail("订单不存在", null);
        }
        JSONObject d = new JSONObject(true);
        d.put("Id", order.getString("Id"));
        d.put("id", order.getString("Id"));
        d.put("OrderNo", order.getString("OrderNo"));
        d.put("orderNo", order.getString("OrderNo"));
        d.put("State", order.getIntValue("State"));
        d.put("StateName", stateName(order.getIntValue("State")));
        d.put("TotalPrice", money(order.getDoubleValue("TotalPrice")));
        d.put("NeedPay", money(order.getDoubleValue("NeedPay")));
        d.put("CouponPay", money(order.getDoubleValue("CouponPay")));
        d.put("CardPay", money(order.getDoubleValue("CardPay")));
        d.put("BalancePay", money(order.getDoubleValue("BalancePay")));
        d.put("PayPatternName", order.getString("PayPatternName"));
        d.put("Phone", order.getString("Phone"));
        d.put("CreatedTime", order.getString("CreatedTime"));
        // ValidTime: the minutes an order may wait for payment after it is made (the screen says so).
        d.put("ValidTime", order.getString("PayDeadline") == null || order.getString("CreatedTime") == null
                ? String.valueOf(ORDER_VALID_HOURS * 60)
                : String.valueOf(java.time.Duration.between(LocalDateTime.parse(order.getString("CreatedTime"), CatalogApi.TIME),
                LocalDateTime.parse(order.getString("PayDeadline"), CatalogApi.TIME)).toMinutes()));
        d.put("PayDeadline", order.getString("PayDeadline"));
        d.put("PaidTime", order.getString("PaidTime"));
        d.put("GiftProductsList", order.getJSONArray("GiftProductsList") == null ? new JSONArray() : order.getJSONArray("GiftProductsList"));
        JSONArray items = new JSONArray();
        if (order.getJSONArray("items") != null) {
            for (Object o : order.getJSONArray("items")) {
                JSONObject it = (JSONObject) o;
                JSONObject v = new JSONObject(true);
                v.put("ClassName", it.getString("ClassName"));
                v.put("Price", money(it.getDoubleValue("Price")));
                JSONArray names = new JSONArray();
                if (it.getJSONArray("courses") != null) {
                    for (Object c : it.getJSONArray("courses")) {
                        names.add(((JSONObject) c).getString("CourseName"));
                    }
                } else if (it.getJSONArray("CourseName") != null) {
                    names.addAll(it.getJSONArray("CourseName"));
                }
                v.put("CourseName", names);
                items.add(v);
            }
        }
        d.put("lstOrderItems", items);
        return CatalogApi.ok(d);
    }

    private Object orderList(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", new JSONArray());
        }
        String state = req.param("state", req.param("State", ""));
        List<JSONObject> orders;
        synchronized (store) {
            orders = mine("orders", user.getString("Id"));
            orders.forEach(this::expireIfDue);
        }
        orders.removeIf(o -> !state.isEmpty() && !state.equals(o.getString("State")));
        // Newest first; ids of one second are ordered by their length, then text (so 100010 follows 100009).
        orders.sort(Comparator.comparing((JSONObject o) -> o.getString("CreatedTime") != null ? o.getString("CreatedTime")
                : String.valueOf(o.getString("PaidTime")))
                .thenComparing(o -> o.getString("Id").length()).thenComparing(o -> o.getString("Id")).reversed());
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject o : orders) {
            JSONObject v = new JSONObject(true);
            v.put("Id", o.getString("Id"));
            v.put("id", o.getString("Id"));
            v.put("OrderNo", o.getString("OrderNo"));
            v.put("State", o.getIntValue("State"));
            v.put("CreatedTime", o.getString("CreatedTime"));
            v.put("TotalPriceName", CatalogApi.yuan(o.getDoubleValue("TotalPrice")));
            v.put("NeedPay", money(o.getDoubleValue("NeedPay")));
            v.put("PayPatternName", o.getString("PayPatternName"));
            views.add(v);
        }
        int limit = req.intParam("limit", req.intParam("pageSize", 10));
        int page = req.intParam("page", req.intParam("pageIndex", 1));
        Map<String, Object> r = CatalogApi.ok(CatalogApi.page(views, page, limit));
        r.put("TotalCount", views.size());
        return r;
    }

    private Object cancelOrder(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        synchronized (store) {
            JSONObject order = myOrder(user, req.param("orderId"));
            if (order == null) {
                return CatalogApi.fail("订单不存在", null);
            }
            int state = order.getIntValue("State");
            if (state != 1) {
                return CatalogApi.fail(state == 2 ? "订单已支付，不能取消" : "订单" + stateName(state) + "，不能取消", null);
            }
            order.put("State", -1);
            order.put("CancelTime", CatalogApi.now());
            restoreDeductions(order, "取消");
        }
        return AccountApi.reply(true, "订单已取消");
    }

    // ================================================================ payment

    private List<JSONObject> paySettings() {
        List<JSONObject> out = new ArrayList<>();
        synchronized (store) {
            for (Object o : store.list("paySettings")) {
                JSONObject p = (JSONObject) o;
                if (!Boolean.FALSE.equals(p.getBoolean("enabled"))) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    /** The caller's unpaid order for a payment step, or a refusal reply. */
    private Object payable(JSONObject user, String orderId) {
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        JSONObject order = myOrder(user, orderId);
        if (order == null) {
            return CatalogApi.fail("订单不存在", null);
        }
        if (order.getIntValue("State") != 1) {
            return CatalogApi.fail("订单" + stateName(order.getIntValue("State")) + "，无需支付", null);
        }
        return order;
    }

    private Object payPatterns(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return CatalogApi.fail("请先登录", null);
        }
        String orderId = req.param("orderId", "");
        if (!orderId.isEmpty()) {
            Object order = payable(user, orderId);
            if (!(order instanceof JSONObject)) {
                return order;
            }
        }
        JSONArray list = new JSONArray();
        for (JSONObject p : paySettings()) {
            JSONObject v = new JSONObject(true);
            v.put("id", p.getIntValue("id"));
            v.put("payPattern", p.getString("payPattern"));
            v.put("payPatternName", p.getString("payPatternName"));
            list.add(v);
        }
        Map<String, Object> r = AccountApi.reply(true, "");
        r.put("paySetting", list);
        return r;
    }

    private Object changePayType(StandInServer.Request req) {
        Object o = payable(req.user(), req.param("_orderId", ""));
        if (!(o instanceof JSONObject)) {
            return o;
        }
        JSONObject order = (JSONObject) o;
        JSONObject setting = null;
        for (JSONObject p : paySettings()) {
            if (String.valueOf(p.getIntValue("id")).equals(req.param("_paySettingId", ""))) {
                setting = p;
            }
        }
        if (setting == null) {
            return CatalogApi.fail("不支持该支付方式", null);
        }
        synchronized (store) {
            order.put("PaySettingId", setting.getIntValue("id"));
            order.put("PayPattern", setting.getString("payPattern"));
            order.put("PayPatternName", setting.getString("payPatternName"));
        }
        return AccountApi.reply(true, "支付方式已修改");
    }

    private JSONObject setting(String pattern) {
        for (JSONObject p : paySettings()) {
            if (pattern.equals(p.getString("payPattern"))) {
                return p;
            }
        }
        return null;
    }

    /** Records a payment request on the order and makes it the order's pay method. */
    private void notePayRequest(JSONObject order, String pattern, String ref) {
        synchronized (store) {
            JSONObject setting = setting(pattern);
            order.put("PayPattern", pattern);
            if (setting != null) {
                order.put("PaySettingId", setting.getIntValue("id"));
                order.put("PayPatternName", setting.getString("payPatternName"));
            }
            JSONArray requests = order.getJSONArray("payRequests");
            if (requests == null) {
                requests = new JSONArray();
                order.put("payRequests", requests);
            }
            JSONObject r = new JSONObject(true);
            r.put("pattern", pattern);
            r.put("ref", ref);
            r.put("amount", order.getDoubleValue("NeedPay"));
            r.put("time", CatalogApi.now());
            requests.add(r);
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object weChatPay(StandInServer.Request req) {
        Object o = payable(req.user(), req.param("orderId", ""));
        if (!(o instanceof JSONObject)) {
            return o;
        }
        JSONObject order = (JSONObject) o;
        if (setting("weixin") == null) {
            return CatalogApi.fail("暂不支持微信支付", null);
        }
        // The prepay id is made here from an MD5 of the order Id and the current nanosecond time.
        // In WeChat Pay's app flow the prepay_id comes back from WeChat's own unified-order call,
        // so WeChat never issued this id.
        String prepayId = "wx" + md5(order.getString("Id") + ":" + System.nanoTime()).substring(0, 28);
        Map<String, String> f = new TreeMap<>();
        f.put("appid", "wx0000000000000000");
        f.put("partnerid", "1900000109");
        f.put("prepayid", prepayId);
        f.put("noncestr", md5(prepayId).substring(0, 16));
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        f.put("package", "Sign=WXPay");
        StringBuilder plain = new StringBuilder();
        f.forEach((k, v) -> plain.append(k).append('=').append(v).append('&'));
        // Follows WeChat Pay's v2 app signing: sorted key=value pairs joined by '&', then key=...,
        // then MD5 uppercased. It uses a fixed key written in code rather than a merchant's API
        // key, and the appid and partnerid above are fixed too.
        String sign = md5(plain.append("key=standin-merchant-key").toString()).toUpperCase();
        notePayRequest(order, "weixin", prepayId);
        JSONObject data = new JSONObject(true);
        data.put("appid", f.get("appid"));
        data.put("partnerid", f.get("partnerid"));
        data.put("prepayid", prepayId);
        data.put("noncestr", f.get("noncestr"));
        data.put("timestamp", f.get("timestamp"));
        data.put("pkg", f.get("package"));
        data.put("sign", sign);
        return CatalogApi.ok(data);
    }

    private Object aliPay(StandInServer.Request req) {
        Object o = payable(req.user(), req.param("orderId", ""));
        if (!(o instanceof JSONObject)) {
            return o;
        }
        JSONObject order = (JSONObject) o;
        if (setting("alipay") == null) {
            return CatalogApi.fail("暂不支持支付宝支付", null);
        }
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", order.getString("OrderNo"));
        biz.put("total_amount", fmt2(order.getDoubleValue("NeedPay")));
        biz.put("subject", "课程订单" + order.getString("OrderNo"));
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        int hbfq = req.intParam("hbfqNum", 0);
        if (hbfq > 0) {
            biz.put("hb_fq_num", String.valueOf(hbfq));
        }
        Map<String, String> f = new TreeMap<>();
        f.put("app_id", "2021000000000000");
        f.put("biz_content", biz.toJSONString());
        f.put("charset", "utf-8");
        f.put("method", "alipay.trade.app.pay");
        f.put("notify_url", "https://api.learnhub.example/Payment/Alipay/Notify");
        // Declares RSA2, but the sign built below is not an RSA signature. Alipay reads RSA2 as
        // SHA256withRSA made with the app's private key.
        f.put("sign_type", "RSA2");
        f.put("timestamp", CatalogApi.now());
        f.put("version", "1.0");
        StringBuilder s = new StringBuilder();
        f.forEach((k, v) -> s.append(s.length() == 0 ? "" : "&").append(k).append('=')
                .append(java.net.URLEncoder.encode(v, StandardCharsets.UTF_8)));
        // The sign is Base64 of an MD5 hex string, taken over the URL-encoded field string with a
        // fixed key appended. Alipay signs the sorted fields with their raw, unencoded values
        // using RSA, so Alipay's servers would not accept this sign.
        String sign = java.util.Base64.getEncoder().encodeToString(
                md5(s + "standin-alipay-key").getBytes(StandardCharsets.UTF_8));
        s.append("&sign=").append(java.net.URLEncoder.encode(sign, StandardCharsets.UTF_8));
        notePayRequest(order, "alipay", order.getString("OrderNo"));
        // Hands back the whole signed order string as Data. Nothing is sent to Alipay, and the
        // order stays unpaid until its deductions cover it or markPaid is called.
        return CatalogApi.ok(s.toString());
    }
}
