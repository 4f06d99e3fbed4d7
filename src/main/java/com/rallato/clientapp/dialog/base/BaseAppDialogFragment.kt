/*
 * Base class for dialogs that slide up from the bottom. onCreate picks the bottom style,
 * onCreateView supplies the content view, onStart sets the window's gravity and size, and
 * onViewCreated calls initView, setupListeners and initData in that order. Subclasses supply their
 * content either through a layout id passed to the constructor or through createContentView.
 */
package com.rallato.clientapp.dialog.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.widget.webview.dialog.BaseDialogFragment

abstract class BaseAppDialogFragment<T : View> : BaseDialogFragment {

    constructor()
    constructor(@LayoutRes layoutId: Int) : super(layoutId)

    private var contentView: T? = null
    private val gravity = Gravity.BOTTOM // 内容在弹框上重力为：下

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getGravity is open, so a subclass that returns a different gravity keeps the default
        // dialog style instead of the pull-from-bottom one.
        if (getGravity() == Gravity.BOTTOM) {
            // 下方弹出样式
            setStyle(STYLE_NORMAL, R.style.PullFromBottonDialogStyle)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast gives null when the parent inflates nothing or inflates a view that is not T;
        // in that case createContentView is used instead.
        contentView = super.onCreateView(inflater, container, savedInstanceState) as? T
        if (contentView == null) {
            contentView = createContentView()
        }
        // If neither source gave a view, requireContentView throws, so subclasses must give a
        // layout id or override createContentView.
        return requireContentView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // 设置内容盒子的重力方向
            setGravity(getGravity())

            // 固定盒子的大小
            attributes.apply {
                // Full width with wrap-content height; the edited attributes are assigned back so
                // the window applies them.
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }.also { attributes = it }
        }

        // 是否可点击外部消失
        dialog?.apply {
            // These calls run on every onStart, after anything a subclass set earlier, so the
            // dialog can always be dismissed by back or by an outside touch.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    /**
     * 1. 先初始化view
     * 2. 然后设置监听器
     * 3. 后填充数据
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        setupListeners()
        initData()
    }

    /**
     * 创建页面
     */
    open fun createContentView(): T? = null

    /**
     * Throws if called before onCreateView has set contentView.
     */
    protected fun requireContentView(): T = contentView!!

    /**
     * 内容在弹框的位置
     */
    open fun getGravity() = gravity

    /**
     * 初始化View
     */
    abstract fun initView()

    open fun setupListeners() {}

    /**
     * 填充数据
     */
    abstract fun initData()
}
