package app.changehead

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.rallato.clientapp.common.widget.simple.CommonBgTextHolder
import com.rallato.clientapp.common.widget.simple.CommonKVHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Items shown by the change-head holders; the com* hooks return true when the item handled the
 * view itself.
 */
interface ChangeHeadItem : HolderMetaDataProvider {
    //     获取公共标题
    val comTitle: CharSequence

    //    获取公共头像的默认图片 ,优先使用该图片 ，覆盖默认图片
    @get:DrawableRes
    val defaultResId: Int?

    //    自定义标题， 如果需要自定标题下面文字按钮，携带其他操作， 可重写设置，返回的按钮会设置文本，自定义绑定事件。
    fun comHandleTitleTextBt(textView: TextView?): Boolean

    fun comTitle(textView: TextView) {

    }

    //    自定义头像操作， 如果需要自定义头像操作，可重写设置，返回的是否自定生效，如果生效，不在继续标准处理
    fun comHandleFace(imageView: ImageView): Boolean {
        return false
    }

    //    自定义右侧按钮， 如果需要自定义，可重写设置，返回的按钮会设置文本，自定义绑定事件。
    fun comHandleRightBt(textView: TextView): Boolean {
        return false
    }

    fun comBottomTextBt(view: TextView?): Boolean {
        return false
    }


    /**
     * Defaults to true, so views are shown unless an item overrides this.
     */
    // Custom spacing under the item; false leaves the standard spacing.
    fun comSpaceView(view: View): Boolean {
        return false
    }

    fun comShowView(view: View?): Boolean {
        return true

    }

    val isShowBottomLine: Boolean

    //    获取公共头像
    fun comFaceUrl(): String? {
        return null
    }

    fun comKVList(): List<CommonKVHolder.CommonKVData>
    /**
     * Null rather than an empty list when the item has no background-text entries.
     */
    fun comBGTextList(): List<CommonBgTextHolder.BgTextData>? {
        return null
    }


}
