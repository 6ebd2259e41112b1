/*
 * Once install() has run, serves an image upload and a page-address lookup, both refused with
 * success false unless the "token" header maps to a user through the given function. The upload
 * takes the multipart part named "file" and keeps its bytes in files under a key built from the
 * type parameter, the user, the upload count and the file name with unsafe characters replaced,
 * then answers that key. The lookup answers this server's page address carrying the same token.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.json.JSONObject;

/**
 * Stand-in for the app API's web-area paths (the app's server can't be had here): the photo upload, which keeps the
 * uploaded images and answers the relative fileUrl the app appends to its file host, and the address of the
 * forgot-pay-password page, a page of this server for the logged-in user (AccountApi serves it). The user is
 * the one the "token" header names, through the token-to-user function given at install.
 */
public class WebApi {
    public static final String UPLOAD_IMAGE = "/app/upload/image";
    public static final String FORGET_PSD_URL = "/app/pay/password/forget/url";
    public static final String FORGET_PSD_PAGE = "/h5/pay-password/forget.html";

    /** fileUrl → the image's bytes, in upload order. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    StandInServer server;
    Function<String, String> users;

    public void install(StandInServer server, Function<String, String> users) {
        this.server = server;
        this.users = users;
        server.route(UPLOAD_IMAGE, this::uploadImage);
        server.route(FORGET_PSD_URL, this::forgetPsdUrl);
    }

    String user(StandInServer.Request request) {
        String token = request.headers.get("token");
        return token == null ? null : users.apply(token);
    }

    synchronized String uploadImage(StandInServer.Request request) throws Exception {
        String user = user(request);
        if (user == null) {
            return reply(false, "请先登录", null);
        }
        byte[][] file = filePart(request, "file");
        if (file == null || file[1].length == 0) {
            return reply(false, "请选择图片", null);
        }
        String name = new String(file[0], StandardCharsets.UTF_8).replaceAll("[^A-Za-z0-9._-]", "_");
        String fileUrl = "upload/" + request.param("type") + "/" + user + "/" + (files.size() + 1) + "_" + name;
        files.put(fileUrl, file[1]);
        return reply(true, "上传成功", new JSONObject().put("fileUrl", fileUrl));
    }

    String forgetPsdUrl(StandInServer.Request request) throws Exception {
        if (user(request) == null) {
            return reply(false, "请先登录", null);
        }
        return reply(true, "", server.url() + FORGET_PSD_PAGE + "?token=" + request.headers.get("token"));
    }

    /** The multipart part of that name: {file name, content}, or null when there is none. */
    static byte[][] filePart(StandInServer.Request request, String field) {
        int at = request.contentType.indexOf("boundary=");
        if (!request.contentType.startsWith("multipart/") || at < 0) {
            return null;
        }
        String boundary = "--" + request.contentType.substring(at + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int next = body.indexOf(boundary, start + boundary.length());
            if (next < 0) break;
            String part = body.substring(start + boundary.length(), next);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0 && part.substring(0, split).contains("name=\"" + field + "\"")) {
                String headers = part.substring(0, split);
                int fn = headers.indexOf("filename=\"");
                String fileName = fn < 0 ? field : headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                int from = start + boundary.length() + split + 4;
                int to = next - 2; // the part ends with CRLF before the boundary
                return new byte[][]{fileName.getBytes(StandardCharsets.ISO_8859_1), Arrays.copyOfRange(request.body, from, Math.max(from, to))};
            }
            start = next;
        }
        return null;
    }

    static String reply(boolean success, String message, Object data) throws Exception {
        JSONObject reply = new JSONObject().put("success", success).put("message", message);
        if (data != null) reply.put("data", data);
        return reply.toString();
    }
}
