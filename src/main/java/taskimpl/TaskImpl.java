package taskimpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import task.CancellableListener;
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
    private final List<CancellableListener<TResult>> listeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public void setResult(TResult result) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.result = result;
        }
        notifyListeners();
    }

    public void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                return;
            }
            complete = true;
            this.exception = exception;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        List<CancellableListener<TResult>> waiting;
        synchronized (lock) {
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (CancellableListener<TResult> listener : waiting) {
            listener.onComplete(this);
        }
    }

    private Task<TResult> addListener(CancellableListener<TResult> listener) {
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
    public Task<TResult> addOnFailureListener(OnFailureListener onFailureListener) {
        return addOnFailureListener(DIRECT, onFailureListener);
    }

    @Override
    public Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        return addListener(new Call<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                if (!task.isSuccessful()) {
                    onFailureListener.onFailure(task.getException());
                }
            }
        });
    }

    @Override
    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener) {
        return addOnSuccessListener(DIRECT, onSuccessListener);
    }

    @Override
    public Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener) {
        return addListener(new Call<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                if (task.isSuccessful()) {
                    onSuccessListener.onSuccess(task.getResult());
                }
            }
        });
    }

    @Override
    public Task<TResult> continueWith(OnCompleteListener<TResult> onCompleteListener) {
        return continueWith(DIRECT, onCompleteListener);
    }

    @Override
    public Task<TResult> continueWith(Executor executor, OnCompleteListener<TResult> onCompleteListener) {
        return addListener(new Call<TResult>(executor) {
            @Override
            void run(Task<TResult> task) {
                onCompleteListener.onComplete(task);
            }
        });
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

    /**
     * One listener, run on its executor when the task completes unless cancelled first.
     */
    private abstract static class Call<TResult> implements CancellableListener<TResult> {
        private final Executor executor;
        private volatile boolean cancelled;

        Call(Executor executor) {
            this.executor = executor;
        }

        abstract void run(Task<TResult> task);

        @Override
        public void onComplete(Task<TResult> task) {
            executor.execute(() -> {
                if (!cancelled) {
                    run(task);
                }
            });
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }
}
