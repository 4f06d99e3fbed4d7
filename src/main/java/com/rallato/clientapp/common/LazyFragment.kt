/*
 * Calls the subclass's lazyLoad from onResume whenever the loaded flag is false. The flag is reset
 * when the view is created or destroyed, and it only becomes true when a subclass calls
 * setLoaded(true). Without that call, lazyLoad runs again on every resume.
 */
package com.rallato.clientapp.common

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment

/**
 * Fragment的懒加载，同时也会在页面被切换回来时再次执行
 *
 */
abstract class LazyFragment : Fragment() {


    /**
     * Starts false with each new view and is cleared again when the view is destroyed.
     */
    private var loaded = false

    override fun onDestroyView() {
        super.onDestroyView()
        loaded = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        //页面拉起时调用
        if (!loaded) {
            lazyLoad()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loaded = false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }
    /**界面调用首要方法*/
    protected abstract fun lazyLoad()

    protected fun setLoaded(loaded:Boolean){
        this.loaded = loaded
    }
}
