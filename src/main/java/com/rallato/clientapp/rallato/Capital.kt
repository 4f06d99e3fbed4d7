package com.rallato.clientapp.rallato

import android.content.Context
import android.net.Uri
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import unnamed.Router

data class Capital(
    val code: String? = null,
    val crmSourceCode: String? = null,
    val imageUrl: String? = null,
    val isCrm: String? = null,
    val isOpen: Int? = null,
    val linkUrl: String? = null,
    val name: String? = null,
    val title: String? = null
) : IApiBean, HolderMetaDataProvider{
    override val holderMetaData: HolderMetaData<*, *>
        get() {
        // Code "app_1009" picks the alternate holder factory; every other code, including null,
        // uses the default one.
        return when (code) {
            "app_1009" -> CapitalHolderFactories.getCapitalAltFactory()
            else -> CapitalHolderFactories.getCapitalFactory()
        }
    }

    fun getOptimizeImageUrl(heightInPixels: Int) : String? {
        // Null or empty URLs are returned unchanged so no resize suffix is appended to nothing.
        if (imageUrl.isNullOrEmpty()) {
            return imageUrl
        }
        // Asks the image service for a copy scaled to the given height, quality 75, WebP; e.g. 240
        // gives "h_240".
        return imageUrl + "?x-oss-process=image/resize,h_${heightInPixels}/quality,q_75/format,webp"
    }

    /**
     * Empty only when both code and crmSourceCode are null or empty.
     */
    fun isEmpty() = code.isNullOrEmpty() && crmSourceCode.isNullOrEmpty()

    fun navigationToService(context: Context, callBack: () -> Unit) {
        Router.navigate(Uri.parse("qzd://app/me/stayDialog"), context,
            "code" to code,
            "callBack" to callBack)
    }
}
