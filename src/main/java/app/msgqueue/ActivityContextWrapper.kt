/*
 * Wraps a Context that can be pointed at a FragmentActivity later. Actions given to runOrDefer
 * before that run at once if the base is already a FragmentActivity; otherwise they are queued.
 * attachBase rebinds the base, keeps weak references to a fragment and container, then runs the
 * queue in order.
 */
package app.msgqueue

import android.content.Context
import android.content.MutableContextWrapper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.rallato.client.webview.WebViewActions
import java.lang.ref.WeakReference

/**
 * 一个动态的 Context 包装类，绑定 Activity 之前的操作会被缓存，绑定后再执行。
 */
class ActivityContextWrapper<CONTAINER : WebViewActions>(base: Context) : MutableContextWrapper(base) {

    private var fragmentRef: WeakReference<Fragment>? = null
    private var containerRef: WeakReference<CONTAINER>? = null
    /**
     * Created on first use; it holds actions in submission order until the next attachBase.
     */
    private val pendingActions: MutableList<Runnable> by lazy { mutableListOf() }

    /**
     * 进行 attachBase 操作
     */
    fun attachBase(base: FragmentActivity, fragment: Fragment?, containerOp: CONTAINER?){
        setBaseContext(base)

        // A null fragment or container leaves any reference kept by an earlier attachBase in
        // place.
        if(fragment != null){
            fragmentRef = WeakReference<Fragment>(fragment)
        }
        if(containerOp != null){
            containerRef = WeakReference<CONTAINER>(containerOp)
        }

        // Runs after setBaseContext, so queued actions already see the activity through the
        // getters.
        flushPendingActions()
    }

    /**
     * 运行或者缓存操作
     */
    fun runOrDefer(runFun: Runnable){
        if(baseContext is FragmentActivity){
            runFun.run()
            return
        }

        pendingActions.add(runFun)
    }

    /**
     * 刷新缓存操作
     */
    private fun flushPendingActions() {
        pendingActions.forEach { it.run() }
        pendingActions.clear()
    }

    /**
     * 获取 Activity，baseContext 不是 FragmentActivity 时返回 null。
     */
    val activity: FragmentActivity?
        get() {
            return baseContext as? FragmentActivity
        }

    val fragment: Fragment?
        get() = fragmentRef?.get()

    val container: CONTAINER?
        get() = containerRef?.get()
}
