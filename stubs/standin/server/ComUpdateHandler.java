// Stand-in for the map's component update service (UrlProvider.getComUpdateUrl(), "qt=upv"): lists
// the component packages of data/components.json ("update") newer than the map version the client
// sends (mapsv), forced ("force") as the data says, and serves each package file
// (/com-update?file=NAME): its config.txt. The packages carry no signed com.apk, so the client's
// signature check refuses them, as it must for unsigned code.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ComUpdateHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray list = Data.file("components.json").getJSONArray("update");
        if (!r.param("file").isEmpty()) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("name").equals(r.param("file"))) {
                    return Answer.bytes(pack(list.getJSONObject(i)), "application/zip");
                }
            }
            return Answer.status(404);
        }
        if (!"upv".equals(r.param("qt"))) {
            return Answer.status(404);
        }
        String mapVersion = r.param("mapsv");
        JSONObject packages = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            if (c.getString("version").compareTo(mapVersion) > 0) {
                byte[] file = pack(c);
                packages.put(c.getString("name"), new JSONObject().put("version", c.getString("version"))
                        .put("file", System.getProperty("map.server") + "/com-update?file=" + c.getString("name"))
                        .put("filesize", file.length).put("md5sum", CompConfigHandler.md5(file)).put("force", c.optInt("force"))
                        .put("com_type", c.getString("type")).put("com_name", c.getString("name")));
            }
        }
        return Answer.json(new JSONObject().put("result", new JSONObject().put("error", 0)).put("packages", packages));
    }

    private static byte[] pack(JSONObject c) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry config = new ZipEntry("config.txt");
            config.setTime(1480550400000L); // fixed, so the listed md5 matches the file served later
            zip.putNextEntry(config);
            zip.write(new JSONObject().put("minAndroidVersion", 14).put("minPsv", "").toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
