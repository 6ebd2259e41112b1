package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Constants;

/**
 * Stand-in for the app's own API (unnamed.ApiService, start and login paths), which can't be had here:
 * splash pictures and news clicks, picture captchas, SMS codes, registration, login by code or password,
 * password reset. Users are kept by phone number, which is also their user id; passwords arrive encrypted
 * (unnamed.PasswordEncryptor) and are decrypted with the same key. Codes and captchas are kept until used,
 * so tests read them here (lastCode, captchaAnswer) as a user reads the SMS or the picture.
 */
public class AppApi {
    /** A splash entry as the app reads it (SplashBean). */
    public static class Splash {
        public String pictureUrl;
        public String pictureName;
        public String linkPath;
        public int actionType;
        public int newsId;
        public String newsDetails;
    }

    static class SmsCode {
        String phone;
        String code;
        int type;
    }

    /** phone -> password (null until one is set). */
    public final Map<String, String> users = new HashMap<>();
    /** token -> phone. */
    public final Map<String, String> tokens = new HashMap<>();
    public final List<Splash> splashes = new ArrayList<>();
    /** news id -> clicks. */
    public final Map<Integer, Integer> newsClicks = new HashMap<>();
    final Map<String, SmsCode> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final SecureRandom random = new SecureRandom();

    public void install(StandInServer server) {
        server.route("/app/splash/list", r -> splashList());
        server.route("/app/news/click", r -> newsClick(json(r)));
        server.route("/app/captcha", r -> captcha());
        server.route("/app/sms/send", r -> sendCode(json(r)));
        server.route("/app/login/password", r -> loginByPassword(json(r)));
        server.route("/app/login/code", r -> loginByCode(json(r)));
        server.route("/app/register", r -> register(json(r)));
        server.route("/app/password/reset", r -> resetPassword(json(r)));
    }

    public synchronized void addUser(String phone, String password) {
        users.put(phone, password);
    }

    /** The last SMS code sent to that phone (what the user reads on it), null if none. */
    public synchronized String lastCode(String phone) {
        return lastCodes.get(phone);
    }

    /** What the captcha picture of that id shows, null once used. */
    public synchronized String captchaAnswer(String captchaId) {
        return captchas.get(captchaId);
    }

    /** The user id (phone) a token was issued to, null for an unknown token; for the other backends. */
    public synchronized String userIdForToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized String splashList() throws Exception {
        JSONArray data = new JSONArray();
        for (Splash s : splashes) {
            data.put(new JSONObject().put("pictureUrl", s.pictureUrl).put("pictureName", s.pictureName)
                    .put("linkPath", s.linkPath).put("actionType", s.actionType)
                    .put("newsManagement", new JSONObject().put("id", s.newsId).put("newsDetails", s.newsDetails)));
        }
        return ok(data);
    }

    synchronized String newsClick(JSONObject body) throws Exception {
        int id = body.optInt("id", -1);
        for (Splash s : splashes) {
            if (s.actionType != 0 && s.actionType != 1 && s.newsId == id) {
                newsClicks.merge(id, 1, Integer::sum);
                return ok(null);
            }
        }
        return fail("资讯不存在");
    }

    synchronized String captcha() throws Exception {
        String answer = digits(4);
        String id = UUID.randomUUID().toString();
        captchas.put(id, answer);
        return ok(new JSONObject().put("captchaId", id)
                .put("captchaText", "data:image/png;base64," + Base64.getEncoder().encodeToString(picture(answer))));
    }

