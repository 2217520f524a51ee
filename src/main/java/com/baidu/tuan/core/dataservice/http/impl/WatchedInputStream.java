package com.baidu.tuan.core.dataservice.http.impl;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 每读取一定字节数就通知监听者，用于上报发送进度
 */
public class WatchedInputStream extends FilterInputStream {
    public interface Listener {
        void notify(int read);
    }

    private final int notifyBytes;
    private int pending;
    private Listener listener;

    public WatchedInputStream(InputStream in, int notifyBytes) {
        super(in);
        this.notifyBytes = notifyBytes;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void count(int n) {
        if (n <= 0) {
            return;
        }
        pending += n;
        if (pending >= notifyBytes && listener != null) {
            listener.notify(pending);
            pending = 0;
        }
    }

    private void flush() {
        if (pending > 0 && listener != null) {
            listener.notify(pending);
        }
        pending = 0;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count(1);
        } else {
            flush();
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int n = super.read(buffer, offset, count);
        if (n > 0) {
            count(n);
        } else {
            flush();
        }
        return n;
    }
}
