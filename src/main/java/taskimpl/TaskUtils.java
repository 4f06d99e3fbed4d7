package taskimpl;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

import task.OnFailureListener;
import task.OnSuccessListener;
import task.Task;
import task.TaskCompletionSource;

/**
 * Helpers behind Tasks: running a callable as a task, and waiting for one.
 */
// Written from its caller, Tasks.
public final class TaskUtils {

    /**
     * Released once, when the task it listens to succeeds or fails.
     */
    public static final class CountDownListener<TResult> implements OnSuccessListener<TResult>, OnFailureListener {
        public final CountDownLatch latch = new CountDownLatch(1);

        @Override
        public void onSuccess(TResult result) {
            latch.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            latch.countDown();
        }
    }

    public static void checkNotMainThread(String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException(message);
        }
    }

    /**
     * The result of a finished task, or its exception wrapped in an ExecutionException.
     */
    public static <TResult> TResult getResultOrThrow(Task<TResult> task) throws ExecutionException {
        if (task.isSuccessful()) {
            return task.getResult();
        }
        throw new ExecutionException(task.getException());
    }

    /**
     * Runs the callable on the executor; the task settles with its value or its exception.
     */
    public <TResult> Task<TResult> callAsync(Executor executor, Callable<TResult> callable) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        executor.execute(() -> {
            try {
                source.setResult(callable.call());
            } catch (Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }
}
