/*
 * Runs dex optimization for several dex files in parallel and reports whether every one succeeded.
 * Each map entry pairs a dex path with its output directory and becomes a task on a two-thread
 * pool. The tasks share an atomic success counter and a latch, and the caller waits on the latch.
 */
package com.baidu.needle.loader.runtime;

import com.baidu.needle.loader.util.NeedleLog;

import dalvik.system.DexFile;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Class for optimizing dex files
 */
public final class DexOptimizer {

    public static boolean optimizeAll(Map<String, String> dexPathMap) {
        AtomicInteger successCounter = new AtomicInteger(0);
        return optimizeWithCounter(dexPathMap, successCounter);
    }

    private static boolean optimizeWithCounter(Map<String, String> dexPathMap, AtomicInteger successCounter) {
        // One count per entry; an empty map gives a zero latch, so await returns at once and the
        // method returns true.
        CountDownLatch counter = new CountDownLatch(dexPathMap.size());
        ExecutorService threadPool = Executors.newFixedThreadPool(2);
        long startTime = System.nanoTime();

        for (String dexPath : dexPathMap.keySet()) {
            // Each task gets the dex path and that path's output directory from the map.
            OptimizeTask task = new OptimizeTask(dexPath, dexPathMap.get(dexPath), successCounter, counter);
            threadPool.submit(task);
        }

        try {
            // Blocks until every task has counted down. An interrupt returns false even though
            // submitted tasks may still be running.
            counter.await();
        } catch (InterruptedException ex) {
            NeedleLog.error("Needle", "Dex optimizing was interrupted.", ex);
            return false;
        } finally {
            threadPool.shutdown();
        }

        long endTime = System.nanoTime();
        // Nanoseconds divided by 1,000,000 give milliseconds.
        long duration = (endTime - startTime) / 1000000;

        // Success means the count of dexes that loaded without throwing equals the number of
        // entries.
        if (successCounter.get() == dexPathMap.size()) {
            NeedleLog.info("All dexes are optimized successfully" + ", cost: " + duration + " ms.");
            return true;
        } else {
            NeedleLog.warn("Dexes optimizing failed, some dexes are not optimized.");
            return false;
        }
    }

    private static class OptimizeTask implements Runnable {
        private final String dexPath;
        private final String optimizedDir;
        private final AtomicInteger successCounter;
        private final CountDownLatch latch;

        OptimizeTask(String dexPath, String dexOptimizedDir, AtomicInteger successCounter, CountDownLatch counter) {
            this.dexPath = dexPath;
            this.optimizedDir = dexOptimizedDir;
            this.successCounter = successCounter;
            this.latch = counter;
        }

        @Override
        public void run() {
            try {
                DexFile dexFile = DexFile.loadDex(dexPath, optimizedDir, 0);
                // The counter is incremented only if loadDex returned, so a failure in close still
                // counts as optimized.
                successCounter.incrementAndGet();
                dexFile.close();
            } catch (Throwable ex) {
                StatsReporter.report("needle_downloader_dexopt_exception");
                StatsReporter.report(ex);
            } finally {
                // The latch counts down in finally, so a failing task never leaves the caller
                // waiting.
                this.latch.countDown();
            }
        }
    }


}
