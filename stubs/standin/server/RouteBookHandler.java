// Stand-in for the route-book server (getRouteBookUrl, "/route-book"): act=sync keeps the posted
// "book" (JSON of the book's fields) under the user "bduss" and its cid, giving it a shared id
// (sid) when it has none (a book of state 2, deleted, is dropped instead); act=list answers the user's books changed before "before" (0 for all),
// newest first, at most "count"; act=detail answers the book "sid" (a kept book, or a classic book
// of data/routebooks.json, its points the named places of its city, legs and totals computed
// from them, its legs planned as bike plans and served as its pb file, pbUrl). act=upload keeps the posted file (body) under "type" and "id", answered
// as {"code":"2000","data":{"url","id"}}; act=file answers the kept file "name" (type_id).
// act=cities answers the cities that have classic books ({"cities":[{"id","name","count"}]}), page
// "offset" of "count"; act=classic answers the classic books of the city "city" as "books", each
// with its picture (imageUrl): act=picture answers a classic book's "sid" as a plain PNG coloured
// after it.
// Answers are {"errno":0,"book"} or {"errno":0,"books":[...]}.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class RouteBookHandler implements MapServer.Handler {
    private static final Map<String, Map<String, JSONObject>> BOOKS = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
    private static final AtomicInteger NEXT = new AtomicInteger(1);

    @Override
    public Answer handle(Request r) throws Exception {
        String act = r.param("act");
        if ("sync".equals(act)) {
            JSONObject book = new JSONObject(r.param("book"));
            if (book.optString("cid").isEmpty()) {
                return Answer.status(400);
            }
            if (book.optString("sid").isEmpty()) {
                book.put("sid", "rb" + NEXT.getAndIncrement());
            }
            book.put("syncState", 20).put("isMine", true);
            Map<String, JSONObject> mine = BOOKS.get(r.param("bduss"));
            if (mine == null) {
                BOOKS.put(r.param("bduss"), mine = new ConcurrentHashMap<String, JSONObject>());
            }
            if (book.optInt("state") == 2) {
                mine.remove(book.getString("cid"));
            } else {
                mine.put(book.getString("cid"), book);
            }
            return Answer.json(new JSONObject().put("errno", 0).put("book", book));
        }
        if ("upload".equals(act)) {
            FILES.put(r.param("type") + "_" + r.param("id"), r.body);
            String url = System.getProperty("map.server") + "/route-book?act=file&name=" + URLEncoder.encode(r.param("type") + "_" + r.param("id"), "UTF-8");
            return Answer.json(new JSONObject().put("code", "2000").put("data", new JSONObject()
                    .put("id", r.param("id")).put("url", url)));
        }
        if ("file".equals(act)) {
            byte[] file = FILES.get(r.param("name"));
            return file == null ? Answer.status(404) : Answer.bytes(file, "application/octet-stream");
        }
        if ("list".equals(act)) {
            Map<String, JSONObject> mine = BOOKS.get(r.param("bduss"));
            List<JSONObject> books = new ArrayList<JSONObject>(mine == null ? new ArrayList<JSONObject>() : mine.values());
            Collections.sort(books, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return b.optInt("modifyTime") - a.optInt("modifyTime");
                }
            });
            int before = r.intParam("before", 0);
            JSONArray page = new JSONArray();
            for (JSONObject book : books) {
                if (page.length() < r.intParam("count", 10) && (before <= 0 || book.optInt("modifyTime") < before)) {
                    page.put(book);
                }
            }
            return Answer.json(new JSONObject().put("errno", 0).put("books", page));
        }
        if ("detail".equals(act)) {
            String sid = r.param("sid");
            for (Map<String, JSONObject> mine : BOOKS.values()) {
                for (JSONObject book : mine.values()) {
                    if (sid.equals(book.optString("sid"))) {
                        return Answer.json(new JSONObject().put("errno", 0).put("book", book));
                    }
                }
            }
            JSONArray classic = Data.file("routebooks.json").getJSONArray("classic");
            for (int i = 0; i < classic.length(); i++) {
                if (sid.equals(classic.getJSONObject(i).optString("sid"))) {
                    return Answer.json(new JSONObject().put("errno", 0).put("book", classic(classic.getJSONObject(i))));
                }
            }
            return Answer.status(404);
        }
        if ("picture".equals(act)) {
            JSONArray classic = Data.file("routebooks.json").getJSONArray("classic");
            for (int i = 0; i < classic.length(); i++) {
                if (r.param("sid").equals(classic.getJSONObject(i).optString("sid"))) {
                    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
                    java.awt.Graphics2D g = image.createGraphics();
                    g.setColor(new java.awt.Color(r.param("sid").hashCode() & 0xffffff));
                    g.fillRect(0, 0, 64, 32);
                    g.dispose();
                    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                    javax.imageio.ImageIO.write(image, "png", png);
                    return Answer.bytes(png.toByteArray(), "image/png");
                }
            }
            return Answer.status(404);
        }
        if ("cities".equals(act) || "classic".equals(act)) {
            JSONArray classic = Data.file("routebooks.json").getJSONArray("classic");
            JSONArray cities = new JSONArray();
            JSONArray books = new JSONArray();
            for (JSONObject city : Places.list("cities")) {
                int count = 0;
                for (int i = 0; i < classic.length(); i++) {
                    if (classic.getJSONObject(i).optInt("city") == city.optInt("id")) {
                        count++;
                        if (city.optInt("id") == r.intParam("city", -1)) {
                            books.put(classic(classic.getJSONObject(i)));
                        }
                    }
                }
                int page = r.intParam("count", 10);
                if (count > 0 && cities.length() < page * (r.intParam("offset", 0) + 1)) {
                    cities.put(new JSONObject().put("id", city.optInt("id")).put("name", city.optString("name")).put("count", count));
                }
            }
            JSONArray list = new JSONArray();
            for (int i = r.intParam("count", 10) * r.intParam("offset", 0); i < cities.length(); i++) {
                list.put(cities.get(i));
            }
            return Answer.json(new JSONObject().put("errno", 0).put("cities", list).put("books", books));
        }
        return Answer.status(400);
    }

    /**
     * A classic book with its points: the places it names, each leg's straight distance and its time at 4 m/s; its
     * legs planned as a user's book's are (the bike plan between each two points), kept as its pb file (pbUrl).
     */
    static JSONObject classic(JSONObject data) throws Exception {
        JSONObject book = new JSONObject(data.toString());
        JSONArray places = data.getJSONArray("places");
        JSONArray nodes = new JSONArray();
        java.io.ByteArrayOutputStream pb = new java.io.ByteArrayOutputStream();
        int total = 0;
        for (int i = 0; i < places.length(); i++) {
            JSONObject at = null;
            for (JSONObject p : Places.find("", data.optInt("city"))) {
                at = places.getString(i).equals(p.getString("name")) ? p : at;
            }
            JSONObject node = new JSONObject().put("name", at.getString("name")).put("x", at.getDouble("x")).put("y", at.getDouble("y"));
            if (i > 0) {
                JSONObject last = nodes.getJSONObject(i - 1);
                int leg = (int) Math.round(Places.distance(at, last.getDouble("x"), last.getDouble("y")));
                last.put("distance", leg).put("time", Math.round(leg / 4.0));
                total += leg;
                byte[] plan = WalkPlanHandler.plan(new int[] {last.getInt("x"), last.getInt("y")}, last.getString("name"),
                        Transit.xy(at), at.getString("name"), 4.0).toByteArray();
                pb.write(new byte[] {(byte) plan.length, (byte) (plan.length >> 8), (byte) (plan.length >> 16), (byte) (plan.length >>> 24)});
                pb.write(plan);
            }
            nodes.put(node);
        }
        FILES.put("classic_" + book.getString("sid"), pb.toByteArray());
        book.put("pbUrl", System.getProperty("map.server") + "/route-book?act=file&name=" + URLEncoder.encode("classic_" + book.getString("sid"), "UTF-8"));
        book.put("imageUrl", System.getProperty("map.server") + "/route-book?act=picture&sid=" + URLEncoder.encode(book.getString("sid"), "UTF-8"));
        return book.put("nodeJson", nodes.toString()).put("distance", total).put("totalDistance", total)
                .put("totalTime", Math.round(total / 4.0));
    }
}
