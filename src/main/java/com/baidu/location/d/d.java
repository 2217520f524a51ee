/*
 * Sends a diagnostic Bundle of location type, diagnostic type and message bytes to another
 * component with code 303. A report is skipped when its diagnostic type equals the previous one.
 */
package com.baidu.location.d;

import android.os.Bundle;

/**
 * 诊断报告产生器。
 *
 */
public class d {

    private static Object a = new Object();

    private static d b = null;

    // 上一个诊断信息类型。
    private int c = -1;

    public static d a() {
        synchronized (a) {
            if (b == null) {
                b = new d();
            }
            return b;
        }
    }

    public void a(int locType, int diagType, String message) {
        // Only the type is compared: types 2, 2, 3, 2 send the first, third and fourth reports.
        if (diagType != this.c) {
            this.c = diagType;
            Bundle bundle = new Bundle();
            bundle.putInt("loctype", locType);
            bundle.putInt("diagtype", diagType);
            bundle.putByteArray("diagmessage", message.getBytes());
            com.baidu.location.a.a_2.a().a(bundle, 303);
        }
    }
}
