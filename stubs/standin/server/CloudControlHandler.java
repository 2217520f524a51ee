// Stand-in for the cloud-control server: answers the data of one cloud-control command (the
// request's "type") as the native cloud-control engine hands it on, {"type", "content"}, from
// data/cloud.json; 404 for a command with no data. A command whose data names a data "file" (a
// config the program downloads, e.g. ugcindustry) gets its version, its address on this server
// (/cloud-file/NAME) and the md5 of its bytes, and /cloud-file/NAME gives the file as it is.
package standin.server;

import org.json.JSONObject;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public final class CloudControlHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        if (r.path.startsWith("/cloud-file/")) {
            byte[] file = file(r.path.substring("/cloud-file/".length()));
            return file == null ? Answer.status(404) : Answer.bytes(file, "text/plain; charset=utf-8");
        }
        String type = r.param("type");
        JSONObject content = type == null ? null : Data.file("cloud.json").getJSONObject("commands").optJSONObject(type);
        if (content == null) {
            return Answer.status(404);
        }
        if (content.has("file")) {
            String name = content.getString("file");
            content = new JSONObject().put("ver", Data.file(name).optInt("ver")).put("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(file(name)))))
                    .put("url", System.getProperty("map.server") + "/cloud-file/" + name);
        }
        return Answer.json(new JSONObject().put("type", type).put("content", content.toString()));
    }

    /** The bytes of data/NAME, or null when there is no such file. */
    private static byte[] file(String name) throws Exception {
        try (InputStream in = name.contains("/") ? null : Data.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : in.readAllBytes();
        }
    }
}
