package com.baidu.platform.comapi.command;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.platform.comapi.newsearch.DefaultUrlProvider;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends user commands (e.g. a timeline share) to the server for the signed-in user, on a worker
 * thread; the server's answer (empty when it can't be had) is posted as a CommandResultEvent.
 * Without a signed-in user nothing is sent.
 */
public class CommandManager {
    private static final CommandManager INSTANCE = new CommandManager();
    private boolean prepared;
    private Bundle lastCommand;

    public static CommandManager getInstance() {
        return INSTANCE;
    }

    public void prepare() {
        prepared = true;
    }

    /** Sends the command for the user; false when not prepared or no user is signed in. */
    public boolean sendCommand(String uid, Bundle data) {
        if (!prepared || TextUtils.isEmpty(uid) || data == null) {
            return false;
        }
        lastCommand = new Bundle(data);
        final Uri.Builder form = new Uri.Builder().appendQueryParameter("uid", uid);
        for (String key : data.keySet()) {
            form.appendQueryParameter(key, String.valueOf(data.get(key)));
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new CommandResultEvent(CommandResultEvent.Type.TIMELINE_SHARE,
                        post(form.build().getEncodedQuery())));
            }
        }, "command");
        worker.setDaemon(true);
        worker.start();
        return true;
    }

    private static String post(String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(DefaultUrlProvider.serverBase() + "/command").openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            if (c.getResponseCode() != 200) {
                return "";
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
