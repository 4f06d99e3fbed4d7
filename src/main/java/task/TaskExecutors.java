/*
 * Package-private holder of three executors created once when the class loads: a disk-I/O
 * ExecutorService and a lightweight executor from TaskExecutorPool, plus a direct executor that
 * runs each task on the calling thread.
 */
package task;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import taskimpl.TaskExecutorPool;

final class TaskExecutors {
    private static final TaskExecutors instance = new TaskExecutors();
    private final ExecutorService diskIoExecutor;

    private final Executor directExecutor;
    private final Executor lightweightExecutor;

    private TaskExecutors() {
        diskIoExecutor = TaskExecutorPool.diskIoExecutor();
        directExecutor = new DirectExecutor();
        lightweightExecutor = TaskExecutorPool.lightweightExecutor();
    }

    static ExecutorService getDiskIoExecutor() {
        return instance.diskIoExecutor;
    }

    /**
     * 在调用线程中直接执行的执行器
     */
    public static Executor getDirectExecutor() {
        return instance.directExecutor;
    }

    /**
     * 轻量级任务的执行器
     */
    public static Executor getLightweightExecutor() {
        return instance.lightweightExecutor;
    }

    /**
     * Runs the runnable inside execute itself, so the caller blocks until it finishes and any
     * exception it throws reaches that caller.
     */
    static final class DirectExecutor implements Executor {
        @Override
        public final void execute(Runnable r) {
            r.run();
        }
    }
}
