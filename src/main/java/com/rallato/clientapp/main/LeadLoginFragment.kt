/*
 * Displays a full-screen overlay for a LoginAdv passed in its arguments. It reports an impression
 * as soon as the view is created, then loads the ad image into the image view. Tapping the image
 * opens login with a business-source map, reports a click event and dismisses the overlay. The
 * close button only dismisses it. Either way, the fragment removes itself synchronously from its
 * parent FragmentManager.
 */
package com.rallato.clientapp.main

import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.config.LoginProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.bean.LoginAdv
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.ScEvent00034
import com.rallato.clientapp.sensors.SensorsTracker

class LeadLoginFragment : Fragment() {

    private lateinit var closed: ImageView

    private lateinit var iv: ImageView

    private var adv: LoginAdv? = null

    companion object {
        /**
         * The ad is stored under the data key, and onViewCreated reads it back as a Parcelable.
         */
        fun newInstance(data: LoginAdv): LeadLoginFragment {
            val fragment = LeadLoginFragment()
            fragment.arguments = bundleOf("data" to data)
            return fragment
        }
    }

    private fun dismissSelf() {
        // The removal runs at once, and it still goes through after state has been saved.
        parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lead_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // API 33 and above use the typed lookup, older versions the untyped one. Missing arguments
        // leave adv null.
        adv = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("data", LoginAdv::class.java)
        } else {
            arguments?.getParcelable("data")
        }

        SC_EVENT_00078().also {
            // Logged-in users report the ad name; everyone else reports a fixed label.
            it.otherMsg = if (LoginProvider.isLoggedIn) {
                adv?.advName
            } else {
                "新用户注册福利"
            }
            it.moduleName="APP首页插屏广告"
            it.pageTitle="APP首页"
            it.pageName=requireActivity().javaClass.name
            it.requirement_id="568"
            it.track_sign="ageneral.b2090.c2093.show.SC_EVENT_00078"
            SensorsTracker.report(it)
        }
        // consume clicks on the backdrop so they don't reach the views below
        view.setOnClickListener { }
        iv = view.findViewById(R.id.ivLeakLogin)
        closed = view.findViewById(R.id.ivLeadClose)
        // With no ad, nothing is loaded, but both click handlers are still set.
        adv?.also {
            iv.apply {
                Glide.with(this)
                    .load(it.advUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(this)
            }
        }
        iv.setOnClickListener {
            val map = ArrayMap<String, String>()
            map["businessSource"] = "APP首页-引导登录插屏广告-立即登录"
            // Login opens before the event is reported and the overlay is removed.
            requireContext().openLogin(map)
            ScEvent00034().also {
                it.buttonName="注册登录弹窗"
                it.regPopName="立即登录"
                SensorsTracker.report(it,false)
            }
            dismissSelf()
        }
        closed.setOnClickListener {
            dismissSelf()
        }
    }

}
