package com.melrinex.feature.search.associate

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import com.melrinex.feature.search.associate.view.AppCardView
import kotlinx.serialization.Serializable

/**
 * 搜索联想关键字 官方作用位APP模块类型
 *
 * @property cardName APP名称
 * @property cardIcon APP logo地址
 * @property cardLinkUrl 跳转链接
 * @property cardJumpType 跳转类型
 * @property labelType 标签类型
 * @property isLogin 是否登录
 */
@Serializable
data class AssociativeAppCard(
    val cardName : String? = null,
    val cardIcon : String? = null,
    val cardLinkUrl : String? = null,
    val cardJumpType : Int? = null,
    val labelType : Int? = null,
    val isLogin : Int? = null,
) : Associative(dataType = "APPS") {
    /**
     * Each Associative subtype supplies its own view, so the list can render any result by calling
     * viewBuilder without checking the type.
     */
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // buildContext is not used here; the card renders from its own fields alone, so changes to
        // the surrounding search context never alter how an app card looks.
        AppCardView(this, modifier)
    }
}
