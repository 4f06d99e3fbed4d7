/*
 * Offers a shared background thread pool and a main-thread Handler as static helpers, both built
 * once in the static initializer. execute hands work to the pool, while post and postDelayed queue
 * it on the main looper.
 */
package app.util3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils
{
    private static Handler mainHandler;
    private static final String className = ThreadUtils.class.getName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU count minus one, clamped to 2..4: 8 CPUs give a core size of 4 and 2 CPUs give 2, while
     * the maximum on 8 CPUs is 17.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    /**
     * Bounded to 128 tasks; ThreadPoolExecutor starts threads beyond the core size only once this
     * queue is full.
     */
    private static final BlockingQueue<Runnable> POOL_QUEUE = new LinkedBlockingQueue<>(128);

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory()
    {
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r)
        {
            // Threads are numbered from 1 in creation order, giving names such as "ThreadUtils #1"
            // and "ThreadUtils #2".
            return new Thread(r, "ThreadUtils #" + threadNumber.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor EXECUTOR;

    static
    {
        mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30,
                TimeUnit.SECONDS, POOL_QUEUE, THREAD_FACTORY);
        // With core threads allowed to time out, an idle pool shrinks to zero threads after 30
        // seconds.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }

    public static void execute(Runnable runnable)
    {
        ThreadPoolExecutor executor = EXECUTOR;
        // A task submitted while the queue is full and the pool is at its maximum size, or after
        // shutdown, is dropped silently rather than rejected with an exception.
        if (executor.getQueue().size() != 128
                || executor.getPoolSize() < executor.getMaximumPoolSize())
        {
            if (!executor.isShutdown())
            {
                executor.execute(runnable);
            }
        }
    }

    public static void post(Runnable runnable)
    {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delayMillis)
    {
        // Runs on the main thread even when called from a pool thread; post uses a zero delay, so
        // its task still waits behind messages already queued.
        mainHandler.postDelayed(runnable, delayMillis);
    }
}
