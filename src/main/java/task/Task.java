package task;

import java.util.concurrent.Executor;

/**
 * 一个异步任务，可以注册完成、成功、失败的回调。
 *
 * @param <TResult> 这个Task返回的结果类型
 */
public abstract class Task<TResult> {

    /**
     * 添加任务失败时的回调
     *
     * @param onFailureListener 当任务失败时的回调执行
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> addOnFailureListener(OnFailureListener onFailureListener);

    /**
     * 添加任务失败时的回调，在特定的执行器中执行。
     *
     * @param executor          指定的执行器
     * @param onFailureListener 当任务失败时的回调执行
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

    /**
     * 添加任务成功时的回调
     *
     * @param onSuccessListener 当任务成功时的回调执行
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> onSuccessListener);

    /**
     * 添加任务成功时的回调，在特定的执行器中执行。
     *
     * @param executor          指定的执行器
     * @param onSuccessListener 当任务成功时的回调执行
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> addOnSuccessListener(Executor executor, OnSuccessListener<TResult> onSuccessListener);

    /**
     * 添加一个在任务完成时会给出回调的OnCompleteListener
     *
     * @param onCompleteListener 当任务完成时回调回来的函数
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> continueWith(OnCompleteListener<TResult> onCompleteListener);

    /**
     * 添加一个在任务完成时会给出回调的OnCompleteListener，这里指定了执行器
     *
     * @param executor           指定的执行器
     * @param onCompleteListener 当任务完成时回调回来的函数
     * @return 方法链式的回调，请返回Task
     */
    public abstract Task<TResult> continueWith(Executor executor, OnCompleteListener<TResult> onCompleteListener);

    /**
     * 返回任务失败的异常。
     */
    public abstract Exception getException();

    /**
     * 返回执行过程中返回的结果。
     */
    public abstract TResult getResult();

    /**
     * 判断异步任务是否完成。
     *
     * @return true 当且仅当异步任务被完成
     */
    public abstract boolean isComplete();

    /**
     * 如果异步任务成功运行完了，则返回true。
     *
     * @return true当且仅当任务运行成功。
     */
    public abstract boolean isSuccessful();

    /**
     * 如果异步任务取消了，那么返回true
     */
    public abstract boolean isCanceled();
}
