package taskimpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import task.OnCompleteListener;
import task.OnFailureListener;
import task.OnSuccessListener;
import task.Task;

/**
 * The task a TaskCompletionSource settles, once, with a result or an exception. Listeners added
 * before that wait for it; listeners added after it run at once.
 */
// Written from its callers, TaskCompletionSource and Tasks, on the Task it extends.
public final class TaskImpl<TResult> extends Task<TResult> {
    /**
     * Listeners added without an executor run on the thread that settles the task.
     */
    private static final Executor DIRECT = Runnable::run;

    private final Object lock = new Object();
    private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void setResult(TResult result) {
        settle(result, null);
    }

    public void setException(Exception exception) {
        settle(null, exception);
    }

    private void settle(TResult result, Exception exception) {
        List<OnCompleteListener<TResult>> waiting;
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
            this.exception = exception;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }

    @Override
    public Task<TResult> addOnFailureListener(OnFailureListener onFailureListener) {
        return addOnFailureListener(DIRECT, onFailureListener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        return continueWith(executor, task -> {
            if (!task.isSuccessful()) {
                onFailureListener.onFailure(task.getException());
            }
        });
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener) {
        return addOnSuccessListener(DIRECT, onSuccessListener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
        return continueWith(executor, task -> {
            if (task.isSuccessful()) {
                onSuccessListener.onSuccess(task.getResult());
            }
        });
    }

    @Override
    public Task<TResult> continueWith(OnCompleteListener<TResult> onCompleteListener) {
        return continueWith(DIRECT, onCompleteListener);
    }

    /**
     * The listener runs on its executor once the task completes: at once if it already has.
     */
    @Override
    public Task<TResult> continueWith(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        OnCompleteListener<TResult> listener = task -> executor.execute(() -> onCompleteListener.onComplete(task));
        boolean done;
        synchronized (lock) {
            done = complete;
            if (!done) {
                listeners.add(listener);
            }
        }
        if (done) {
            listener.onComplete(this);
        }
        return this;
    }

    @Override
    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    @Override
    public TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    @Override
    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /**
     * Nothing cancels a task here: its source only sets a result or an exception.
     */
    @Override
    public boolean isCanceled() {
        return false;
    }
}
