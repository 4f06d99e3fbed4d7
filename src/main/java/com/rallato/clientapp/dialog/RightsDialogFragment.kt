/*
 * Shows a full-screen rights dialog as a fragment whose content is a RightsDialogLayout, filled
 * from a RightsLimitsBean passed in the arguments under the key "data". Entry and exit are
 * ValueAnimators that feed a transition progress to the layout. The mask, the close icon and the
 * back button all go through dismissWithAnimation, which removes the fragment once an uncancelled
 * exit animation ends. When the bean asks for company binding, the user picks a company in
 * CompanyAssociateActivity, and the result is kept in the company field. Submit sends that company
 * through a router flow and switches the dialog to its success state.
 */
package com.rallato.clientapp.dialog

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.dialog.bean.RightsLimitsBean
import com.rallato.clientapp.dialog.view.RightsDialogLayout
import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import unnamed.Router

/**
 * 用户权益弹窗
 */
internal class RightsDialogFragment : SimpleFragment<RightsDialogLayout>() {
    /**
     * Holds at most one running animator, either entry or exit. Each new animation cancels or
     * replaces it, and onDestroyView clears it.
     */
    private var animator: Animator? = null
    private var companyPickerLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set once and never reset, so removal of the fragment is attempted at most once, even if the
     * tag lookup finds nothing.
     */
    private var dismissing = false
    /**
     * The company chosen in the picker, or null after clearing. bindCompany reads it to build its
     * request.
     */
    private var company: Company? = null
    private var limitsBean: RightsLimitsBean? = null

