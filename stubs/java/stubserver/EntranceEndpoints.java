// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Endpoints of sign-in: log in, captcha, register, get back the password, third-party login. A
 * registered phone logs in with its password and nothing else; a captcha is issued per phone
 * (kept in ApiServer.captchas, where the SMS would carry it) and checked once; a third-party id
 * (channel + uuid) maps to one user. A user without a name has not completed the profile yet:
 * log-ins answer AccountStat 2 until /account/setuserattr has stored one.
 * Error numbers are the ones the app's BaseResponse names.
 */
final class EntranceEndpoints {
    static final int ERR_CONTENT = 1000, ERR_NOT_REGISTERED = 1030, ERR_PASSWORD = 1040,
            ERR_REGISTERED = 1060, ERR_CAPTCHA = 1150, ERR_NO_ACCOUNT = 1240;
    /** The key the app signs /account/thirdpartylogin with (ThirdPartyLoginReq). */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final SecureRandom RANDOM = new SecureRandom();

    private EntranceEndpoints() {
    }

    static void install(ApiServer server) {
        Map<String, Integer> thirdParty = new ConcurrentHashMap<>();
        server.route("/account/userlogin", c -> {
            ApiServer.User u = byPhone(server, ApiServer.str(c.body, "Phone"));
            if (u == null) throw new ApiServer.ApiError(ERR_NOT_REGISTERED, "该手机号未注册");
            if (!u.password.equals(ApiServer.str(c.body, "Password"))) {
                throw new ApiServer.ApiError(ERR_PASSWORD, "登录密码错误");
            }
            return session(server, u);
        });
        server.route("/account/sendrecaptcha", c -> {
            String phone = ApiServer.str(c.body, "Phone");
            if (phone.isEmpty()) throw new ApiServer.ApiError(ERR_CONTENT, "手机号不能为空");
            int type = c.body.has("Type") ? c.body.get("Type").getAsInt() : 0;
            boolean known = byPhone(server, phone) != null;
            if (type == 1 && known) throw new ApiServer.ApiError(ERR_REGISTERED, "该手机号已注册");
            if (type == 2 && !known) throw new ApiServer.ApiError(ERR_NO_ACCOUNT, "该账号不存在");
            // Six digits without a leading zero: the app sends the code through Integer.parseInt.
            server.captchas.put(phone, String.valueOf(100000 + RANDOM.nextInt(900000)));
            return new JsonObject();
        });
        server.route("/account/userregister", c -> {
            String phone = ApiServer.str(c.body, "Phone");
            String password = ApiServer.str(c.body, "Password");
            if (password.isEmpty()) throw new ApiServer.ApiError(ERR_CONTENT, "密码不能为空");
            synchronized (server) {
                if (byPhone(server, phone) != null) throw new ApiServer.ApiError(ERR_REGISTERED, "该手机号已注册");
                useCaptcha(server, phone, ApiServer.str(c.body, "Captcha"));
                ApiServer.User u = server.createUser(phone, password, "");
                u.attrs.remove(ApiServer.ATTR_NAME);
                return session(server, u);
            }
        });
        server.route("/account/findpassword", c -> {
            String phone = ApiServer.str(c.body, "Phone");
            String password = ApiServer.str(c.body, "NewPassword");
            ApiServer.User u = byPhone(server, phone);
            if (u == null) throw new ApiServer.ApiError(ERR_NO_ACCOUNT, "该账号不存在");
            if (password.isEmpty()) throw new ApiServer.ApiError(ERR_CONTENT, "密码不能为空");
            useCaptcha(server, phone, ApiServer.str(c.body, "Captcha"));
            u.password = password;
            return session(server, u);
        });
        server.route("/account/thirdpartylogin", c -> {
            String[] signed = {"QuDaoId", "BusinessId", "Uuid", "NickName", "Url", "Sex", "CurTime", "UnionId"};
            List<String> values = new ArrayList<>();
            for (String key : signed) {
                JsonElement v = c.body.get(key);
                values.add(v == null || v.isJsonNull() ? "null" : v.getAsString());
            }
            if (!hmacSha1(String.join(",", values)).equals(ApiServer.str(c.body, "Sign"))) {
                throw new ApiServer.ApiError(ERR_CONTENT, "签名错误");
            }
            String uuid = ApiServer.str(c.body, "Uuid");
            if (uuid.isEmpty()) throw new ApiServer.ApiError(ERR_CONTENT, "Uuid needed");
            String key = ApiServer.str(c.body, "QuDaoId") + ":" + uuid;
            synchronized (thirdParty) {
                Integer openId = thirdParty.get(key);
                ApiServer.User u = openId == null ? null : server.user(openId);
                if (u == null) {
                    // No phone and no password of its own: this user signs in through the platform.
                    u = server.createUser("", UUID.randomUUID().toString(), "");
                    u.attrs.remove(ApiServer.ATTR_NAME);
                    thirdParty.put(key, u.openId);
                }
                return session(server, u);
            }
        });
    }

    private static ApiServer.User byPhone(ApiServer server, String phone) {
        if (phone.isEmpty()) return null;
        for (ApiServer.User u : server.users()) {
            if (u.phone.equals(phone)) return u;
        }
        return null;
    }

    /** Checks the code sent to the phone; a code serves once. */
    private static void useCaptcha(ApiServer server, String phone, String captcha) throws ApiServer.ApiError {
        if (captcha.isEmpty() || !server.captchas.remove(phone, captcha)) {
            throw new ApiServer.ApiError(ERR_CAPTCHA, "验证码不正确");
        }
    }

    private static JsonObject session(ApiServer server, ApiServer.User u) {
        JsonObject r = new JsonObject();
        r.addProperty("AccountStat", u.attrs.containsKey(ApiServer.ATTR_NAME) ? 1 : 2);
        r.addProperty("UserKey", server.issueCookie(u));
        r.addProperty("OpenId", u.openId);
        r.addProperty("IsOfficial", false);
        return r;
    }

    private static String hmacSha1(String text) throws ApiServer.ApiError {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new ApiServer.ApiError(ERR_CONTENT, e.toString());
        }
    }
}
