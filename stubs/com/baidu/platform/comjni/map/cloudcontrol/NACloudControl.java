// Stand-in for the native cloud-control engine (JNI). It keeps the values put in it and the
// registered commands; once started it fetches each registered command's data from the server
// the setting names (serverBase()/cloud-control?type=COMMAND, standin.server.CloudControlHandler)
// on a worker thread, keeps it under a new id and posts engine message 522 with that id;
// getCloudData answers it (and data synced in with synCloudData).
package com.baidu.platform.comjni.map.cloudcontrol;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class NACloudControl {
    public static final int MSG_CLOUD_CONTROL = 522;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "cloud-control");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, String> values = new ConcurrentHashMap<String, String>();
    private final Set<String> commands = ConcurrentHashMap.newKeySet();
    private final Map<Integer, String> cloudData = new ConcurrentHashMap<Integer, String>();
    private String cfgPath;
    private String lastCallback;
    private boolean started;

    public boolean init(String cfgPath, boolean isFirstLaunch) {
        this.cfgPath = cfgPath;
        return true;
    }

    public void startup() {
        started = true;
        for (String command : commands) {
            fetchLater(command);
        }
    }

    private void fetchLater(final String command) {
        WORKER.execute(() -> fetch(command));
    }

    /** Asks the server for one command's data; an answer with content is kept and posted as 522. */
    private void fetch(String command) {
        try {
            URL url = new URL(DefaultUrlProvider.serverBase() + "/cloud-control?type="
                    + URLEncoder.encode(command, "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            if (c.getResponseCode() != 200) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            JSONObject answer = new JSONObject(out.toString("UTF-8"));
            if (!started || !commands.contains(command) || !answer.has("content")) {
                return;
            }
            int id = NEXT_ID.getAndIncrement();
            answer.put("id", id);
            cloudData.put(id, answer.toString());
            MessageProxy.dispatchMessage(MSG_CLOUD_CONTROL, 0, id, null);
        } catch (Exception e) {
            // server not reachable: no data for the command this time
        }
    }

    public void dispose() {
        values.clear();
        commands.clear();
        cloudData.clear();
        started = false;
    }

    public boolean regCloudControlListener(String command) {
        boolean added = commands.add(command);
        if (added && started) {
            fetchLater(command);
        }
        return added || commands.contains(command);
    }

    public boolean unRegCloudControlListener(String command) {
        return commands.remove(command);
    }

    public boolean add(String key, String value) {
        if (key == null || value == null) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    public String getValue(String key) {
        return key == null ? null : values.get(key);
    }

    public boolean containsKey(String key) {
        return key != null && values.containsKey(key);
    }

    public boolean remove(String key) {
        return key != null && values.remove(key) != null;
    }

    /** Stores cloud data for a key; it is answered by getCloudData under the key's hash. */
    public boolean synCloudData(String cloudKey, String data) {
        if (cloudKey == null || data == null) {
            return false;
        }
        cloudData.put(cloudKey.hashCode(), data);
        return true;
    }

    public String getCloudData(int id) {
        return cloudData.get(id);
    }

    public void doCallback(String json) {
        lastCallback = json;
    }
}
