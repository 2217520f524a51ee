// Stand-in server: the place review service behind getUploadPicUrl() + "v2/apiserver", where the
// review page (PlaceCommentEditPage, through UploadPictureAndCommentAction) posts a review of a
// place: poiId, score (stars), content, price, the account (sysbduss, bduid, kept with the review)
// and, as multipart parts named picData, its photos. The page sends each photo in a request of its own
// with the whole review: a photo with the same account's same review of the place joins that review.
// Reviews are kept in memory by place, their photos with them (served back at
// /upload-picv2/photo?id=N, the addresses listed in the review's "pics"); the answer is the JSON
// errorNo the action's model reads (0: kept; 1: no such place; 2: neither stars nor text; 21003: the
// sysbduss is not the account its bduid names, a sign-in gone stale).
// A review with a video names it by video_url and video_time: the video went first to the file
// centre behind serverBase() + "/filecenter/file/upload" (BMLRRecordVideoActivity.uploadVideoFile:
// one multipart "file" part, its md5 in the query), kept here and served back at
// /filecenter/file/get?id=N; that answer is the JSON the upload reads, code "2000" with data.url,
// or code "4001" when no file came or it is not the md5 the query names.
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
    private static final List<byte[]> PHOTOS = new CopyOnWriteArrayList<byte[]>();
    private static final List<byte[]> VIDEOS = new CopyOnWriteArrayList<byte[]>();

    @Override
    public Answer handle(Request r) throws Exception {
        if (r.path.endsWith("/photo")) {
            int id = r.intParam("id", -1);
            return id < 0 || id >= PHOTOS.size() ? Answer.status(404) : Answer.bytes(PHOTOS.get(id), "image/jpeg");
        }
        if (r.path.endsWith("/filecenter/file/get")) {
            int id = r.intParam("id", -1);
            return id < 0 || id >= VIDEOS.size() ? Answer.status(404) : Answer.bytes(VIDEOS.get(id), "video/mp4");
        }
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>(r.params);
        List<byte[]> photos = new java.util.ArrayList<byte[]>();
        multipart(r.body, fields, photos);
        if (r.path.endsWith("/filecenter/file/upload")) {
            if (photos.size() != 1 || !md5(photos.get(0)).equalsIgnoreCase(r.param("md5"))) {
                return Answer.json(new JSONObject().put("code", "4001"));
            }
            synchronized (VIDEOS) {
                VIDEOS.add(photos.get(0));
                return Answer.json(new JSONObject().put("code", "2000").put("data", new JSONObject()
                        .put("url", System.getProperty("map.server") + "/filecenter/file/get?id=" + (VIDEOS.size() - 1))));
            }
        }
        String account = number(fields.get("sysbduss"));
        if (account.isEmpty() || !account.equals(number(fields.get("bduid")))) {
            return answer(21003); // the sign-in is not the account named: sign in again
        }
        String uid = String.valueOf(fields.get("poiId"));
        if (Places.place(uid) == null) {
            return answer(1);
        }
        int score = parse(fields.get("score"));
        String content = fields.containsKey("content") ? fields.get("content") : "";
        if (score <= 0 && content.trim().isEmpty()) {
            return answer(2);
        }
        JSONArray pics = new JSONArray();
        for (byte[] photo : photos) {
            synchronized (PHOTOS) {
                PHOTOS.add(photo);
                pics.put(System.getProperty("map.server") + "/upload-picv2/photo?id=" + (PHOTOS.size() - 1));
            }
        }
        JSONObject review = new JSONObject()
                .put("content", content).put("score", score).put("price", parse(fields.get("price")))
                .put("pic_count", photos.size()).put("pics", pics)
                .put("video_url", fields.containsKey("video_url") ? fields.get("video_url") : "")
                .put("video_time", parse(fields.get("video_time")))
                .put("sysbduss", fields.getOrDefault("sysbduss", "")).put("bduid", fields.getOrDefault("bduid", ""));
        synchronized (REVIEWS) {
            List<JSONObject> kept = REVIEWS.computeIfAbsent(uid, k -> new CopyOnWriteArrayList<JSONObject>());
            for (JSONObject same : kept) {
                // Each photo comes in a request of its own with the whole review: it joins that review.
                if (!photos.isEmpty() && same.getInt("pic_count") > 0 && sameReview(same, review)) {
                    for (int i = 0; i < pics.length(); i++) {
                        same.getJSONArray("pics").put(pics.get(i));
                    }
                    same.put("pic_count", same.getJSONArray("pics").length());
                    return answer(0);
                }
            }
            kept.add(review);
        }
        return answer(0);
    }

    /** The same account's same text, stars and price. */
    private static boolean sameReview(JSONObject a, JSONObject b) throws Exception {
        for (String key : new String[] {"content", "score", "price", "video_url", "sysbduss", "bduid"}) {
            if (!a.get(key).equals(b.get(key))) {
                return false;
            }
        }
        return true;
    }

    /** An account's sign-in number: the uid itself, or what follows "bduss-" in its bduss; "" for none. */
    private static String number(String value) {
        return value == null ? "" : value.substring(value.indexOf('-') + 1);
    }

    private static Answer answer(int errorNo) throws Exception {
        return Answer.json(new JSONObject().put("errorNo", errorNo));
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

    /** The mean stars of the reviews kept for the place ("3.0"), or null without a review. */
    static String meanStars(String uid) {
        List<JSONObject> kept = REVIEWS.get(uid);
        double stars = 0;
        for (int i = 0; kept != null && i < kept.size(); i++) {
            stars += kept.get(i).optInt("score");
        }
        return kept == null || kept.isEmpty() ? null : String.format(java.util.Locale.ROOT, "%.1f", stars / kept.size());
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(data)));
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A multipart body's text fields go into fields, its file parts' bytes into files. */
    private static void multipart(byte[] body, Map<String, String> fields, List<byte[]> files) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("--") || text.indexOf("\r\n") < 0) {
            return;
        }
        String boundary = text.substring(0, text.indexOf("\r\n"));
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (end < 0 || name < 0 || name > end) {
                continue;
            }
            String head = part.substring(0, end);
            String key = head.substring(name + 6, head.indexOf('"', name + 6));
            String value = part.substring(end + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (head.contains("filename=")) {
                files.add(value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }
}
