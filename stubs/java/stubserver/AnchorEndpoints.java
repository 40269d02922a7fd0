// Part of the stand-in for the app's API server (see ApiServer): its endpoints of one area, answered
// from the server's in-memory state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Endpoints of the anchor application: the audit (/account/anchorsubmitaudit keeps the application
 * and sets the user's audit state, ApiServer.User.auditType/auditReason) and uploads: where a file
 * goes (/universal/queryuploadinfo), the signature of a KS3 request (/universal/getauthinfo), and the
 * KS3 storage itself under /ks3/: a signed PUT /ks3/bucket/key keeps the bytes, GET serves them.
 */
public final class AnchorEndpoints {
    /** Error numbers the app tells apart (AnchorAuthorityPresenter). */
    static final int ERR_AGENT = 1290, ERR_CAPTCHA = 1150, ERR_IDCARD_USED = 5008, ERR_PHONE_USED = 5009,
            ERR_SUBMITTED = 1430, ERR_FORM = 1160;
    static final String BUCKET = "ddlive";

    /** What each server's review makes of a complete application: {type, reason}; default waiting. */
    private static final Map<ApiServer, Object[]> reviews = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<ApiServer.User, JsonObject> applications =
            Collections.synchronizedMap(new WeakHashMap<>());

    private AnchorEndpoints() {
    }

    /** The review's answer to every complete application from now on (2 waiting, 3 passed, ...). */
    public static void reviewWith(ApiServer server, int type, String reason) {
        reviews.put(server, new Object[]{type, reason});
    }

    /** The application the user has sent so far (the steps merged), or null. */
    public static JsonObject application(ApiServer.User user) {
        return applications.get(user);
    }

    static void install(ApiServer server) {
        byte[] secret = new byte[20];
        new SecureRandom().nextBytes(secret);
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        AtomicInteger nextKey = new AtomicInteger(1);

        server.route("/account/anchorsubmitaudit", c -> submitAudit(server, c, files));
        server.route("/universal/queryuploadinfo", c -> {
            ApiServer.User u = server.signedIn(c);
            int type = c.body.has("UploadType") ? c.body.get("UploadType").getAsInt() : 0;
            String key = type + "/" + u.openId + "/" + nextKey.getAndIncrement() + ".jpg";
            JsonObject r = new JsonObject();
            r.addProperty("BucketName", BUCKET);
            r.addProperty("ObjectKey", key);
            r.addProperty("Ks3Domain", server.baseUrl().replaceFirst("^http://", "") + "/ks3");
            r.addProperty("DownloadUrl", server.baseUrl() + "/ks3/" + BUCKET + "/" + key);
            return r;
        });
        server.route("/universal/getauthinfo", c -> {
            server.signedIn(c);
            JsonObject r = new JsonObject();
            r.addProperty("Signature", sign(secret, ApiServer.str(c.body, "HttpMethod"),
                    ApiServer.str(c.body, "ContentMd5"), ApiServer.str(c.body, "ContentType"),
                    ApiServer.str(c.body, "Date"), ApiServer.str(c.body, "Resource")));
            r.addProperty("Date", ApiServer.str(c.body, "Date"));
            return r;
        });
        server.routeRaw("/ks3/", ex -> storage(ex, secret, files));
    }

