/*
 * Runs a repeating poll on a Handler. b() posts d(), which queues one task two seconds ahead. Each
 * run, while the run flag is set and the check in com.baidu.location.b.c passes, calls k.a().d(),
 * and also i.a().d() when f.i() holds, then re-posts itself after X milliseconds. c() clears the
 * flag so the loop ends at its next tick.
 */
package com.baidu.location.d;

import android.os.Handler;

/**
 * 按固定间隔重复执行任务的定时器。
 */
public class b {

    private Handler b_3 = null;

    /**
     * Run flag, set by d() and cleared by c().
     */
    private boolean c_4 = false;

    /**
     * True while a task is queued, so d() never queues a second one.
     */
    private boolean d = false;

    private static b a = null;

    private b() {
        // The no-argument Handler binds to the calling thread's looper, so a() must first run on a
        // thread that has one.
        b_3 = new Handler();
    }

    public static b a() {
        if (a == null) {
            a = new b();
        }
        return a;
    }

    public void b() {
        b_3.post(new Runnable() {
            @Override
            public void run() {
                b.this.d();
            }
        });
    }

    public void c() {
        this.c_4 = false;
    }

    private void d() {
        this.c_4 = true;
        if (!this.d) {
            b_3.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Cleared first, so a run whose check fails queues nothing and a later d() can
                    // start the loop again.
                    b.this.d = false;
                    if (b.this.c_4 && com.baidu.location.b.c.a().e()) {
                        com.baidu.location.a.k.a().d();
                        if (com.baidu.location.f.f.i()) {
                            i.a().d();
                        }
                        b.this.b_3.postDelayed(this, com.baidu.location.h.g.X);
                        b.this.d = true;
                    }
                }
            }, 2000);
            this.d = true;
        }
    }
}
