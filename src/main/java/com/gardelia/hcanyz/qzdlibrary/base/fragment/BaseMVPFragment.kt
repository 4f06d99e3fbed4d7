/*
 * Keeps the presenter from t2 and detaches it each time the view is destroyed, not just when the
 * fragment is.
 */
package com.gardelia.hcanyz.qzdlibrary.base.fragment

import android.os.Bundle
import op.Adapter
import op.BaseMvpView
import op.Initializable

/**
 *  描述：Fragment的P层继承基类
 */
abstract class BaseMVPFragment<P : BaseMvpView> : BaseFragment(), Adapter<P>, Initializable {

    protected lateinit var mPresenter: P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation, reading an uninitialized lateinit presenter throws, and that routes to
        // onInit, which is empty by default.
        if (null != savedInstanceState) {
            try {
                //已回收
                mPresenter
            } catch (e: Exception) {
                //初始化数据方法
                onInit()
            }
        }

    }

    override fun onInit() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // A presenter that was never set is ignored here.
            mPresenter.detach()
        } catch (e: UninitializedPropertyAccessException) {

        }
    }

    override fun t2(presenter: P) {
        mPresenter = presenter
    }

}
