/*
 * A serializable search content item holding three nullable strings, a prompt, a link prompt and a
 * link, which draws itself in Compose by handing itself to PrivilegeView.
 */
package com.melrinex.feature.search.content.channel.other.privilege

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.mvvm.SearchContentBean
import kotlinx.serialization.Serializable
import privilegeview.PrivilegeView
import builder.BuildContext

@Serializable
data class PrivilegeBean(
    val privilegePrompt: String?,
    val privilegeLinkPrompt: String?,
    val privilegeLink: String?,
) : SearchContentBean() {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The view gets the whole bean, so it can read all three nullable fields directly.
        PrivilegeView(this, modifier)
    }
}
