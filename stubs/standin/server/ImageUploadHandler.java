// Stand-in for the picture upload service a component page names for page.uploadImages (a
// multipart/form-data POST: the page's fields and one "file" part a picture). The picture is kept
// in memory under its md5; the answer names it (url, size, name, md5) with the page's fields
// echoed back. A GET of that url (?id=MD5) answers the kept picture.
package standin.server;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageUploadHandler implements MapServer.Handler {
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<String, byte[]>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (!r.param("id").isEmpty()) {
            byte[] kept = PICTURES.get(r.param("id"));
            return kept == null ? Answer.status(404) : Answer.bytes(kept, "image/jpeg");
        }
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (!text.startsWith("--") || eol < 0) {
            return Answer.json(new JSONObject().put("errno", 1).put("errmsg", "not a multipart upload"));
        }
        String boundary = text.substring(0, eol);
        JSONObject fields = new JSONObject();
        byte[] picture = null;
        String name = "";
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String field = between(headers, "name=\"", "\"");
            if (headers.contains("filename=\"")) {
                name = between(headers, "filename=\"", "\"");
                picture = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (field != null) {
                fields.put(field, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (picture == null || picture.length == 0) {
            return Answer.json(new JSONObject().put("errno", 2).put("errmsg", "no picture"));
        }
        String md5 = CompConfigHandler.md5(picture);
        PICTURES.put(md5, Arrays.copyOf(picture, picture.length));
        return Answer.json(new JSONObject().put("errno", 0).put("errmsg", "success").put("data", new JSONObject()
                .put("url", System.getProperty("map.server") + r.path + "?id=" + md5).put("md5", md5)
                .put("size", picture.length).put("name", name).put("fields", fields)));
    }

    private static String between(String text, String start, String end) {
        int from = text.indexOf(start);
        if (from < 0) {
            return null;
        }
        from += start.length();
        int to = text.indexOf(end, from);
        return to < 0 ? null : text.substring(from, to);
    }
}
