// Stand-in for the hot-patch server of the needle loader: the update check
// (/needle/patch/update?sv=APP_VERSION, PatchFileUtils.fetchUpdate) answers the newest patch of
// data/patches.json for the app version as {"content": {file, md5sum, version}}, none as {};
// the patch file (/needle/patch/file?version=V) is a zip holding the patch's patch.json (its
// version, app version and applyNow; no dex or so files), made the same on every request.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class PatchHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray patches = Data.file("patches.json").getJSONArray("patches");
        JSONObject chosen = null;
        for (int i = 0; i < patches.length(); i++) {
            JSONObject p = patches.getJSONObject(i);
            if (r.path.endsWith("/file") ? p.getString("version").equals(r.param("version"))
                    : p.getString("app").equals(r.param("sv"))) {
                chosen = p;
            }
        }
        if (r.path.endsWith("/file")) {
            return chosen == null ? Answer.status(404) : Answer.bytes(zip(chosen), "application/zip");
        }
        JSONObject out = new JSONObject().put("errno", 0);
        if (chosen != null) {
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(zip(chosen))));
            out.put("content", new JSONObject().put("version", chosen.getString("version")).put("md5sum", md5)
                    .put("file", System.getProperty("map.server") + "/needle/patch/file?version=" + chosen.getString("version")));
        }
        return Answer.json(out);
    }

    private static byte[] zip(JSONObject patch) throws Exception {
        JSONObject info = new JSONObject().put("patchVersion", patch.getString("version"))
                .put("appVersion", patch.getString("app")).put("applyNow", patch.getInt("applyNow"))
                .put("dex", new JSONArray()).put("so", new JSONArray());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry("patch.json");
            entry.setTime(0);
            zip.putNextEntry(entry);
            zip.write(info.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
