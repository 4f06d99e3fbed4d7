package task;

/**
 * 当任务失败时会调用的函数
 */
// Written from its callers: Task.addOnFailureListener and the wait in Tasks.
public interface OnFailureListener {
    /**
     * 当任务失败时，会调用这个函数
     * @param e 任务失败的异常
     */
    void onFailure(Exception e);
}
