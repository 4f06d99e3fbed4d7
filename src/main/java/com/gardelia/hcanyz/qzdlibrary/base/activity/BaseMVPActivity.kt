/*
 * Keeps the presenter handed in through t2 and detaches it when the activity is destroyed. If t2
 * was never called, the uninitialized-property exception is swallowed.
 */
package com.gardelia.hcanyz.qzdlibrary.base.activity

import op.Adapter
import op.BaseMvpView

/**
 *  描述：Activity的P层继承基类
 */
abstract class BaseMVPActivity<P : BaseMvpView> : BaseActivity(), Adapter<P> {

    protected lateinit var mPresenter: P

    override fun onDestroy() {
        super.onDestroy()
        try {
            mPresenter.detach()
        } catch (e: UninitializedPropertyAccessException) {

        }
    }

    override fun t2(presenter: P) {
        mPresenter = presenter
    }

}
