/*
 * The stand-in backend's accounts (see StandInServer): password, SMS-code and third-party login, registration,
 * password reset and change, security phone binding and change, the user's profile, logout.
 * An SMS code is made per phone and purpose and printed, as an SMS gateway would deliver it.
 */
package stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi implements StandInServer.Api {
    /** The last SMS code sent to each phone. */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Step-1 tickets of a phone change: ticket -> user id. */
    private final Map<String, String> phoneChangeTickets = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        // The seed gives passwords in plain text; the server keeps only their hashes.
        for (Object o : store.list("users")) {
            JSONObject user = (JSONObject) o;
            if (user.containsKey("password")) {
                user.put("passwordHash", hash((String) user.remove("password")));
            }
        }
        s.post("/BaseUser/Login/GetValidityCode2", this::sendSms);
        s.post("/BaseUser/Login/Login", this::login);
        s.post("/BaseUser/Login/PhoneLogin", this::phoneLogin);
        s.post("/BaseUser/Login/RegisterUser", this::registerUser);
        s.post("/BaseUser/Login/ResetPassWord", this::resetPassword);
        s.get("/Coupon/Coupon/GetRegisterCoupon", this::registerCoupons);
        s.post("/cas/client/{platform}/get_tgt", this::quickLogin);
        s.post("/cas/client/{platform}/bind", this::bindThirdParty);
        s.get("/BaseUser/BaseUser/GetUserInfo", this::userInfo);
        s.any("/cas/client/logout", this::logout);
        s.post("/BaseUser/BaseUser/ChangePassWord", this::changePassword);
        s.get("/cas/web/phone/bind/save/json", this::bindPhone);
        s.get("/cas/web/phone/bind/verify/original/json", this::checkOldPhone);
        s.get("/cas/web/phone/bind/edit/json", this::rebindPhone);
    }

    /** The SMS code last sent to a phone (what the phone's owner would read), or null. */
    public String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    static Map<String, Object> reply(boolean success, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("Success", success);
        r.put("success", success);
        r.put("Msg", msg);
        r.put("errMsg", success ? null : msg);
        return r;
    }

    static String hash(String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(("learnhub:" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Object sendSms(StandInServer.Request req) {
        String phone = req.param("phone", "");
        if (!phone.matches("1\\d{10}")) {
            return reply(false, "手机号格式不正确");
        }
        boolean registered = store.find("users", "Mobile", phone) != null;
        String type = req.param("type", "");
        if ("0".equals(type) && registered) {
            return reply(false, "该手机号已被注册");
        }
        if ("1".equals(type) && !registered) {
            return reply(false, "该手机号尚未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
        return reply(true, "验证码已发送");
    }

    /** Checks and uses up the SMS code of a phone. */
    private boolean takeSmsCode(String phone, String code) {
        return code != null && !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private Map<String, Object> tokenReply(JSONObject user) {
        Map<String, Object> r = reply(true, "登录成功");
        Map<String, Object> data = new HashMap<>();
        data.put("UserToken", store.login(user.getString("Id")));
        data.put("Id", user.getString("Id"));
        r.put("Data", data);
        r.put("ErrorCode", 0);
        return r;
    }

    private Object login(StandInServer.Request req) {
        String name = req.param("userName", "");
        JSONObject user = store.find("users", "UserName", name);
        if (user == null) {
            user = store.find("users", "Mobile", name);
        }
        if (user == null || !hash(req.param("password", "")).equals(user.getString("passwordHash"))) {
            return reply(false, "用户名或密码错误");
        }
        return tokenReply(user);
    }

    private Object phoneLogin(StandInServer.Request req) {
        String phone = req.param("phone", "");
        JSONObject user = store.find("users", "Mobile", phone);
        if (!takeSmsCode(phone, req.param("captcha"))) {
            return reply(false, "验证码错误");
        }
        if (user == null) {
            return reply(false, "该手机号尚未注册");
        }
        return tokenReply(user);
    }

    private JSONObject newUser(String userName, String phone, String password) {
        JSONObject user = new JSONObject(true);
        user.put("Id", store.newId());
        user.put("UserName", userName);
        user.put("NickName", userName);
        user.put("Mobile", phone);
        user.put("passwordHash", password == null ? null : hash(password));
        user.put("Balance", 0);
        user.put("Sex", 0);
        synchronized (store) {
            store.list("users").add(user);
        }
        return user;
    }

    private Object registerUser(StandInServer.Request req) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        if (store.find("users", "Mobile", phone) != null) {
            return reply(false, "该手机号已被注册");
        }
        if (password.length() < 6) {
            return reply(false, "密码至少6位");
        }
        if (!takeSmsCode(phone, req.param("captcha"))) {
            return reply(false, "验证码错误");
        }
        JSONObject user = newUser(phone, phone, password);
        // New users get the gift coupons: ErrorCode 1088 tells the app to fetch them.
        JSONArray gifts = store.list("newUserCoupons");
        for (Object o : gifts) {
            JSONObject coupon = ((JSONObject) o).clone();
            coupon.put("Id", store.newId());
            coupon.put("userId", user.getString("Id"));
            coupon.put("State", 0);
            synchronized (store) {
                store.list("coupons").add(coupon);
            }
        }
        Map<String, Object> r = tokenReply(user);
        r.put("Msg", "注册成功");
        r.put("ErrorCode", gifts.isEmpty() ? 0 : 1088);
        return r;
    }

    private Object registerCoupons(StandInServer.Request req) {
        JSONObject user = store.userByToken(req.param("userToken"));
        String userId = user == null ? null : user.getString("Id");
        JSONArray mine = new JSONArray();
        for (Object o : store.list("coupons")) {
            JSONObject c = (JSONObject) o;
            if (userId != null && userId.equals(c.getString("userId")) && c.containsKey("gift")) {
                mine.add(WalletApi.discountView(c));
            }
        }
        Map<String, Object> r = reply(userId != null, userId != null ? "" : "请先登录");
        r.put("Data", mine);
        return r;
    }

    private Object resetPassword(StandInServer.Request req) {
        String phone = req.param("phone", "");
        String password = req.param("password", "");
        JSONObject user = store.find("users", "Mobile", phone);
        if (!password.equals(req.param("repassword", ""))) {
            return reply(false, "两次输入的密码不一致");
        }
        if (password.length() < 6) {
            return reply(false, "密码至少6位");
        }
        if (!takeSmsCode(phone, req.param("captcha"))) {
            return reply(false, "验证码错误");
        }
        if (user == null) {
            return reply(false, "该手机号尚未注册");
        }
        user.put("passwordHash", hash(password));
        return reply(true, "密码已重置");
    }

    private Object quickLogin(StandInServer.Request req) {
        String key = req.pathParam("platform") + ":" + req.param("openid", "");
        JSONObject user = null;
        for (Object o : store.list("users")) {
            JSONArray ids = ((JSONObject) o).getJSONArray("openIds");
            if (ids != null && ids.contains(key)) {
                user = (JSONObject) o;
            }
        }
        if (user == null) {
            Map<String, Object> r = reply(false, "该账号尚未绑定");
            r.put("ErrorCode", 403);
            return r;
        }
        return tokenReply(user);
    }

    private Object bindThirdParty(StandInServer.Request req) {
        String openid = req.param("openid", "");
        if (openid.isEmpty()) {
            return reply(false, "授权信息无效");
        }
        JSONObject user;
        String userid = req.param("userid");
        if (userid != null && !userid.isEmpty()) {
            user = store.find("users", "UserName", userid);
            if (user == null) {
                user = store.find("users", "Mobile", userid);
            }
            if (user == null || !hash(req.param("password", "")).equals(user.getString("passwordHash"))) {
                return reply(false, "用户名或密码错误");
            }
        } else {
            user = newUser(req.pathParam("platform") + "_" + store.newId(), null, null);
        }
        JSONArray ids = user.getJSONArray("openIds");
        if (ids == null) {
            ids = new JSONArray();
            user.put("openIds", ids);
        }
        ids.add(req.pathParam("platform") + ":" + openid);
        return tokenReply(user);
    }

    private Object userInfo(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return reply(false, "请先登录");
        }
        Map<String, Object> r = reply(true, "");
        JSONObject data = new JSONObject(true);
        for (String f : new String[]{"Id", "UserName", "NickName", "RealName", "HeadImage", "Email", "Mobile",
                "location", "Occupation", "Description", "Birthday", "Sex"}) {
            data.put(f, user.get(f));
        }
        data.put("id", user.getString("Id"));
        data.put("UserToken", req.header("UserToken"));
        r.put("Data", data);
        // the CAS session cookie the live chat sends (LiveChatModel reads it for https://api.example/live)
        req.exchange.getResponseHeaders().add("Set-Cookie", "authorization=" + req.header("UserToken") + "; Path=/");
        return r;
    }

    private Object logout(StandInServer.Request req) {
        store.logout(req.param("tgt"));
        return reply(true, "");
    }

    private Object changePassword(StandInServer.Request req) {
        JSONObject user = req.user();
        if (user == null) {
            return reply(false, "请先登录");
        }
        String newPw = req.param("newPW", "");
        if (!hash(req.param("oldPW", "")).equals(user.getString("passwordHash"))) {
            return reply(false, "原密码错误");
        }
        if (!newPw.equals(req.param("confirmPW", ""))) {
            return reply(false, "两次输入的密码不一致");
        }
        if (newPw.length() < 6) {
            return reply(false, "密码至少6位");
        }
        user.put("passwordHash", hash(newPw));
        return reply(true, "密码修改成功");
    }

    private Object bindPhone(StandInServer.Request req) {
        JSONObject user = store.userByToken(req.param("tgt"));
        String phone = req.param("phone", "");
        if (user == null) {
            return reply(false, "请先登录");
        }
        if (store.find("users", "Mobile", phone) != null) {
            return reply(false, "该手机号已被绑定");
        }
        if (!takeSmsCode(phone, req.param("phoneCaptcha"))) {
            return reply(false, "验证码错误");
        }
        user.put("Mobile", phone);
        return reply(true, "绑定成功");
    }

    private Object checkOldPhone(StandInServer.Request req) {
        JSONObject user = req.user();
        String phone = req.param("phone", "");
        if (user == null) {
            return reply(false, "请先登录");
        }
        if (!phone.equals(user.getString("Mobile"))) {
            return reply(false, "原手机号不正确");
        }
        if (!takeSmsCode(phone, req.param("phoneCaptcha"))) {
            return reply(false, "验证码错误");
        }
        String ticket = store.newId() + Integer.toHexString(random.nextInt());
        phoneChangeTickets.put(ticket, user.getString("Id"));
        Map<String, Object> r = reply(true, "");
        r.put("verifyCode", ticket);
        return r;
    }

    private Object rebindPhone(StandInServer.Request req) {
        JSONObject user = req.user();
        String phone = req.param("phone", "");
        if (user == null) {
            return reply(false, "请先登录");
        }
        if (!user.getString("Id").equals(phoneChangeTickets.get(req.param("verifyCode", "")))) {
            return reply(false, "请先验证原手机号");
        }
        if (store.find("users", "Mobile", phone) != null) {
            return reply(false, "该手机号已被绑定");
        }
        if (!takeSmsCode(phone, req.param("phoneCaptcha"))) {
            return reply(false, "验证码错误");
        }
        phoneChangeTickets.remove(req.param("verifyCode"));
        user.put("Mobile", phone);
        return reply(true, "修改成功");
    }
}
