/*
 * Keeps a banner view, found through its section tag, in the HomeTopLayout in step with a list of
 * AppBean items. bindData removes the tagged view when the list is empty. Otherwise it reuses the
 * tagged view or creates one, loads the first item's cardBackgroundImg into banner.iv through
 * Glide and hands the whole list to the bannerView adapter before starting it. Only then does it
 * attach the view, if it has no parent yet.
 */
package home.banner

import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.imageResize as appendResizeWidth
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.AppBean
import com.rallato.clientapp.home.home.top.banner.BannerLayout
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import network2.HttpClient

class HomeBannerController(private val rootView: HomeTopLayout, private val qzdContext: ViewHolderHelper) {

    private val tag = HomeSectionTag.TAG_BANNER
    /**
     * The height is read once when the controller is built and reused for every banner it creates.
     */
    private val bannerHeight = rootView.resources.getDimenPixelOffset(R.dimen.common_496)

    private fun createBannerLayout(): BannerLayout {
        return BannerLayout(rootView.context, qzdContext).apply {
            // bindData finds the view again on later calls through this tag, so reuse depends on
            // it.
            this.tag = this@HomeBannerController.tag
            val lp = HomeTopLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight
            )
            val margin = resources.getDimensionPixelSize(R.dimen.common_16)
            lp.setMargins(
                margin,
                resources.getDimensionPixelOffset(R.dimen.common_20),
                margin,
                resources.getDimenPixelOffset(R.dimen.common_20)
            )
            layoutParams = lp
        }
    }

    fun bindData(data: List<AppBean>) {
        if (data.isEmpty()) {
            rootView.findViewWithTag<View>(tag)?.also { rootView.removeView(it) }
        } else {
            // Reusing the tagged view keeps repeated bindData calls from stacking a second banner.
            val banner = rootView.findViewWithTag<BannerLayout>(tag) ?: createBannerLayout()
            Glide.with(banner.iv)
                .load(
                    appendResizeWidth(
                        data[0].cardBackgroundImg.orEmpty(),
                        banner.resources.getDimensionPixelOffset(R.dimen.common_686)
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.banner_bottom)
                .error(R.drawable.banner_bottom)
                .fallback(R.drawable.banner_bottom)
                .into(banner.iv)

            with(banner.bannerView) {
                adapter.setDatas(data)
                // Failures in indicator setup or start go to HttpClient.handleError instead of
                // propagating, so the banner is still attached below.
                try {
                    setIndicatorPageChange()
                    start()
                } catch (e: Exception) {
                    HttpClient.handleError(e)
                }
            }

            // A reused banner already has a parent, so only a newly created one is added.
            if (banner.parent == null) rootView.addView(banner)
        }
    }
}
