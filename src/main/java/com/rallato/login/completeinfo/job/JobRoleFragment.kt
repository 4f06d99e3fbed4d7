/*
 * Shows a job-role picker sheet as a fragment nested inside a parent fragment, sharing its view
 * model with that parent. Once the view exists, the sheet ratio animates from 0 to 1 and the
 * fragment observes the view model's state. Loading shows a loading overlay, error shows a retry
 * action, and success rebuilds one text row per role. Picking a role, the close view or the
 * backdrop animates the ratio back to 0, then removes the fragment from the parent's fragment
 * manager. Analytics helper calls follow each lifecycle callback and click.
 */
package com.rallato.login.completeinfo.job

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelStoreOwner
import app.util4.ClickGuard
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.login.completeinfo.bean.JobRole
import com.rallato.newlogin.R
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import statusbar.StatusBarUtils

class JobRoleFragment : Fragment() {

    /**
     * Scoped to the parent fragment through parentOwner, so the parent gets the same instance and
     * can read the role written to roleLiveData here.
     */
    private val viewModel: JobRoleViewModel by viewModels(
        ownerProducer = { parentOwner }
    )

    /**
     * Assigned in onCreateView; every other method that touches it runs only after that.
     */
    private lateinit var layout: JobRoleViewLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = JobRoleViewLayout(requireContext())
        // A click that ClickGuard reports as too fast is tracked but does not dismiss.
        layout.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            dismissWithAnimation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        layout.closedView.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
                return@setOnClickListener
            }
            dismissWithAnimation()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        return layout
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarUtils.applyStyle(requireActivity())
        // Using viewLifecycleOwner stops state delivery once the view is destroyed, so handleState
        // never touches a dead layout.
        viewModel.stateLiveData.observe(viewLifecycleOwner) { handleState(it) }

        // 窗口从 0 -> 100% 的动画
        ValueAnimator.ofFloat(0f, 1f).apply {
            // Linear over 200 ms, so at 100 ms the sheet ratio is 0.5.
            duration = 200
            interpolator = LinearInterpolator()
            addUpdateListener { onFadeInUpdate(it) }
            start()
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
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

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    private fun onFadeInUpdate(animation: ValueAnimator) {
        val ratio = animation.animatedValue as Float
        layout.setSheetRatio(ratio)
    }

    /**
     * Retry calls loadRoles, whose result comes back through stateLiveData into this method.
     */
    private fun handleState(state: JobRoleState) {
        when (state) {
            is JobRoleState.SuccessState -> showRoles(state.data)
            is JobRoleState.ErrorState -> showRetry()
            is JobRoleState.LoadingState -> showEmptyState()
        }
    }

    private fun showEmptyState() {
        layout.showLoading()
    }

    private fun showRetry() {
        layout.showError { retryLoad() }
    }

    private fun retryLoad() {
        viewModel.loadRoles()
    }

    /**
     * Existing rows are cleared first, so a second success state replaces the rows instead of
     * appending duplicates. The current role is matched by equality; when it is null, no row
     * starts selected.
     */
    private fun showRoles(data: List<JobRole>) {
        layout.hideOverlay()
        layout.contentLayout.removeAllViews()

        val current = viewModel.roleLiveData.value
        data.forEach {
            val view = createRoleView(it, it == current)
            layout.contentLayout.addView(view)
        }
    }

    /**
     * A selected row is built disabled. Its styling reads isEnabled, so the order of these two
     * steps matters.
     */
    private fun createRoleView(data: JobRole, isSelect: Boolean): AppCompatTextView {
        val view = AppCompatTextView(requireContext())

        // 禁用选中的角色
        view.isEnabled = !isSelect

        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            view.context.resources.getDimensionPixelOffset(R.dimen.common_92)
        )
        view.gravity = Gravity.CENTER_VERTICAL
        val padding = view.context.resources.getDimensionPixelOffset(R.dimen.common_32)
        view.setPadding(padding, 0, padding, 0)
        view.text = data.value
        view.setTextSizePx(view.context.resources.getDimension(R.dimen.common_32))
        view.styleRoleText()

        view.setOnClickListener {
            onRoleClicked(view, data, it)
        }
        return view
    }

    @SensorsDataInstrumented
    private fun onRoleClicked(view: AppCompatTextView, data: JobRole, it: View) {
        view.selectRole()
        viewModel.roleLiveData.value = data
        dismissWithAnimation()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Disabling the tapped row blocks repeat taps on it. Re-enabling every other row moves the
     * selected look to exactly one row.
     */
    private fun AppCompatTextView.selectRole() {
        // 选中的，禁用，防止重复点击
        isEnabled = false
        this.styleRoleText()
        // 其他的，都激活
        val current = this
        (this@JobRoleFragment.layout.contentLayout.children).forEach { child ->
            if (child != current) {
                // The cast holds because showRoles adds only AppCompatTextView rows to
                // contentLayout.
                child.isEnabled = true
                (child as AppCompatTextView).styleRoleText()
            }
        }
    }

    /**
     * The look is derived from isEnabled alone. Disabled, meaning selected, gives bold text, the
     * accent color and a check icon at the end. Enabled gives normal text with no icon.
     */
    private fun AppCompatTextView.styleRoleText() {
        // 禁用状态，加粗
        paint.isFakeBoldText = !isEnabled
        setTextColor(
            Color.parseColor(
                if (!isEnabled) "#3981F4" else "#292A2D"
            )
        )
        val drawable = if (!isEnabled) {
            ContextCompat.getDrawable(context, R.mipmap.icon_info_job_ok)
        } else null
        // setCompoundDrawables draws only with explicit bounds, so the icon gets a common_32
        // square. A null drawable clears any earlier icon.
        drawable?.setBounds(0, 0, context.resources.getDimensionPixelSize(R.dimen.common_32), context.resources.getDimensionPixelSize(R.dimen.common_32))
        setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * requireParentFragment throws if this fragment is not nested in another fragment.
     */
    private val parentOwner: ViewModelStoreOwner
        get() = requireParentFragment()

    /**
     * Each call starts its own 100 ms animator, half the fade-in time. Two quick calls both reach
     * onAnimationEnd, and the isAdded check turns the later removal into a no-op.
     */
    private fun dismissWithAnimation() {
        // 窗口从 100% -> 0 的动画，完成后，销毁fragment
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 100
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                onFadeOutUpdate(animation)
            }
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // commitNowAllowingStateLoss removes the fragment at once and does not
                        // throw if the host state was already saved.
                        if (!this@JobRoleFragment.isAdded) return
                        parentFragmentManager
                            .beginTransaction()
                            .remove(this@JobRoleFragment)
                            .commitNowAllowingStateLoss()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}
                }
            )
            start()
        }
    }

    /**
     * Shares setSheetRatio with the fade-in, so the ratio here runs from 1 down to 0.
     */
    private fun onFadeOutUpdate(animation: ValueAnimator) {
        val ratio = animation.animatedValue as Float
        layout.setSheetRatio(ratio)
    }

    companion object
}
