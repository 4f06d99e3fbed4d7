package taskimpl;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pools behind TaskExecutors.
 */
// Written from its caller, TaskExecutors, which builds each pool once.
public final class TaskExecutorPool {

    private TaskExecutorPool() {
    }

    /**
     * A pool for blocking disk work, a few threads per core.
     */
    public static ExecutorService diskIoExecutor() {
        return Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1);
    }

    /**
     * One background thread for short tasks, run in order.
     */
    public static Executor lightweightExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
