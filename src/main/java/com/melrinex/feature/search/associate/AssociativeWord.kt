/*
 * A serializable search suggestion with optional label, query, business type and tab code, tagged
 * with data type "ASSOCIATE" and drawn by handing itself to AssociativeWordView.
 */
package com.melrinex.feature.search.associate

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.associate.view.AssociativeWordView
import kotlinx.serialization.Serializable
import builder.BuildContext

/**
 *搜索联想词
 */
@Serializable
data class AssociativeWord(
    val matchLabel: String? = null,//匹配的高亮部分的大标题
    val query: String? = null,// 搜索词
    val bizType:String? = null,//搜索关联业务类型
    val tabType:Int? = null //TAB页签的码值
):Associative(dataType="ASSOCIATE"){

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The whole entry is passed, so the view reads its fields directly.
        AssociativeWordView(word = this, modifier = modifier)
    }


}
