package task;

/**
 * 当任务成功完成时会调用的函数
 */
public interface OnSuccessListener<TResult> {
    /**
     * 当任务成功执行时，会调用这个函数
     * @param result 任务的结果
     */
    void onSuccess(TResult result);
}
