// Stand-in for the group-buy component server (DcpsEnvironment's host): the component manifest
// (/dcpsserver/common/compconfig, a POST with the installed components' versions), the sid list
// (/dcpsserver/common/sidlist) and each component's package (/dcpsserver/package?id=&version=),
// a zip of config.json and one HTML file a page, made from data/components.json.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class CompConfigHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONObject data = Data.file("components.json");
        if (r.path.endsWith("/sidlist")) {
            return Answer.json(ok(new JSONObject().put("sidList", data.getString("sidList"))));
        }
        if (r.path.endsWith("/package")) {
            JSONObject comp = find(data, r.param("id"));
            return comp == null || !comp.getString("version").equals(r.param("version"))
                    ? Answer.status(404) : Answer.bytes(pack(comp), "application/zip");
        }
        // Every component of the data set; "usecomp" names the non-card ones in use. A component
        // the client already has in this version keeps its entry, with the client's version noted.
        JSONArray comps = new JSONArray();
        JSONArray use = new JSONArray();
        JSONArray list = data.getJSONArray("comps");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            String id = c.getString("id");
            String version = c.getString("version");
            JSONObject entry = new JSONObject().put("id", id).put("version", version)
                    .put("url", System.getProperty("map.server") + "/dcpsserver/package?id=" + id + "&version=" + version)
                    .put("md5", md5(pack(c))).put("packagetype", 0).put("isforce", 0)
                    .put("isCard", c.optInt("isCard", 0)).put("name", c.getString("name"));
            if (version.equals(r.param(id))) {
                entry.put("installed", true);
            }
            comps.put(entry);
            if (c.optInt("isCard", 0) == 0) {
                use.put(id);
            }
        }
        return Answer.json(ok(new JSONObject().put("comps", comps).put("usecomp", use)
                .put("bnjsv", r.param("bnjsv")).put("sidList", r.param("sidList"))));
    }

    private static JSONObject ok(JSONObject data) throws Exception {
        return new JSONObject().put("errno", 0).put("errmsg", "success")
                .put("timestamp", System.currentTimeMillis() / 1000).put("serverlogid", System.nanoTime())
                .put("data", data);
    }

    private static JSONObject find(JSONObject data, String id) throws Exception {
        JSONArray list = data.getJSONArray("comps");
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The package: config.json naming each page and its file, and the page files. */
    static byte[] pack(JSONObject comp) throws Exception {
        JSONArray pages = new JSONArray();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            JSONArray list = comp.getJSONArray("pages");
            for (int i = 0; i < list.length(); i++) {
                JSONObject p = list.getJSONObject(i);
                String file = "page/" + p.getString("name") + ".html";
                pages.put(new JSONObject().put("name", p.getString("name")).put("file", file)
                        .put("login", p.optBoolean("login")));
                zip.putNextEntry(new ZipEntry(file));
                zip.write(("<html><head><title>" + p.getString("title") + "</title></head><body><h1>"
                        + p.getString("title") + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            zip.putNextEntry(new ZipEntry("config.json"));
            zip.write(new JSONObject().put("id", comp.getString("id")).put("version", comp.getString("version"))
                    .put("pages", pages).toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] b) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
    }
}
