/*
 * Bridges Task to blocking and executor-based code. await and awaitWithTimeout block a non-UI
 * thread until the task ends, then return its result or throw through TaskUtils.getResultOrThrow.
 * callOnIo and callOn start a Callable on an executor through one shared TaskUtils and return its
 * Task.
 */
package task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import taskimpl.TaskUtils;

/**
 * 一个关于异步操作的工具类，用于处理异步逻辑的桥接工作。
 */
public class Tasks {
    private static TaskUtils helper = new TaskUtils();

    /**
     * 等待这个Task完成<br>
     * <b>请注意，这个应用在非UI线程下，同步返回结果，或者抛出异步执行任务失败的错误</b>
     *
     * @param task 需要等待的Task。在有结果的时候 返回结果，失败的时候 抛出错误。
     * @see #awaitWithTimeout(Task, long, TimeUnit)
     */
    public static <TResult> TResult await(Task<TResult> task)
            throws ExecutionException, InterruptedException {

        TaskUtils.checkNotMainThread("await must not be called on the UI thread");

        // A task that is already complete returns at once, with no listener registered and no
        // blocking.
        if (task.isComplete()) {
            return TaskUtils.getResultOrThrow(task);
        }
        TaskUtils.CountDownListener listener = new TaskUtils.CountDownListener();
        // One listener is registered for both success and failure, and the thread then blocks on
        // its latch with no time limit.
        task.addOnSuccessListener(listener).addOnFailureListener(listener);

        listener.latch.await();
        return TaskUtils.getResultOrThrow(task);
    }

    /**
     * 同步等待未来的结果，但是只等待一段时间，不会无限期等待。<br>
     * 在超时的时候，抛出超时异常 {@link java.util.concurrent.TimeoutException}
     * 注意，这个只能在非UI线程下调用，否则也是抛出异常
     *
     * @throws java.util.concurrent.TimeoutException
     * @see #await(Task)
     */
    public static <TResult> TResult awaitWithTimeout(Task<TResult> task,
                                             long timeout,
                                             TimeUnit units)
            throws ExecutionException, InterruptedException, TimeoutException {
        TaskUtils.checkNotMainThread("await must not be called on the UI thread");

        // Both paths end in the same getResultOrThrow, whether the task was complete on entry or
        // finished within the wait.
        if (!task.isComplete()) {
            TaskUtils.CountDownListener listener = new TaskUtils.CountDownListener();
            task.addOnSuccessListener(listener).addOnFailureListener(listener);

            // The latch wait returns false when time runs out first, e.g. 5 with SECONDS throws
            // TimeoutException after five seconds; the task is not cancelled here.
            if (!listener.latch.await(timeout, units)) {
                throw new TimeoutException("Timed out waiting for Task");
            }
        }

        return TaskUtils.getResultOrThrow(task);
    }

    /**
     * 在硬盘IO执行器中执行Callable，返回对应的异步Task
     *
     * @param callable 需要执行的Task
     * @return 这个下一个Task
     */
    public static <TResult> Task<TResult> callOnIo(Callable<TResult> callable) {
        // Uses the shared disk-I/O executor from TaskExecutors, so callers need no executor of
        // their own.
        return helper.callAsync(TaskExecutors.getDiskIoExecutor(), callable);
    }

    /**
     * 在一个给定的执行器中执行Callable，并且获取到返回值
     *
     * @param executor 执行Callable的执行器
     */
    public static <TResult> Task<TResult> callOn(Executor executor,
                                         Callable<TResult> callable) {
        return helper.callAsync(executor, callable);
    }

}
