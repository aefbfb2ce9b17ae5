package stubserver;

import com.google.gson.JsonObject;

/**
 * Log-in session: /v1/user/login checks the stored password (or a verification code the
 * back end sent, kept in the object "verification_codes" by account) and starts the session;
 * /v1/public/logout ends it; /v1/user/index/info answers the logged-in user.
 */
class SessionEndpoints {

    static void register(StubServer server) {
        server.onPublic("/v1/user/login", call -> login(call));
        server.onPublic("/v1/public/logout", call -> {
            call.endSession();
            return null;
        });
        server.on("/v1/user/index/info", call -> userView(call.user()));
    }

    private static Object login(ApiCall call) throws ApiError {
        String unionid = call.param("unionid");
        String account = call.param("account");
        JsonObject user;
        if (account == null && unionid != null) {
            user = call.store().find("users", "unionid", unionid);
            if (user == null) {
                throw new ApiError(110003, "微信账号未绑定");
            }
        } else {
            user = call.store().find("users", "account", call.require("account"));
            if (user == null) {
                throw new ApiError(110003, "用户不存在");
            }
            String password = call.param("password");
            String verifyCode = call.param("verifyCode");
            if (password != null) {
                if (!Passwords.matches(text(user, "password"), password)) {
                    throw new ApiError(110004, "账号或密码错误");
                }
            } else if (verifyCode != null) {
                JsonObject codes = call.store().object("verification_codes");
                if (!codes.has(account) || !verifyCode.equals(codes.get(account).getAsString())) {
                    throw new ApiError(100005, "验证码错误");
                }
                codes.remove(account);
            } else {
                throw new ApiError(110004, "账号或密码错误");
            }
        }
        call.startSession(user.get("userID").getAsLong());
        return userView(user);
    }

    /**
     * The user as the app sees it (LoginJsonBean): the stored record without its password.
     */
    static JsonObject userView(JsonObject user) {
        if (user == null) {
            return null;
        }
        JsonObject view = user.deepCopy();
        view.remove("password");
        return view;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
