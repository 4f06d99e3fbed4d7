package task;

/**
 * 当任务完成时触发的回调
 */
public interface OnCompleteListener<TResult> {

    /**
     * 当任务完成
     * 注意，这里需要检查是否成功
     *
     * @param task 完成的那个任务
     */
    void onComplete(Task<TResult> task);
}
