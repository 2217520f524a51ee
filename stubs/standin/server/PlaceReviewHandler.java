// Stand-in server: the place review service behind getUploadPicUrl() + "v2/apiserver", where the
// review page (PlaceCommentEditPage, through UploadPictureAndCommentAction) posts a review of a
// place: poiId, score (stars), content, price and, as multipart parts named picData, its photos.
// Reviews are kept in memory by place; the answer is the error number the program reads (0: kept;
// 1: no such place; 2: neither stars nor text), as text; to the photo upload page's action (it
// names an action) as JSON errorNo.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class PlaceReviewHandler implements MapServer.Handler {
    private static final Map<String, List<JSONObject>> REVIEWS = new ConcurrentHashMap<String, List<JSONObject>>();

    @Override
    public Answer handle(Request r) throws Exception {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>(r.params);
        int photos = multipart(r.body, fields);
        String uid = String.valueOf(fields.get("poiId"));
        if (Places.place(uid) == null) {
            return answer(r, 1);
        }
        int score = parse(fields.get("score"));
        String content = fields.containsKey("content") ? fields.get("content") : "";
        if (score <= 0 && content.trim().isEmpty()) {
            return answer(r, 2);
        }
        REVIEWS.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>()).add(new JSONObject()
                .put("content", content).put("score", score).put("price", parse(fields.get("price")))
                .put("pic_count", photos));
        return answer(r, 0);
    }

    private static Answer answer(Request r, int errorNo) throws Exception {
        return r.param("action").isEmpty() ? Answer.bytes(String.valueOf(errorNo).getBytes(StandardCharsets.UTF_8), "text/plain")
                : Answer.json(new JSONObject().put("errorNo", errorNo));
    }

    /** The reviews kept for the place, newest first. */
    static JSONArray reviews(String uid) {
        JSONArray out = new JSONArray();
        List<JSONObject> kept = REVIEWS.get(uid);
        for (int i = kept == null ? -1 : kept.size() - 1; i >= 0; i--) {
            out.put(kept.get(i));
        }
        return out;
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A multipart body's text fields go into fields; returns the number of file parts. */
    private static int multipart(byte[] body, Map<String, String> fields) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--") || text.indexOf("\r\n") < 0) {
            return 0;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int files = 0;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String head = part.substring(0, end);
            String key = head.substring(name + 6, head.indexOf('"', name + 6));
            if (head.contains("filename=")) {
                files++;
            } else {
                String value = part.substring(end + 4).replaceAll("\r\n$", "");
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return files;
    }
}
