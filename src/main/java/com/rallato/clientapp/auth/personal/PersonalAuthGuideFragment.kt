/*
 * Shows the personal-auth guide layout and forwards taps on its certificate button to a callback
 * set by the host. The callback defaults to a no-op, so taps before setOnCertificateClick do
 * nothing, and createFallbackView supplies a layout that fills its parent.
 */
package com.rallato.clientapp.auth.personal

import android.view.ViewGroup
import com.rallato.clientapp.auth.personal.layout.PersonalAuthGuideLayout
import com.rallato.clientapp.common.container.simple.SimpleFragment

internal class PersonalAuthGuideFragment : SimpleFragment<PersonalAuthGuideLayout>() {

    /**
     * Read at click time rather than captured in initViews, so a callback set later still takes
     * effect.
     */
    private var onCertificateClick: Function0<Unit> = { }

    fun setOnCertificateClick(action: () -> Unit) {
        this.onCertificateClick = action
    }

    override fun initData() {

    }

    override fun initViews() {
        val fragment = this
        contentView.tvCertificateBtn.setOnClickListener {
            fragment.onCertificateClick.invoke()
        }
    }

    override fun createFallbackView(): PersonalAuthGuideLayout {
        return PersonalAuthGuideLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

}
