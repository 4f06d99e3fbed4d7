/*
 * Base activity that stacks a shared CommonTitleView over a screen-supplied content view inside
 * one FrameLayout root. onCreate sets the order: createContentView fills content, the lazy
 * rootLayout is then built from titleView and content and set as the activity's view, the status
 * bar is styled, and initView, initData and initListener run in turn. Screens that host fragments
 * can use createContentLayout, whose frame is pushed below the title by titleHeight.
 */
package com.rallato.client.identification

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.rallato.client.identification.widget.CommonTitleView
import com.rallato.clientapp.base.BaseRudenessActivity

/**
 * 一个Base基类、页面以Activity方式显示，展示通用的TitleView
 */
abstract class CommonTitleFragmentActivity<T : View> : BaseRudenessActivity() {
    protected val titleView: CommonTitleView by lazy { createTitleView(this) }
    protected val rootLayout: FrameLayout by lazy { createRootLayout(this) }
    protected lateinit var content: T

    private fun createTitleView(context: Context): CommonTitleView {
        return CommonTitleView(context).apply {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            layoutParams = ViewGroup.LayoutParams(-1, -2)
        }
    }

    private fun createRootLayout(context: Context): FrameLayout {
        return FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)

            // The title is added before the content; in a FrameLayout later children draw on top,
            // so the content must offset itself, as createContentLayout does.
            addView(titleView)
            addView(content)
        }
    }

    /**
     * 设置标题栏样式
     */
    fun setTitle(title: String, arrow: Int = R.mipmap.common_back_arrow_black) {
        titleView.setTitleAndBack(title, arrow) {
            // The back arrow goes through the dispatcher, so registered OnBackPressedCallbacks
            // still get the event.
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /** [setTitle] under the other names the screens call. */
    fun setTitleText(title: String) = setTitle(title)
    fun setCommonTitle(title: String) = setTitle(title)
    fun setTitleStr(title: String) = setTitle(title)
    fun showTitle(title: String) = setTitle(title)
    fun setTitleWithIcon(title: String, arrow: Int) = setTitle(title, arrow)

    /** The content view made by [createContentView]. */
    @JvmName("contentOf")
    fun getContent(): T = content

    /** [createContentLayout] under the agent screen's name. */
    protected fun createDefaultContentView(): FrameLayout = createContentLayout()

    fun setMenu(menu: String, clickMenu: View.OnClickListener) {
        titleView.setMenu(menu, clickMenu)
    }

    protected fun createContentLayout(): FrameLayout {
        return FrameLayout(this).apply {
            // A new id on every call, unlike createFixedContentLayout.
            id = View.generateViewId()
            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                // A top margin of titleHeight keeps the content below the title bar, for example a
                // titleHeight of 120 puts the content's top edge at 120 px.
                topMargin = titleView.titleHeight
            }
            layoutParams = params
        }
    }

    /** [createContentLayout] with a fixed id, so a fragment restored after a recreation finds its container again. */
    protected fun createFixedContentLayout(): FrameLayout = createContentLayout().apply {
        id = R.id.title_fragment_content
    }

    abstract fun createContentView(): T

    /** Runs inside [createContentView] before a screen builds its layout; the base has nothing to prepare. */
    protected open fun prepareContentView() {}
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()

    /**
     * 设置状态栏
     */
    open fun setupStatusBar() {
        // Reads rootLayout, so it must run only after content is assigned; onCreate calls it after
        // setContentView.
        val insetsController = WindowCompat.getInsetsController(window, rootLayout)
        insetsController.isAppearanceLightStatusBars = true  // 深色文字(浅色状态栏)
        insetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Set status bar color
        window.statusBarColor = Color.WHITE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Assigned before setContentView(rootLayout), because building the lazy rootLayout reads
        // content and an unset lateinit would throw.
        content = createContentView()
        setContentView(rootLayout)

        setupStatusBar()

        // These hooks run after the view tree is attached and the status bar is styled, so
        // subclasses can reach titleView and content.
        initView()
        initData()
        initListener()
    }
}
