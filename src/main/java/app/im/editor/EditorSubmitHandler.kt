/*
 * The contract for submitting an edited value. Implementations get a disposable container and the
 * session data, and report the outcome through the success or error callback.
 */
package app.im.editor

import android.content.Context

import io.reactivex.disposables.CompositeDisposable

/**
 * 修改完后的 提交接口
 */
public interface EditorSubmitHandler {

    fun submit(
        mComposete: CompositeDisposable,
        mContext: Context,
        sessionId: String,
        editorName: String ,
        errorTip: String,
        actionSeccuss: ((Boolean) -> Unit),
        actionError: ((Throwable) -> Unit)
    )
}
