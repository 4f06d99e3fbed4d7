/*
 * Shows app search results as list rows, each a SearchAppResultLabel with a round bordered logo,
 * the highlighted name and an optional type label. Each holder styles its logo once when it is
 * created, and each bind loads the logo and sets the texts. A tap hides the keyboard and then
 * opens the app's URL in a web view. When the bean needs login, the URL opens only after login,
 * and the login source is businessSourcePrefix followed by the app name.
 */
package com.rallato.clientapp.search.app.recyclerview

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.common.strokeFilledRoundRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.app.bean.SearchAppBean
import com.rallato.clientapp.search.app.view.SearchAppResultLabel
import com.rallato.clientapp.search.openWebView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.config.LoginProvider
import app.util4.KeyboardUtils

class AppResultAdapter(private val businessSourcePrefix: String) :
    SimpleAdapter<SearchAppBean, AppResultAdapter.AppResultHolder>() {

    override fun createHolder(parent: ViewGroup): AppResultHolder =
        AppResultHolder(
            SearchAppResultLabel(
                parent.context
            )
        )

    inner class AppResultHolder(view: SearchAppResultLabel) :
        SimpleHolder<SearchAppBean, SearchAppResultLabel>(view) {

        // The logo styling does not depend on the bean, so it is set once per holder instead of on
        // every bind.
        init {
            view.setOnClickListener(this::onItemClick)
            with(view.logoIv) {
                val padding = resources.getDimenPixelOffset(R.dimen.common_10)
                setPadding(padding, padding, padding, padding)
                val stroke = Color.parseColor("#EFF2F6")
                val strokeWidth = resources.getDimenPixelOffset(R.dimen.common_1)
                val fill = Color.WHITE
                // The radius is half of the common_76 size, so a logo of that size gets a circular
                // background.
                val radius = (resources.getDimenPixelOffset(R.dimen.common_76) / 2).toFloat()
                background = strokeFilledRoundRect(stroke, strokeWidth, fill, radius)
            }
        }

        // The placeholder and the error image use the same icon, so rows whose logo is loading or
        // failed to load both show the default image.
        private val requestOptions: RequestOptions =
            RequestOptions()
                .placeholder(R.mipmap.ic_search_app)
                .error(R.mipmap.ic_search_app)

        @SensorsDataInstrumented
        private fun onItemClick(v: View) {
            KeyboardUtils.hideKeyboard(v)
            // On the login path the URL is opened only in afterLoginAction, so nothing opens until
            // login completes.
            if (bean.need2Login()) {
                LoginProvider.requireLoginWithSource(
                    context,
                    businessSourcePrefix + bean.applicationName,
                    afterLoginAction = {
                        openApplicationUrl()
                    }
                )
            } else {
                openApplicationUrl()
            }
            // The click is reported on both branches, after navigation or login has been started.
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        private fun openApplicationUrl() {
            context.openWebView(bean.applicationUrl)
        }

        override fun onBind(data: SearchAppBean, payloads: List<Any>?) {
            val labelView = view
            // Glide ties the request to the view, and loading into a recycled view replaces the
            // earlier request for that view.
            Glide.with(labelView.logoIv)
                .load(data.applicationLogo)
                .apply(requestOptions)
                .into(labelView.logoIv)
            with(labelView) {
                appNameTv.text = data.nameSpannable
                val typeName = data.applicationTypeName
                // Both branches set visibility because holders are recycled; a row that hid the
                // type label must show it again for a bean that has one.
                if (typeName.isNullOrBlank()) {
                    appTypeTv.visibility = View.GONE
                } else {
                    appTypeTv.text = typeName
                    appTypeTv.visibility = View.VISIBLE
                }
            }
        }
    }
}
