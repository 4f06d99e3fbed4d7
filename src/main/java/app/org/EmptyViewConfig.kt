/*
 * Holds drawable, string, dimension and color resource ids for an empty-layout placeholder, each
 * with a default. Through ViewTypeProvider it reports a single constant item view type.
 */
package app.org

import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.rallato.clientapp.org.R
import ui.adapter.ViewTypeProvider

/**
 * 空布局的配置项
 */
class EmptyViewConfig(@DrawableRes val imageId: Int = R.mipmap.commonui_empty_content,
                      @StringRes val emptyTitle: Int = R.string.empty_contact,
                      @DimenRes private val showTopModel: Int = R.dimen.common_126,
                      @ColorRes private val textColor: Int = R.color.common_999) : ViewTypeProvider {
    override fun getItemViewType() = 4216
}
