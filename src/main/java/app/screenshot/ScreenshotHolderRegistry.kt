/*
 * Lazily builds one HolderMetaData that pairs ImageTextData items with the share item layout and a
 * factory making SimpleImageAndTextHolder, and hands that same instance to every caller.
 */
package app.screenshot

import android.view.ViewGroup
import com.rallato.clientapp.common.widget.simple.SimpleImageAndTextHolder
import com.rallato.clientapp.common.widget.simple.SimpleImageAndTextHolder.ImageTextData
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

/**
 * 截屏分享弹窗用的 Holder 注册源，供 ShareItem.getHolderMetaData() 使用。
 */
internal object ScreenshotHolderRegistry {
    @get:JvmName("holderMetaValue")
    private val holderMeta by lazy {
        HolderMetaData(
            ImageTextData::class.java,
            R.layout.holder_screen_shot_share_item_layout,
            { parent: ViewGroup, viewType: Int ->
                ScreenshotHolderRegistry.createItemHolder(
                    parent = parent,
                    viewType = viewType
                )
            }
        )
    }

    fun getHolderMeta(): HolderMetaData<ImageTextData, SimpleImageAndTextHolder> = holderMeta

    /**
     * Receives parent and viewType from the factory lambda and passes them unchanged to the holder
     * constructor.
     */
    private fun createItemHolder(parent: ViewGroup, viewType: Int): SimpleImageAndTextHolder {
        return SimpleImageAndTextHolder(parent,viewType)
    }
}
