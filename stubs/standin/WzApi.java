/*
 * Registers fixed paths on a StandInServer: one turns posted lat and lng into an address string,
 * one records error reports, and five take multipart uploads. An upload needs a "token" header
 * that is in tokens, else code 1099, and a file part with the expected name, else 1001. Accepted
 * uploads are added to uploads with codes F1, F2 and so on, and answered in a code 0000 envelope
 * built from the Upload and, on some paths, the values set in reading.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the wz SDK's API (unnamed.ApiClient's host): reverse geocoding, error reports and the photo
 * uploads with their checks. Uploads are stored and need a token the server knows ("1099" otherwise).
 * Recognising what a photo shows is a plain stand-in: it answers with {@link #reading}, what the photo is
 * taken to show (dashboard values, plate, fuel check result).
 */
public class WzApi {
    /** One stored upload: the path it came to, the file part and the form fields. */
    public static class Upload {
        public String path;
        public String part;
        public String fileName;
        public byte[] bytes;
        public final Map<String, String> fields = new HashMap<>();
        public String code;
    }

    public final Set<String> tokens = new HashSet<>();
    public final List<Upload> uploads = new ArrayList<>();
    public final List<String> errorReports = new ArrayList<>();
    public final Map<String, String> reading = new HashMap<>();
    private String base;

    public void install(StandInServer server) {
        base = server.url();
        server.route("/third/gaode/getNameByGaoDeLatLon", r -> {
            Map<String, String> json = jsonFields(new String(r.body, StandardCharsets.UTF_8));
            return ok("{\"address\":\"" + json.get("lat") + "," + json.get("lng") + "附近\"}");
        });
        server.route("/synchronous/errorInfo/createInfo", r -> {
            errorReports.add(jsonFields(new String(r.body, StandardCharsets.UTF_8)).get("info"));
            return ok("null");
        });
        server.route("/file/file/upload", r -> upload(r, "files", u -> "[" + bean(u) + "]"));
        server.route("/file/file/uploadDrivingLicense", r -> upload(r, "file", this::bean));
        server.route("/file/file/cheerUpPictureUploadVersion3", r -> upload(r, "file", u ->
                "{\"validationResults\":\"" + reading.getOrDefault("validationResults", "0") + "\"," + paths(u) + "}"));
        server.route("/file/file/dashboardUpload", r -> upload(r, "file", u ->
                "{\"odo\":" + quoted(reading.get("odo")) + ",\"adblue\":" + quoted(reading.get("adblue")) + "," + paths(u) + "}"));
        server.route("/file/file/cheerUpLicensePictureUpload", r -> upload(r, "file", u ->
                "[{\"licensePlateNumber\":" + quoted(reading.get("licensePlateNumber")) + "," + paths(u) + "}]"));
    }

    interface Reply {
        String data(Upload upload);
    }

    private String upload(StandInServer.Request r, String part, Reply reply) {
        if (!tokens.contains(r.headers.get("token"))) {
            return "{\"code\":\"1099\",\"msg\":\"登录已失效\"}";
        }
        Upload upload = parseMultipart(r);
        upload.path = r.path;
        if (upload.bytes == null || !part.equals(upload.part)) {
            return "{\"code\":\"1001\",\"msg\":\"缺少文件 " + part + "\"}";
        }
        upload.code = "F" + (uploads.size() + 1);
        uploads.add(upload);
        return ok(reply.data(upload));
    }

    private String paths(Upload u) {
        return "\"filePath\":\"" + base + "/files/" + u.code + "\",\"fileCode\":\"" + u.code + "\"";
    }

    private String bean(Upload u) {
        return "{" + paths(u) + ",\"fileName\":\"" + u.fileName + "\"}";
    }

    private static String ok(String data) {
        return "{\"code\":\"0000\",\"msg\":\"成功\",\"success\":true,\"data\":" + data + "}";
    }

    private static String quoted(String s) {
        return s == null ? "null" : "\"" + s + "\"";
    }

    /** The string and number fields of a flat JSON object. */
    static Map<String, String> jsonFields(String json) {
        Map<String, String> fields = new HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(json);
        while (m.find()) fields.put(m.group(1), m.group(2));
        return fields;
    }

    /** multipart/form-data: the one file part (name, file name, bytes) and the text fields. */
    static Upload parseMultipart(StandInServer.Request r) {
        Upload upload = new Upload();
        int at = r.contentType.indexOf("boundary=");
        if (at < 0) return upload;
        String boundary = "--" + r.contentType.substring(at + 9).replace("\"", "");
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String section : body.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4, section.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                upload.part = name;
                upload.fileName = fileName;
                upload.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name != null) {
                upload.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return upload;
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }
}