    /**
     * Enabled from the start, so while the fragment's lifecycle is active a back press plays the
     * exit animation instead of the default back handling.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismissWithAnimation()
        }
    }

    private val animationDuration = 300L

    public override fun createFallbackView(): RightsDialogLayout {
        return RightsDialogLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Passing this fragment as the lifecycle owner ties the callback to the fragment's
        // lifecycle, so it stops intercepting back once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Activity-result launchers must be registered before the fragment is started, which is
        // why this happens in onCreate rather than in a click listener.
        companyPickerLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result that is not RESULT_OK, or has no data or no "company" extra, leaves the
                // current selection unchanged.
                val intent = result.data ?: return@registerForActivityResult
                // API 33 added a type-safe overload. Older versions use the deprecated untyped
                // call.
                val company = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra("company", Company::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Company>("company")
                }
                if (company != null) {
                    updateCompanyView(company)
                    // Passes true after a successful pick. bindCompany passes false when submit is
                    // tapped with no company chosen.
                    contentView.dialogView.topContentView.setInputCompanyState(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops further progress updates from reaching contentView after the view is gone.
        animator?.cancel()
        animator = null
    }

    override fun initData() {
        val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireArguments().getParcelable("data", RightsLimitsBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            requireArguments().getParcelable<RightsLimitsBean>("data")
        } ?: return
        limitsBean = data


        val dialogView = contentView.dialogView
        dialogView.titleView.setTitle(data.getTitle())

        // The top section is only made visible here. When no binding is needed, it keeps whatever
        // visibility the layout gives it.
        if (data.needBindCompany()) {
            dialogView.topContentView.isVisible = true
            dialogView.topContentView.topContentTitleTv.text = data.getTopDesc()
        }


        dialogView.bottomContentView.bottomContentTitleTv.text = data.getBottomDesc()


        Glide.with(dialogView.bottomContentView.bottomContentRightsIv)
            .load(data.appImgUrl)
            .into(dialogView.bottomContentView.bottomContentRightsIv)

    }


    override fun initViews() {
        animateIn()
    }

    override fun initListeners() {
        super.initListeners()

        contentView.maskView.setOnClickListener {
            // Taps that ClickGuard reports as too fast are ignored. The same guard wraps every
            // listener below.
            if (!ClickGuard.isFastClick()) {
                dismissWithAnimation()
            }
        }

        val dialogView = contentView.dialogView
        dialogView.closeIv.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                dismissWithAnimation()
            }
        }


        dialogView.topContentView.apply {
            topContentCompanyTv.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    val intent = Intent(requireContext(), CompanyAssociateActivity::class.java)
                    companyPickerLauncher?.launch(intent)
                }
            }
            topContentCompanyClearIv.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    updateCompanyView(null)
                }
            }
            topContentSubmitBtn.setOnClickListener {
                if (!ClickGuard.isFastClick()) {
                    bindCompany()
                }
            }
        }

        dialogView.learnMoreTv.setOnClickListener {
            if (!ClickGuard.isFastClick()) {
                // Only a non-blank appLink opens a web view. A null bean, null link or blank link
                // makes the tap a no-op.
                limitsBean?.appLink?.takeIf { it.isNotBlank() }?.let {
                    requireContext().openWebView(it)
                }
            }
        }
    }


    private fun bindCompany() {
        // company is a mutable property, so it cannot be smart-cast. This is also why the map
        // below still uses ?. after the null check.
        if (company == null) {
            contentView.dialogView.topContentView.setInputCompanyState(false)
            return
        }

        val params = ArrayMap<String, Any?>().also {
            it["username"] = AppSessionHolder.provider.getUserName()
            it["companyName"] = company?.name
            it["companyLogo"] = company?.logo_url
            // Short name, credit code and eid fall back to an empty string, while name and logo
            // are sent as they are, null included.
            it["companyShortName"] = company?.name_short ?: ""
            it["creditCode"] = company?.credit_no ?: ""
            it["eid"] = company?.eid ?: ""
        }
        val submitBtn = contentView.dialogView.topContentView.topContentSubmitBtn

        // If the router returns no flow, nothing is collected and the button label stays
        // unchanged.
        Router.route<Flow<Boolean>?>(
            Uri.parse("qzd://app/bind/bindCompanyApiFlow"),
            "params" to params
        )?.onStart {
            submitBtn.text = "提交中"
        }?.onEach {
            // Every emitted value switches the dialog to the success state, using the bean's
            // upgrade text or an empty string.
            contentView.dialogView.setSuccessState(limitsBean?.getUpgradeDesc() ?: "")
        }?.catch { error ->
            Log.e("CompleteDialogViewModel", "bindCompany error:${error.message}")
        }?.onCompletion {
            // onCompletion also runs after an error caught above or after cancellation, so the
            // label is restored in every case.
            submitBtn.text = "提交"
        }?.launchIn(viewLifecycleScope)
    }

    private fun dismissWithAnimation() {
        // The exit always runs from 1 to 0, whatever the current progress. If the entry animation
        // is cut at 0.4, the view jumps to 1 and then fades out.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(1f, 0f).apply {
            // With DecelerateInterpolator, the fraction at time t is 1-(1-t)^2. At 150 of 300 ms
            // this gives 0.75, so the progress passed to the layout is 0.25.
            duration = animationDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { contentView.setTransitionProgress(it.animatedValue as Float) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    activity?.let {
                        KeyboardUtils.hideKeyboard(it)
                    }
                }

                private var cancelled = false

                // Only an end callback that was not preceded by a cancel removes the fragment.
                // Cancel only marks the animator, so an animator cancelled by a later dismiss or
                // by onDestroyView never removes the fragment itself; the replacement animator does.
                override fun onAnimationEnd(animator: Animator) {
                    if (!cancelled) {
                        dismissFragment()
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animator: Animator) = Unit
            })
            start()
        }
    }

    private fun dismissFragment() {
        if (dismissing) {
            return
        }
        dismissing = true
        // Only a fragment added under this class's name as its tag, and not already being removed,
        // is taken out. Allowing state loss lets the removal run even after state has been saved.
        parentFragmentManager.findFragmentByTag(RightsDialogFragment::class.java.name)
            ?.takeIf { !it.isRemoving }
            ?.let { fragment ->
                parentFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
    }

    /**
     * Passing null clears the shown name to empty and hides the clear icon. bindCompany then
     * rejects the next submit.
     */
    private fun updateCompanyView(company: Company?) {
        this.company = company
        val topContentView = contentView.dialogView.topContentView
        topContentView.topContentCompanyTv.text = company?.name ?: ""
        topContentView.topContentCompanyClearIv.isVisible = company != null
    }

    private fun animateIn() {
        // Runs the progress from 0 to 1 over the same 300 ms. At the halfway time the decelerating
        // curve has already reached 0.75.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animationDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { contentView.setTransitionProgress(it.animatedValue as Float) }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    contentView.setTransitionProgress(1f)
                }

                override fun onAnimationEnd(animator: Animator) = Unit
                override fun onAnimationCancel(animator: Animator) = Unit
                override fun onAnimationRepeat(animator: Animator) = Unit
            })
            start()
        }
    }
}