    /**
     * Step 1 name, phone, captcha, agent; 2 ID number and its three photos; 3 life photos, which
     * completes it; 0 the one-form application (name, phone, ID number, one photo) at once.
     */
    private static JsonObject submitAudit(ApiServer server, ApiServer.Call c, Map<String, byte[]> files)
            throws ApiServer.ApiError {
        ApiServer.User u = server.signedIn(c);
        JsonObject form = c.body;
        int step = form.has("Step") ? form.get("Step").getAsInt() : 0;
        if (u.auditType == 2 || u.auditType == 3 || u.auditType == 7) {
            throw new ApiServer.ApiError(ERR_SUBMITTED, "already submitted");
        }
        JsonObject app = applications.get(u);
        if (step == 0 || step == 1) {
            need(form, "TureName", "Phone");
            int agent = form.has("AgentId") ? form.get("AgentId").getAsInt() : 0;
            if (agent != 0 && server.user(agent) == null) throw new ApiServer.ApiError(ERR_AGENT, "");
            if (usedByOther(u, "Phone", ApiServer.str(form, "Phone"))) throw new ApiServer.ApiError(ERR_PHONE_USED, "");
            if (step == 1 && !server.captchas.remove(ApiServer.str(form, "Phone"), ApiServer.str(form, "Captcha"))) {
                throw new ApiServer.ApiError(ERR_CAPTCHA, "");
            }
            app = new JsonObject();
        } else if (app == null || !app.has("Step") || app.get("Step").getAsInt() != step - 1) {
            throw new ApiServer.ApiError(ERR_FORM, "请按步骤提交");
        }
        if (step == 0 || step == 2) {
            need(form, "AnchorIDCard", "Url");
            if (step == 2) need(form, "IdCardReverseUrl", "IdCardWithHandUrl");
            for (String photo : new String[]{"Url", "IdCardReverseUrl", "IdCardWithHandUrl"}) {
                if (form.has(photo) && !stored(server, files, ApiServer.str(form, photo))) {
                    throw new ApiServer.ApiError(ERR_FORM, "照片未上传");
                }
            }
            if (usedByOther(u, "AnchorIDCard", ApiServer.str(form, "AnchorIDCard"))) {
                throw new ApiServer.ApiError(ERR_IDCARD_USED, "");
            }
        }
        if (step == 3) {
            JsonArray photos = ApiServer.array(form, "LifePhotoUrl");
            if (photos.size() == 0) throw new ApiServer.ApiError(ERR_FORM, "请上传生活照");
            for (JsonElement p : photos) {
                if (!stored(server, files, p.getAsString())) throw new ApiServer.ApiError(ERR_FORM, "照片未上传");
            }
        }
        for (Map.Entry<String, JsonElement> e : form.entrySet()) app.add(e.getKey(), e.getValue());
        applications.put(u, app);
        if (step == 0 || step == 3) {
            Object[] review = reviews.getOrDefault(server, new Object[]{2, ""});
            u.auditType = (Integer) review[0];
            u.auditReason = (String) review[1];
        }
        JsonObject r = new JsonObject();
        r.addProperty("Type", u.auditType);
        r.addProperty("Reason", u.auditReason);
        return r;
    }

    private static void need(JsonObject form, String... keys) throws ApiServer.ApiError {
        for (String key : keys) {
            if (ApiServer.str(form, key).trim().isEmpty()) throw new ApiServer.ApiError(ERR_FORM, key + " missing");
        }
    }

    private static boolean usedByOther(ApiServer.User u, String key, String value) {
        synchronized (applications) {
            for (Map.Entry<ApiServer.User, JsonObject> e : applications.entrySet()) {
                if (e.getKey() != u && value.equals(ApiServer.str(e.getValue(), key))) return true;
            }
        }
        return false;
    }

    /** Whether the URL is a file this server's storage holds. */
    private static boolean stored(ApiServer server, Map<String, byte[]> files, String url) {
        String prefix = server.baseUrl() + "/ks3";
        return url.startsWith(prefix) && files.containsKey(url.substring(prefix.length()));
    }

    private static String sign(byte[] secret, String method, String md5, String type, String date, String resource) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            String text = method + "\n" + md5 + "\n" + type + "\n" + date + "\n" + resource;
            return "KSS ddlive:" + Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** KS3 storage: PUT keeps the bytes when the Authorization header signs the request; GET serves them. */
    private static void storage(HttpExchange ex, byte[] secret, Map<String, byte[]> files) throws IOException {
        String resource = ex.getRequestURI().getPath().substring("/ks3".length());
        byte[] in = ApiServer.readAll(ex.getRequestBody());
        int status;
        byte[] out = new byte[0];
        if ("PUT".equals(ex.getRequestMethod())) {
            // The Content-MD5 slot is always signed as empty here and the request's Content-MD5
            // header is ignored, so a PUT whose signature covers a real MD5, as KS3 signs it, gets
            // 403 in this stub; the stored bytes are never checked against a digest either.
            String expected = sign(secret, "PUT", "", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")),
                    String.valueOf(ex.getRequestHeaders().getFirst("Date")), resource);
            if (expected.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                files.put(resource, in);
                status = 200;
            } else {
                status = 403;
            }
        } else if (files.containsKey(resource)) {
            out = files.get(resource);
            status = 200;
            // The type is always image/jpeg in this stub, whereas KS3 answers with the
            // Content-Type the object was uploaded with.
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
        } else {
            status = 404;
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
