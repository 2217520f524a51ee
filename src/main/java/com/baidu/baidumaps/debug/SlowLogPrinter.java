/*
 * Treats successive println calls as pairs that mark the start and end of a timed span. The first
 * call of a pair records the start time and prints its message. The second call prints only if the
 * wall-clock time since then exceeds the threshold, and it appends the elapsed milliseconds. The
 * state is shared between calls without synchronization, so the pairs must come strictly in order.
 */
package com.baidu.baidumaps.debug;

import android.os.SystemClock;
import android.util.LogPrinter;

public class SlowLogPrinter extends LogPrinter {
  /**
   * Milliseconds, compared with a strict greater-than, so a span of exactly 16 ms is not printed.
   */
  private long thresholdMs = 16;
  private long startWallTime = 0;
  private long startThreadTime = 0;
  private boolean inProgress = false;
  public SlowLogPrinter(int priority, String tag) {
    super(priority, tag);
  }

  public void setThreshold(final long threshold) {
    this.thresholdMs = threshold;
  }

  @Override
  public void println(final String msg) {

    if (!inProgress) {
      // record the start time
      startWallTime = System.currentTimeMillis();
      startThreadTime = SystemClock.currentThreadTimeMillis();
      inProgress = true;
      super.println(msg);
    } else { // this is last log in pair, start time was recorded
      long now = System.currentTimeMillis();
      // The flag is reset before the threshold check, so the next call starts a new pair even when
      // nothing is printed.
      inProgress = false;
      // For example, a start at 1000 and an end at 1020 gives 20, which is greater than 16, so it
      // prints "msg >>> elapsed time:20". The printed figure reads the clock again, so it can be
      // slightly larger than elapsed.
      long elapsed = System.currentTimeMillis() - startWallTime;
      if (elapsed > thresholdMs) {
        super.println(msg + " >>> elapsed time:" +
            (System.currentTimeMillis() - startWallTime));
      }
    }
  }
}
