/*
 * A share channel entry exposing its title and image resource to the list holder, with holder
 * metadata taken from the shared registry so all items bind alike.
 */
package app.screenshot

import com.rallato.clientapp.common.widget.simple.SimpleImageAndTextHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 截屏分享弹窗用的分享渠道项，实现列表所需的 ImageTextData 与 HolderMetaDataProvider。
 */
internal class ShareItem(
    private val title: String,
    private val imageResId: Int,
) : HolderMetaDataProvider, SimpleImageAndTextHolder.ImageTextData {
    /**
     * Read and written only through getRestNum and setRestNum; starts at 0.
     */
    private var selectedIndex = 0

    override fun setRestNum(num: Int) {
        selectedIndex = num
    }

    override fun getRestNum(): Int = selectedIndex

    override fun getImageRes(): Int = imageResId

    override fun getTitleStr(): String = title

    override val holderMetaData: HolderMetaData<*, *>
        get() = ScreenshotHolderRegistry.getHolderMeta()
}