    synchronized String sendCode(JSONObject body) throws Exception {
        String phone = body.optString("userPhone");
        int type = body.optInt("codeType");
        if (!phone.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (type == Constants.CODE_TYPES[1]) {
            String id = body.optString("captchaId");
            String answer = captchas.get(id);
            if (answer == null || !answer.equalsIgnoreCase(body.optString("captchaCode"))) return fail("图形验证码错误");
            captchas.remove(id);
            if (users.containsKey(phone)) return fail("该手机号已注册");
        } else if (type == Constants.CODE_TYPES[0] || type == Constants.CODE_TYPES[2]) {
            if (!users.containsKey(phone)) return fail("该手机号未注册");
        } else {
            return fail("验证码类型错误");
        }
        SmsCode code = new SmsCode();
        code.phone = phone;
        code.code = digits(6);
        code.type = type;
        String uuid = UUID.randomUUID().toString();
        codes.put(uuid, code);
        lastCodes.put(phone, code.code);
        return ok(new JSONObject().put("uuid", uuid));
    }

    synchronized String loginByPassword(JSONObject body) throws Exception {
        String phone = body.optString("userPhone");
        if (!users.containsKey(phone)) return fail("该手机号未注册");
        String password = users.get(phone);
        if (password == null || !password.equals(decrypt(body.optString("password")))) return fail("手机号或密码错误");
        return loggedIn(phone);
    }

    synchronized String loginByCode(JSONObject body) throws Exception {
        String phone = body.optString("userPhone");
        String error = useCode(body, phone, Constants.CODE_TYPES[0]);
        if (error != null) return fail(error);
        if (!users.containsKey(phone)) return fail("该手机号未注册");
        return loggedIn(phone);
    }

    synchronized String register(JSONObject body) throws Exception {
        String phone = body.optString("userPhone");
        String error = useCode(body, phone, Constants.CODE_TYPES[1]);
        if (error != null) return fail(error);
        if (users.containsKey(phone)) return fail("该手机号已注册");
        users.put(phone, null);
        return loggedIn(phone);
    }

    synchronized String resetPassword(JSONObject body) throws Exception {
        String phone = body.optString("userPhone");
        String password = decrypt(body.optString("password"));
        if (password == null || password.length() < 8) return fail("密码长度不能小于8位");
        String error = useCode(body, phone, Constants.CODE_TYPES[2]);
        if (error != null) return fail(error);
        if (!users.containsKey(phone)) return fail("该手机号未注册");
        users.put(phone, password);
        return ok(null);
    }

    /** Checks the SMS code sent under uuid and uses it up; the error text, or null when it is right. */
    String useCode(JSONObject body, String phone, int type) {
        String uuid = body.optString("uuid");
        SmsCode code = codes.get(uuid);
        if (code == null) return "请先获取验证码";
        if (!code.phone.equals(phone) || code.type != type || !code.code.equals(body.optString("code"))) {
            return "验证码错误";
        }
        codes.remove(uuid);
        if (code.code.equals(lastCodes.get(phone))) lastCodes.remove(phone);
        return null;
    }

    String loggedIn(String phone) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return ok(new JSONObject().put("token", token));
    }

    /** The password PasswordEncryptor sent, null when it does not decrypt with the key. */
    static String decrypt(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    String digits(int count) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) out.append(random.nextInt(10));
        return out.toString();
    }

    /** Digits 0-9 as 3x5 cells, row by row. */
    static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111",
            "111101111001111"};

    /** The captcha picture: the digits drawn in dark blocks on a light ground, as a PNG. */
    static byte[] picture(String text) throws Exception {
        int cell = 6;
        BufferedImage image = new BufferedImage(text.length() * 4 * cell + cell, 7 * cell, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, 0xEEEEEE);
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = FONT[text.charAt(i) - '0'];
            for (int k = 0; k < 15; k++) {
                if (glyph.charAt(k) != '1') continue;
                int left = cell + (i * 4 + k % 3) * cell;
                int top = cell + (k / 3) * cell;
                for (int x = left; x < left + cell; x++) {
                    for (int y = top; y < top + cell; y++) image.setRGB(x, y, 0x223366);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static JSONObject json(StandInServer.Request request) throws Exception {
        String text = new String(request.body, StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    static String ok(Object data) throws Exception {
        JSONObject reply = new JSONObject().put("success", true).put("message", "成功");
        if (data != null) reply.put("data", data);
        return reply.toString();
    }

    static String fail(String message) throws Exception {
        return new JSONObject().put("success", false).put("message", message).toString();
    }
}
