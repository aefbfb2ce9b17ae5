/*
 * Registration seeds the store, then mounts the handlers: change_tel and checkhouse through
 * server.on, the others through onPublic. The handlers share single-use slots in the store, so
 * calls must come in order. A captcha issued by captcha() replaces the previous one, is drawn by
 * captchaImage and is consumed by sendCode. sendCode stores a code and its send time; useCode
 * consumes that code in checkCode, changePassword and wxBind. checkCode marks the mobile verified,
 * and useVerified consumes that mark in registerAccount or changeTel. Each handler reads and
 * changes these slots under the store's lock.
 */
package stubserver;

import static stubserver.Store.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Log-in, register and password endpoints (the log-in log-out session itself is SessionEndpoints).
 *
 * State in the store:
 * - "users": accounts; a password the app set is kept as the digest it sent (Passwords.fromDigest).
 * - "verification_codes": the SMS code last sent to each mobile (object mobile -> code), read and
 *   used up by /v1/user/login (SessionEndpoints), /v1/public/verification/check, /v1/user/password
 *   and /v1/user/account/wxbind. The stand-in sends no SMS: it prints the code and keeps it here.
 * - "verification_sent": when the last code was sent to each mobile (a second one within 60 s is
 *   refused with 100017, as the app's captcha screen expects).
 * - "verified_mobiles": mobiles whose code /v1/public/verification/check accepted, each usable once
 *   by /v1/user/register or /v1/user/Change/change_tel.
 * - "captcha": the picture captcha last issued (id, code); /v1/public/captcha/image?id= draws its
 *   code as a PNG; /v1/public/verification/get with a captcha checks it.
 * - "house_records": houses the property company holds for a phone number (UserHouseBean fields
 *   plus "mobile"), seeded from stubs/server/login-seed.json; /v1/user/register/checkhouse
 *   answers those of the logged-in user's phone not yet in "bindings" (user_id, room_id).
 */
class LoginEndpoints {

    static final String SEED = "stubs/server/login-seed.json";
    static final long RESEND_MS = 60 * 1000;
    private static final SecureRandom random = new SecureRandom();

    static void register(StubServer server) {
        seed(server.store());
        server.onPublic("/v1/user/register/checkaccount", call -> checkAccount(call));
        server.onPublic("/v1/public/captcha", call -> captcha(call));
        server.onPublic("/v1/public/captcha/image", call -> captchaImage(call));
        server.onPublic("/v1/public/verification/get", call -> sendCode(call));
        server.onPublic("/v1/public/verification/check", call -> checkCode(call));
        server.onPublic("/v1/user/register", call -> registerAccount(call));
        server.onPublic("/v1/user/password", call -> changePassword(call));
        server.onPublic("/v1/user/account/wxbind", call -> wxBind(call));
        server.on("/v1/user/Change/change_tel", call -> changeTel(call));
        server.on("/v1/user/register/checkhouse", call -> checkHouse(call));
    }

    /**
     * Adds the items of the data file the store lacks: users by account, house records by mobile
     * and room (the house endpoints seed more of them).
     */
    private static void seed(Store store) {
        store.seed(SEED, data -> {
            store.addNew(data, "users", "account");
            store.addNew(data, "house_records", "mobile", "room_id");
        });
    }

    /** AccountBindStatusBean: status 1 registered, 0 not. */
    private static Object checkAccount(ApiCall call) throws ApiError {
        String account = mobile(call, "account");
        JsonObject o = new JsonObject();
        o.addProperty("status", call.store().find("users", "account", account) == null ? 0 : 1);
        return o;
    }

    /** CaptchaBean: a new four-character picture captcha. */
    private static Object captcha(ApiCall call) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject captcha = call.store().object("captcha");
        synchronized (call.store()) {
            captcha.addProperty("id", id);
            captcha.addProperty("code", code.toString());
        }
        JsonObject o = new JsonObject();
        o.addProperty("image_url", call.server().baseUrl() + "/v1/public/captcha/image?id=" + id);
        return o;
    }

    /** The picture of the captcha last issued (by its id): its code drawn as a PNG. */
    private static Object captchaImage(ApiCall call) throws ApiError {
        String code;
        synchronized (call.store()) {
            JsonObject captcha = call.store().object("captcha");
            if (!call.require("id").equals(text(captcha, "id"))) {
                throw new ApiError(100006, "图形验证码已失效");
            }
            code = text(captcha, "code");
        }
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        g.drawString(code, 12, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Answer.file(new UploadedFile("image", "captcha.png", "image/png", png.toByteArray()));
    }

    /**
     * Sends (keeps) a four-digit code for the mobile. type register / modify_phone needs a mobile no
     * account has (110005), login / password one that has (110003); a captcha, when sent, must be
     * the one last issued; a second code within 60 s is refused (100017).
     */
    private static Object sendCode(ApiCall call) throws ApiError {
        String mobile = mobile(call, "mobile");
        String type = call.param("type");
        Store store = call.store();
        synchronized (store) {
            boolean registered = store.find("users", "account", mobile) != null;
            if (("register".equals(type) || "modify_phone".equals(type)) && registered) {
                throw new ApiError(110005, "该用户已存在");
            }
            if (("login".equals(type) || "password".equals(type)) && !registered) {
                throw new ApiError(110003, "用户不存在");
            }
            String captcha = call.param("captcha");
            if (captcha != null) {
                JsonObject issued = store.object("captcha");
                if (!issued.has("code") || !issued.get("code").getAsString().equalsIgnoreCase(captcha)) {
                    throw new ApiError(100006, "图形验证码错误");
                }
                issued.remove("code");
                issued.remove("id");
            }
            JsonObject sent = store.object("verification_sent");
            long now = System.currentTimeMillis();
            if (sent.has(mobile) && now - sent.get(mobile).getAsLong() < RESEND_MS) {
                throw new ApiError(100017, "验证码发送过于频繁，请稍后再试");
            }
            String code = String.format("%04d", random.nextInt(10000));
            store.object("verification_codes").addProperty(mobile, code);
            sent.addProperty(mobile, now);
            System.out.println("stub server: SMS code for " + mobile + " (" + type + "): " + code);
        }
        return "";
    }

    /** Checks and uses up the mobile's code; the mobile then counts as verified once. */
    private static Object checkCode(ApiCall call) throws ApiError {
        String mobile = mobile(call, "mobile");
        synchronized (call.store()) {
            useCode(call, mobile, call.require("verifyCode"));
            call.store().object("verified_mobiles").addProperty(mobile, System.currentTimeMillis());
        }
        return "";
    }

    /** A new account for a verified mobile, password kept as the digest the app sends. */
    private static Object registerAccount(ApiCall call) throws ApiError {
        String account = mobile(call, "account");
        String password = call.require("password");
        Store store = call.store();
        synchronized (store) {
            if (store.find("users", "account", account) != null) {
                throw new ApiError(110005, "该用户已存在");
            }
            useVerified(call, account);
            JsonObject user = newUser(store, account);
            user.addProperty("password", Passwords.fromDigest(password));
            store.list("users").add(user);
        }
        return "";
    }

    /**
     * New password for the account, proven either by an SMS code (forgotten password) or by the
     * old password of the logged-in account.
     */
    private static Object changePassword(ApiCall call) throws ApiError {
        String account = call.require("account");
        String password = call.require("password");
        Store store = call.store();
        synchronized (store) {
            JsonObject user = store.find("users", "account", account);
            if (user == null) {
                throw new ApiError(110003, "用户不存在");
            }
            String verifyCode = call.param("verifyCode");
            String oldPassword = call.param("oldPassword");
            if (verifyCode != null) {
                useCode(call, account, verifyCode);
            } else {
                Long me = call.userId();
                if (me == null || me != user.get("userID").getAsLong()) {
                    throw new ApiError(110008, "请先登录");
                }
                String stored = user.has("password") && !user.get("password").isJsonNull()
                        ? user.get("password").getAsString() : null;
                if (!Passwords.matches(stored, oldPassword)) {
                    throw new ApiError(110004, "原密码错误");
                }
            }
            user.addProperty("password", Passwords.fromDigest(password));
        }
        return "";
    }

    /**
     * Ties a WeChat account (unionid) to the phone proven by its code: to the phone's account, or to
     * a new one made for it. The app then logs in by unionid.
     */
    private static Object wxBind(ApiCall call) throws ApiError {
        String account = mobile(call, "account");
        String unionid = call.require("unionid");
        Store store = call.store();
        synchronized (store) {
            useCode(call, account, call.require("verifyCode"));
            JsonObject other = store.find("users", "unionid", unionid);
            if (other != null && !account.equals(other.get("account").getAsString())) {
                throw new ApiError(110005, "该微信已绑定其他手机号");
            }
            JsonObject user = store.find("users", "account", account);
            if (user == null) {
                user = newUser(store, account);
                store.list("users").add(user);
            }
            user.addProperty("unionid", unionid);
            if (call.param("nickname") != null) {
                user.addProperty("nickname", call.param("nickname"));
            }
            if (call.param("avatar") != null) {
                user.addProperty("userPhoto", call.param("avatar"));
            }
        }
        return "";
    }

    /** The logged-in account moves to a new, verified mobile nobody else has. */
    private static Object changeTel(ApiCall call) throws ApiError {
        String tel = mobile(call, "tel");
        Store store = call.store();
        synchronized (store) {
            if (store.find("users", "account", tel) != null) {
                throw new ApiError(110005, "该手机号已注册");
            }
            useVerified(call, tel);
            call.user().addProperty("account", tel);
        }
        return "";
    }

    /** List of UserHouseBean: houses held for the user's phone and not yet bound by the user. */
    private static Object checkHouse(ApiCall call) {
        JsonObject user = call.user();
        String account = user.get("account").getAsString();
        long userId = user.get("userID").getAsLong();
        List<JsonObject> found = new ArrayList<>();
        Store store = call.store();
        synchronized (store) {
            for (JsonElement e : store.list("house_records")) {
                JsonObject house = e.getAsJsonObject();
                if (!account.equals(text(house, "mobile"))) {
                    continue;
                }
                boolean bound = false;
                for (JsonElement b : store.list("bindings")) {
                    JsonObject binding = b.getAsJsonObject();
                    if (String.valueOf(userId).equals(text(binding, "user_id"))
                            && text(house, "room_id") != null
                            && text(house, "room_id").equals(text(binding, "room_id"))) {
                        bound = true;
                    }
                }
                if (!bound) {
                    JsonObject view = house.deepCopy();
                    view.remove("mobile");
                    found.add(view);
                }
            }
        }
        return found;
    }

    private static JsonObject newUser(Store store, String account) {
        JsonObject user = new JsonObject();
        long id = store.nextId("users", "userID");
        user.addProperty("userID", id);
        user.addProperty("account", account);
        user.addProperty("nickname", "用户" + account.substring(account.length() - 4));
        user.addProperty("truename", "");
        user.addProperty("sex", "0");
        user.addProperty("userPhoto", "");
        user.addProperty("villageAddress", "");
        user.addProperty("hxpassword", UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        user.addProperty("user_invitecode", "INV" + id);
        user.addProperty("lingling_id", "");
        return user;
    }

    /** The mobile param: eleven digits starting with 1, else 100001. */
    private static String mobile(ApiCall call, String name) throws ApiError {
        String mobile = call.require(name).trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(100001, "手机号格式错误");
        }
        return mobile;
    }

    /** The code last sent to the mobile must be the one given (100005); it is then used up. */
    private static void useCode(ApiCall call, String mobile, String code) throws ApiError {
        JsonObject codes = call.store().object("verification_codes");
        if (!codes.has(mobile) || !codes.get(mobile).getAsString().equals(code.trim())) {
            throw new ApiError(100005, "验证码错误");
        }
        codes.remove(mobile);
    }

    /** The mobile must have passed /v1/public/verification/check (100005); it is then used up. */
    private static void useVerified(ApiCall call, String mobile) throws ApiError {
        JsonObject verified = call.store().object("verified_mobiles");
        if (!verified.has(mobile)) {
            throw new ApiError(100005, "验证码错误");
        }
        verified.remove(mobile);
    }
}
