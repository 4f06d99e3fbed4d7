/*
 * Producer side of a Task: the owner creates one TaskImpl, gives consumers getTask, and later
 * completes it with setResult or setException, both passed straight to that same TaskImpl.
 */
package task;

import taskimpl.TaskImpl;

/**
 * 这个异步任务，你可以自己设定返回结果和异常失败，或者自己取得这个Task对象
 */
public class TaskCompletionSource<TResult> {

    private final TaskImpl<TResult> source;

    public TaskCompletionSource() {
        source = new TaskImpl<>();
    }

    /**
     * 取得这个任务的引用
     *
     * @return 这个异步任务的引用
     */
    public Task<TResult> getTask() {
        return source;
    }

    /**
     * 失败的时候，调用这个方法设定失败的异常
     *
     * @param exception 失败的异常
     */
    public void setException(Exception exception) {
        source.setException(exception);
    }

    /**
     * 当成功的时候，设定结果
     *
     * @param result 返回的结果
     */
    public void setResult(TResult result) {
        source.setResult(result);
    }
}
