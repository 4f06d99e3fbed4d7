package task;

/**
 * 一个可以取消动作的监听器
 * @param <TResult>
 * @see #onComplete(Task)
 * @see #cancel()
 */
public interface CancellableListener<TResult>{
    /**
     * 当任务完成时候会调用的函数。
     * @param task 结束的那个task
     */
    void onComplete(Task<TResult> task);

    /**
     * 取消监听。
     */
    void cancel();
}
