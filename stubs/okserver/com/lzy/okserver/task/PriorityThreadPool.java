// Stand-in for OkServer (com.lzy.net:okserver), the download/upload manager on top of OkGo, which is
// not served on Maven Central. Transfers really run through the OkHttp client that OkGo holds.
// PriorityThreadPool runs task Runnables, higher priority first among those waiting.
package com.lzy.okserver.task;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class PriorityThreadPool {
    /** A Runnable with a priority; among equal priorities the earlier one runs first. */
    public static final class PriorityRunnable implements Runnable, Comparable<PriorityRunnable> {
        private static final AtomicLong SEQ = new AtomicLong();
        final int priority;
        final long seq = SEQ.getAndIncrement();
        final Runnable runnable;

        public PriorityRunnable(int priority, Runnable runnable) {
            this.priority = priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }

        @Override
        public int compareTo(PriorityRunnable o) {
            if (priority != o.priority) return priority > o.priority ? -1 : 1;
            return Long.compare(seq, o.seq);
        }
    }

    private final ThreadPoolExecutor executor;

    public PriorityThreadPool(int corePoolSize, final String name) {
        executor = new ThreadPoolExecutor(corePoolSize, corePoolSize, 1, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), r -> {
                    Thread t = new Thread(r, name);
                    t.setDaemon(true);
                    return t;
                });
        executor.allowCoreThreadTimeOut(true);
    }

    /** Sets how many tasks may run at once (at least 1). */
    public void setCorePoolSize(int size) {
        int n = Math.max(1, size);
        if (n >= executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(n);
            executor.setCorePoolSize(n);
        } else {
            executor.setCorePoolSize(n);
            executor.setMaximumPoolSize(n);
        }
    }

    public int getCorePoolSize() {
        return executor.getCorePoolSize();
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

    public void execute(PriorityRunnable runnable) {
        executor.execute(runnable);
    }

    /** Takes a not-yet-started runnable out of the queue; true if it was waiting. */
    public boolean remove(PriorityRunnable runnable) {
        return runnable != null && executor.remove(runnable);
    }
}
