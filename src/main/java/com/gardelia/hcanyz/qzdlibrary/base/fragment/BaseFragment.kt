/*
 * Base fragment mirroring the activity base: toasts, the progress dialog and liveness go through
 * one CommonFunView. The view comes from a layout id or from createView, and onViewCreated runs
 * initView and then initListener. initData is loaded lazily, at most once per view lifetime unless
 * reload-on-visible is set. Three flags decide when it runs: it runs in onViewCreated when forced,
 * pending or restoring, and in setUserVisibleHint when the fragment becomes visible with a live
 * view. Pause, resume, hidden-change, view-created and visibility events are also forwarded to
 * FragmentTrackHelper.
 */
package com.gardelia.hcanyz.qzdlibrary.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.ui4.QzdContext
import io.reactivex.disposables.CompositeDisposable
import op.CommonFunView
import op.ToastView

/**
 *  类描述： 所有Fragment的基类
 */
abstract class BaseFragment private constructor(private val commonFunView: CommonFunView) : Fragment(),
    ToastView by commonFunView {

    /**
     * Created on first use. onDestroyView calls clear rather than dispose, so the same container
     * stays usable for the next view.
     */
    protected val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }

    /**
     * isDataInitialized means initData ran for the current view. pendingInitData means a load was
     * requested while no view existed. isViewCreated is true from the end of onViewCreated until
     * onDestroyView.
     */
    private var isDataInitialized = false
    private var pendingInitData = false
    private var isViewCreated = false
    protected lateinit var mQZDContext: QzdContext

    /**
     * Built in the constructor, so it exists before onBeforeCreate or any other lifecycle callback
     * runs.
     */
    constructor() : this(CommonFunView()) {
        mQZDContext = QzdContext.createBuilder().setTarget(this).build()
    }

    open fun onBeforeCreate(savedInstanceState: Bundle?) {

    }


    //--------------------------自定义的生命周期方法-----------------------------
    protected open fun isForceLoad(): Boolean {
        return false
    }

    protected open fun isReloadOnVisible(): Boolean {
        return false
    }

    open fun initView(rootView: View) {

    }

    open fun initData() {

    }

    open fun initListener() {

    }
    //--------------------------自定义的生命周期方法-----------------------------

    @LayoutRes
    open fun createViewByLayoutId(): Int {
        return 0
    }

    open fun createView(inflater: LayoutInflater, container: ViewGroup?): View? {
        return null
    }

    open fun closeProgressDialog() {
        commonFunView.closeProgressDialog()
    }

    override fun isViewAlive(): Boolean {
        return commonFunView.isViewAlive()
    }

    /**
     * fragment生命周期 -> onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        onBeforeCreate(savedInstanceState)
        super.onCreate(savedInstanceState)
        commonFunView.onCreate()
        commonFunView.setQZDContext(mQZDContext)
    }

    /**
     * fragment生命周期
     * onCreate 方法执行完毕
     * 创建View
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // As in the activity base, a non-zero layout id wins, and a null from createView throws.
        // Both the parent container and the inflater argument are ignored in favour of the
        // fragment's own layoutInflater.
        var view: View = createViewByLayoutId().let {
            if (it != 0) {
                layoutInflater.inflate(it, null, false)
            } else createView(layoutInflater, null)
                ?: throw IllegalAccessError("createView | createViewByLayoutId 至少使用一个")
        }
        // A clickable root consumes touches, so they do not fall through to views underneath.
        view.isClickable = true

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        commonFunView.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        compositeDisposable.clear()
        isViewCreated = false
        // For example, if data was loaded and the fragment is still visible, the flag becomes true
        // and the next onViewCreated reloads. If it is not visible, the load waits for the next
        // visible hint.
        pendingInitData = isDataInitialized && userVisibleHint
        isDataInitialized = false
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(
            this,
            hidden
        )
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * fragment 生命周期
     * onCreate 执行完毕
     * onCreateView 创建View 执行完毕
     */
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()

        //不是懒加载的或者有缓存数据,直接执行
        if (!isDataInitialized && (pendingInitData || isForceLoad() || savedInstanceState != null)) {
            initData()
            pendingInitData = false
            isDataInitialized = true
        }
        // Set only after the load check. Until then, a visible hint only marks the load as pending
        // instead of calling initData directly.
        isViewCreated = true
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * 需要更新 UI，并且当前对用户可见，才执行 initData 的操作。
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Forced fragments skip this path because they load in onViewCreated. If reload-on-visible
        // is set, every visible hint calls initData again once the view exists. If not, only the
        // first visible hint per view does.
        if (!isForceLoad() && userVisibleHint && (!isDataInitialized || isReloadOnVisible())) {
            //视图尚未创建时，推迟到 onViewCreated 中执行
            if (isAdded && isViewCreated) {
                initData()
                isDataInitialized = true
            } else {
                pendingInitData = true
            }
        }
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(
            this,
            isVisibleToUser
        )
    }

    open fun showProgressDialog() {
        commonFunView.showProgressDialog()
    }
}
