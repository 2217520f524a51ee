// Stand-in server: its made-up data set, the JSON files of data/ beside this class.
package standin.server;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Data {
    private static final Map<String, JSONObject> FILES = new ConcurrentHashMap<String, JSONObject>();

    private Data() {
    }

    /** The data file data/NAME (parsed once). */
    public static JSONObject file(String name) {
        JSONObject o = FILES.get(name);
        if (o == null) {
            try (InputStream in = Data.class.getResourceAsStream("data/" + name)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                o = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | org.json.JSONException | NullPointerException e) {
                throw new IllegalStateException("data file " + name, e);
            }
            FILES.put(name, o);
        }
        return o;
    }
}
