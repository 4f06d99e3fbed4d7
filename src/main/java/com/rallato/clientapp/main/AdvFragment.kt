/*
 * Shows a full-screen interstitial ad. newInstance packs the ad info and image Uri into arguments,
 * and onCreate reads them back. onViewCreated reports show events, loads the image with Glide, and
 * fades and scales it in once the image is ready. Tapping outside the image or the bottom button
 * dismisses; tapping the image opens the ad, reports the click, then dismisses. Every dismissal
 * goes through dismissAdv, reaching the host activity only when it implements AdvDismissListener.
 */
package com.rallato.clientapp.main

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.adv.MmsAdvInfo
import com.rallato.clientapp.main.adv.resetUserTypeFlag
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.sensors.ReportedBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.ScreenAdsEventParams
import com.rallato.clientapp.sensors.SensorsTracker
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.request.target.Target

/**
 * 广告展示界面
 */
class AdvFragment : Fragment() {
    /**
     * This is null when the host does not implement AdvDismissListener, and after detach;
     * dismissal then only runs resetUserTypeFlag.
     */
    private var listener: AdvDismissListener? = null
    /**
     * Set only in onCreate from arguments, so the fragment must be built through newInstance or
     * later access throws.
     */
    private lateinit var adv: MmsAdvInfo
    private lateinit var uri: Uri

    companion object {
        fun newInstance(adv: MmsAdvInfo, uri: Uri): AdvFragment {
            return AdvFragment().apply {
                arguments = Bundle().apply {
                    // These keys must match the ones read in onCreate.
                    putParcelable("adv", adv)
                    putParcelable("uri", uri)
                }
            }
        }
    }

    private fun trackClickEvent() {
        // This has the same fields as trackShowEvent; only the event class and track_sign differ.
        val eventBean = SC_EVENT_00079().apply {
            otherMsg = adv.advName
            moduleName = "APP首页插屏广告"
            pageTitle = "APP首页"
            pageName = this@AdvFragment.requireActivity().javaClass.name
            requirement_id = "271"
            track_sign = "ageneral.b2090.c2093.click.SC_EVENT_00079"

        }
        SensorsTracker.report(eventBean)
    }

    private fun trackShowEvent() {
        val eventBean = SC_EVENT_00078().apply {
            otherMsg = adv.advName
            moduleName = "APP首页插屏广告"
            pageTitle = "APP首页"
            pageName = this@AdvFragment.requireActivity().javaClass.name
            requirement_id = "271"
            track_sign = "ageneral.b2090.c2093.show.SC_EVENT_00078"
        }
        SensorsTracker.report(eventBean)
    }

    private fun dismissAdv(notNavigate: Boolean = true) {
        // This runs before the listener is notified, on every dismissal path.
        resetUserTypeFlag()
        listener?.onAdvDismiss(notNavigate)
    }

    /**
     * 构建点击、浏览上报参数
     */
    private fun buildEventParams(
        eventType: AnalyticsEvent,
        mAdvInfo: MmsAdvInfo
    ): ReportedBaseBean {
        return ScreenAdsEventParams(eventType).apply {
            // The numeric id is reported in its string form.
            screenAdsId = mAdvInfo.id.toString()
            screenAdsName = mAdvInfo.advName
        }
    }

    /**
     * 广告点击事件处理
     */
    private fun handleAdClick(
    ) {
        // The ad is opened before either click event is reported. The ScreenAdsEventParams event
        // goes with isImmediately = false, and SC_EVENT_00079 follows it.
        adv.openAdvert(requireContext())
        SensorsTracker.report(
            buildEventParams(AnalyticsEvent.SC_SCREEN_ADS_CLICK_EVENT, adv),
            isImmediately = false
        )
        trackClickEvent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? AdvDismissListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! operator throws if a key is missing; when arguments itself is null, both
            // properties stay uninitialized.
            adv = it.getParcelable("adv")!!
            uri = it.getParcelable("uri")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_adav, container, false)
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view starts transparent so nothing shows until the image is ready. If the load
        // fails, the animation never starts and the view stays at alpha 0, though a tap on it
        // still dismisses.
        view.alpha = 0f
        val centerImg : ImageView = view.findViewById(R.id.center_img)
        val bottomBtn : View = view.findViewById(R.id.bottom_btn)
        // Show events are reported when the view is created, before the image has loaded.
        SensorsTracker.report(
            buildEventParams(AnalyticsEvent.SC_SCREEN_ADS_SHOW_EVENT, adv),
            isImmediately = false
        )
        trackShowEvent()
        view.setOnClickListener{dismissAdv()}
        val alphaObject = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
        val scaleXObject = ObjectAnimator.ofFloat(centerImg,View.SCALE_X,0.1f, 1.0f)
        val scaleYObject = ObjectAnimator.ofFloat(centerImg,View.SCALE_Y,0.1f, 1.0f)
        val animatorSet = AnimatorSet().apply {
            // The set's interpolator applies to all three animators, so during the 700 ms the
            // scale briefly passes 1.0 before settling.
            interpolator = OvershootInterpolator()
            duration = 700L
            playTogether(alphaObject,scaleXObject,scaleYObject)
            addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) =Unit
                override fun onAnimationEnd(animation: Animator) {
                    // The bottom button appears only once the entrance animation ends.
                    bottomBtn.visibility = View.VISIBLE
                }
                override fun onAnimationCancel(animation: Animator) =Unit
                override fun onAnimationRepeat(animation: Animator)=Unit
            })
        }
        Glide.with(centerImg)
            .load(uri)
            .listener(object : RequestListener<Drawable>{
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide handle the failure as usual.
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    animatorSet.start()
                    // Returning false lets Glide still put the drawable into centerImg.
                    return false
                }

            }).into(centerImg)
        bottomBtn.setOnClickListener {
            dismissAdv()
        }
        // The image keeps its own clicks instead of passing them to the root, so only this path
        // passes false to dismissAdv.
        centerImg.setOnClickListener {
            handleAdClick()
            dismissAdv(false)
        }
    }

    interface AdvDismissListener {
        fun onAdvDismiss(quit: Boolean)
    }
}
