/*
 * Base Android dialog that builds its content from a layout id or, failing that, a createView
 * override, and implements ToastView by delegating to a CommonFunView helper. onCreate builds the
 * QzdContext, then runs onPreCreate, the platform onCreate, helper setup, view creation and the
 * hooks onViewBound, onBindComplete and onReady in that order. The helper is destroyed when the
 * dialog is detached from its window.
 */
package dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import op.CommonFunView
import op.ToastView
import app.ui4.QzdContext

abstract class BaseDialog private constructor(
    context: Context,
    themeResId: Int,
    private val mCommonFunView: CommonFunView
) : Dialog(context, themeResId), ToastView by mCommonFunView {

    constructor(context: Context) : this(context, 0, CommonFunView())

    constructor(context: Context, themeResId: Int) : this(context, themeResId, CommonFunView())

    /**
     * Assigned at the start of onCreate; reading it earlier throws.
     */
    protected lateinit var mQZDContext: QzdContext

    @LayoutRes
    abstract fun createViewByLayoutId(): Int

    open fun onReady() {}

    open fun onBindComplete() {}

    override fun isViewAlive(): Boolean = mCommonFunView.isViewAlive()

    open fun onViewBound(rootView: View) {}

    open fun onPreCreate(savedInstanceState: Bundle?) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        mQZDContext = QzdContext.createBuilder().setTarget(this).build()
        onPreCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        mCommonFunView.onCreate()
        mCommonFunView.setQZDContext(mQZDContext)
        // 布局 id 为 0 时改用 createView 创建视图
        val layoutId = createViewByLayoutId()
        val rootView: View
        if (layoutId != 0) {
            rootView = layoutInflater.inflate(layoutId, null, false)
        } else {
            // When the layout id is 0 and createView returns null, no view can be built and an
            // IllegalAccessError is thrown.
            rootView = createView(layoutInflater, null) ?: throw IllegalAccessError("createView | createViewByLayoutId 至少使用一个")
        }
        setContentView(rootView)
        onViewBound(rootView)
        onBindComplete()
        onReady()
    }

    open fun createView(inflater: LayoutInflater, container: ViewGroup?): View? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCommonFunView.onDestroy()
    }
}
