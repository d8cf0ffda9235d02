package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garvotor.epassbase.api.EpassBaseSDK;
import com.garvotor.epassbase.bean.BaseObserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

/**
 * Stand-in for the auth server, a sign-in service that can't be had here; not a rebuild of it.
 * JDK HttpServer on 127.0.0.1 (a free port), fastjson, an RSA key pair of its own and the users in
 * users.json beside it. It answers sendSMS, doauth and commonAuth, in plain JSON or, when the body
 * is EncrypteData, encrypted: the request with its public key, the answer with its private key.
 * SMS codes are printed and kept for smsCodeSentTo instead of being sent. Tests and the example
 * start it in-process.
 */
public class AuthServer {
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private final HttpServer server;
    private final KeyPair keyPair;
    private final List<JSONObject> users;
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger requests = new AtomicInteger();
    // phone -> last code sent; session -> user; user id -> bound device
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();

    public AuthServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
        try (InputStream in = AuthServer.class.getResourceAsStream("users.json")) {
            users = JSON.parseArray(new String(readAll(in), StandardCharsets.UTF_8), JSONObject.class);
        }
        for (JSONObject user : users) {
            if (user.containsKey("device")) {
                devices.put(user.getString("userId"), user.getString("device"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/epass-api/api/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String publicKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPublic().getEncoded());
    }

    public String smsCodeSentTo(String phone) {
        return smsCodes.get(phone);
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        boolean encrypted = body.size() == 1 && body.containsKey("content");
        byte[] out;
        try {
            if (encrypted) {
                byte[] plain = EpassBaseSDK.rsa(Cipher.DECRYPT_MODE, keyPair.getPrivate(), Base64.getDecoder().decode(body.getString("content")));
                body = JSON.parseObject(new String(plain, StandardCharsets.UTF_8));
            }
            String path = exchange.getRequestURI().getPath();
            JSONObject answer = path.endsWith("/login/sendSMS") ? sendSms(body.getString("phone"))
                    : path.endsWith("/auth/doauth") ? doAuth(body) : commonAuth(body);
            out = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
            if (encrypted) {
                String content = Base64.getEncoder().encodeToString(EpassBaseSDK.rsa(Cipher.ENCRYPT_MODE, keyPair.getPrivate(), out));
                out = new JSONObject().fluentPut("content", content).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private JSONObject sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[auth server stand-in] SMS code for " + phone + ": " + code);
        return reply(BaseObserver.SUCCESS_CODE, "发送成功", null);
    }

    private JSONObject doAuth(JSONObject body) throws GeneralSecurityException {
        String type = body.getString("authType");
        String session = body.getString("session");
        JSONObject params = body.getJSONObject("params");
        String userId = userIdOf(params);
        boolean bySession = userId == null && sessions.containsKey(String.valueOf(session));
        JSONObject user = userId != null ? find("userId", userId)
                : bySession ? sessions.get(session)
                : isEmpty(session) && "face".equals(type) ? find("faceCode", params.getString("faceCode")) : null;
        if (user == null) {
            return userId == null && !isEmpty(session) ? reply("session.invalid", "Session无效", null)
                    : reply("user.not.exist", "用户不存在", null);
        }
        if ("sms".equals(type) && isEmpty(params.getString("smsCode"))) {
            sendSms(user.getString("phone"));
            return reply(BaseObserver.SUCCESS_CODE, "验证码已发送", new JSONObject().fluentPut("epsessionId", bySession ? session : newSession(user)));
        }
        if (!factorOk(user, type, params)) {
            return reply("auth.fail", "认证失败", null);
        }
        String id = user.getString("userId");
        String device = body.getString("deviceId");
        String bound = devices.get(id);
        if (bound != null && !bound.equals(device) && !"3".equals(body.getString("devBind")) && !bySession) {
            JSONObject data = new JSONObject().fluentPut("epsessionId", newSession(user)).fluentPut("devBindExpectAuthType", "sms");
            return reply("not.common.device.need.check", "非常用设备，需要验证", data);
        }
        if (bound == null || "3".equals(body.getString("devBind"))) {
            devices.put(id, device);
        }
        return reply(BaseObserver.SUCCESS_CODE, "认证成功", new JSONObject().fluentPut("jwt", jwt(id))
                .fluentPut("optkey", otpKey()).fluentPut("authedList", type));
    }

    private JSONObject commonAuth(JSONObject body) {
        JSONObject params = body.getJSONObject("params");
        JSONObject user = find("userId", userIdOf(params));
        if (user == null) {
            return reply("user.not.exist", "用户不存在", null);
        }
        return factorOk(user, body.getString("authType"), params) ? reply(BaseObserver.SUCCESS_CODE, "认证成功", null)
                : reply("auth.fail", "认证失败", null);
    }

    /**
     * pwd, gesture, face and voice compare the secret with the user's; sms takes the last code sent
     * to the user's phone once; fr was checked by the device; qr needs some content.
     */
    private boolean factorOk(JSONObject user, String type, JSONObject params) {
        switch (type) {
            case "pwd":
                return user.getString("password").equals(params.getString("password"));
            case "gesture":
                return user.getString("gesture").equals(params.getString("gesture"));
            case "face":
                return user.getString("faceCode").equals(params.getString("faceCode"));
            case "voice":
                return user.getString("voiceCode").equals(params.getString("voiceCode"));
            case "sms":
                return params.getString("smsCode").equals(smsCodes.remove(user.getString("phone")));
            case "fr":
                return true;
            case "qr":
                return !isEmpty(params.getString("cont"));
            default:
                return false;
        }
    }

    private String userIdOf(JSONObject params) {
        JSONObject userInfo = params.getJSONObject("userInfo");
        if (userInfo != null) {
            return userInfo.getString("userId");
        }
        return params.containsKey("userId") ? params.getString("userId") : params.getString("userName");
    }

    private JSONObject find(String key, String value) {
        return users.stream().filter(u -> value != null && value.equals(u.getString(key))).findFirst().orElse(null);
    }

    private String newSession(JSONObject user) {
        String session = "EP:" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user);
        return session;
    }

    private String jwt(String userId) throws GeneralSecurityException {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String head = encoder.encodeToString("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = encoder.encodeToString(new JSONObject().fluentPut("userid", userId)
                .fluentPut("iat", System.currentTimeMillis() / 1000).toJSONString().getBytes(StandardCharsets.UTF_8));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keyPair.getPrivate());
        signature.update((head + "." + payload).getBytes(StandardCharsets.UTF_8));
        return head + "." + payload + "." + encoder.encodeToString(signature.sign());
    }

    /**
     * A fresh OTP key: 32 base32 characters, 160 random bits
     */
    private String otpKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            key.append(BASE32.charAt(random.nextInt(32)));
        }
        return key.toString();
    }

    private static JSONObject reply(String code, String message, Object data) {
        return new JSONObject().fluentPut("code", code).fluentPut("message", message).fluentPut("data", data);
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
