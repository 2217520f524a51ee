// Stand-in for the skin download (/skin-zip?id=): the zip of the skin "id" of data/materials.json's
// "skins", holding "<id>.skin" with the skin's description; an unknown id: 404.
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class SkinZipHandler implements MapServer.Handler {
    @Override
    public Answer handle(Request r) throws Exception {
        JSONArray skins = Data.file("materials.json").getJSONArray("skins");
        for (int i = 0; i < skins.length(); i++) {
            JSONObject k = skins.getJSONObject(i);
            if (k.getInt("themeId") == r.intParam("id", -1)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(out)) {
                    zip.putNextEntry(new ZipEntry(k.getInt("themeId") + ".skin"));
                    zip.write(k.toString().getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                }
                return Answer.bytes(out.toByteArray(), "application/zip");
            }
        }
        return Answer.status(404);
    }
}
