/*
 * Builds and draws the row of action buttons at the bottom of an enterprise search result.
 * buildBottomButtons turns an Enterprise into an ordered list of EnterprisePhoneButton, each
 * holding an icon, a label and a call lambda. BottomButtonView draws a divider and then that list,
 * wiring each button's click to its call lambda. The phone button also fetches a phone list and
 * shows PhoneDialog while isLoading is set. The address, industry-layout and phone handlers build
 * a position string from isFirstTab and pass their work to runWhenLoggedIn.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import feature.search.drawables.DrawableRes
import feature.search.drawables.globalSearchPhone
import feature.search.drawables.icBrandHome
import feature.search.drawables.icSearchPeer
import feature.search.drawables.iconGlobalCompanyAddress
import feature.search.drawables.iconGlobalIndustryLayout


import com.melrinex.lib.view.fromLongCached

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.platform.LocalContext
import com.melrinex.lib.view.localAppTheme
import com.melrinex.vendor.channel.login.runWhenLoggedIn
import app.navigation.openAction
import kotlinx.coroutines.CoroutineScope
import launcher.openUrl
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

@Composable
fun BottomButtonView(data: Enterprise, scope: CoroutineScope) {
    // Nothing is drawn, not even the divider, when the list is empty.
    if (data.bottomButtons.isNotEmpty()) {
        val context = LocalContext.current
        Spacer(modifier = Modifier.fillMaxWidth()
            .height(1.dp).background(4293915382.fromLongCached()))
        Row(modifier = Modifier.fillMaxWidth()
            .padding(top = 20.dp, end = 12.dp, bottom = 20.dp).height(40.dp),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            // The first button gets no start padding and every later one gets 8dp, so the gaps
            // fall only between buttons.
            data.bottomButtons.forEachIndexed { index, button ->
                val modify = if (index == 0) {
                    Modifier
                } else {
                    Modifier.padding(start = 8.dp)
                }
                // Only the button built with isPhone = true takes this branch, so only it triggers
                // the phone-list fetch and can show the dialog.
                if (button.isPhone) {
                    val onClick = callAndFetchPhones(
                        button, context, scope, data)
                    ImageButton(modify, button.icon, button.text, onClick)
                    // The dialog needs both the isLoading flag and a non-null phoneBean;
                    // dismissing it clears isLoading, which hides it on the next composition that
                    // reads the flag.
                    if (button.isLoading && button.phoneBean != null) {
                        PhoneDialog(
                            button.phoneBean,
                            onDismiss = dismissPhoneList(button),
                        )
                    }
                } else {
                    val onClick = callPhone(button, context)
                    ImageButton(modify, button.icon, button.text, onClick)
                }
            }
        }
    }
}

private fun dismissPhoneList(info: EnterprisePhoneButton): () -> Unit = {
    info.isLoading = false
}
/**
 * Runs the button's call first and then starts the fetch in the given scope, with a null eid or
 * name replaced by an empty string.
 */
private fun callAndFetchPhones(info: EnterprisePhoneButton,
                               context: Context, scope: CoroutineScope, data: Enterprise): () -> Unit = {
    info.call(context)
    info.fetchEnterprisePhoneList(scope,data.eid ?:"", data.name?:"")
}

private fun callPhone(info: EnterprisePhoneButton, context: Context): () -> Unit = {
    info.call(context)
}
@Composable
private fun ImageButton(modify: Modifier,
                            icon: DrawableResource, text: String, onClick: () -> Unit) {
    val shape = RoundedCornerShape(12.dp)
    val bg = Modifier.background(color = 4293982207.fromLongCached(), shape = shape)
    val padding = Modifier.padding(start = 12.dp, end = 12.dp)
    val clickable = Modifier.clickable{ onClick() }
    // The caller's start padding is applied before the background, so the gap sits outside the
    // rounded shape, while the 12dp padding sits inside it.
    var modify = modify.then(bg).then(padding).height(40.dp).then(clickable)
    Row(modifier = modify,
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        val phone = painterResource(icon)
        Image(painter = phone, contentDescription = null,
            modifier = Modifier.width(20.dp).height(20.dp),
            contentScale = ContentScale.Fit)
        Text(
            text = text, modifier = Modifier.padding(start = 4.dp),
            color = localAppTheme.current.backgroundColor,
            fontSize = 22.sp
        )
    }
}
/**
 * The order of these checks sets the display order. For example, hasPeer = 0 with a telephone list
 * and an address gives two buttons: phone first, then address, which gets the 8dp gap.
 */
internal fun buildBottomButtons(data: Enterprise): List<EnterprisePhoneButton> {
    val buttonList = ArrayList<EnterprisePhoneButton>()
    // Only the exact value 1 adds this button.
    if (data.hasPeer == 1) {
        buttonList.add(EnterprisePhoneButton(
            DrawableRes.icSearchPeer, "同行",
            call = { openPeerUrl(data, it) }
        ))
    }
    if (!data.brand_homepage_url.isNullOrEmpty()) {
        buttonList.add(EnterprisePhoneButton(DrawableRes.icBrandHome,"品牌主页",
            call = { openBrandHomepage(data, it) }
        ))
    }
    if (!data.telephoneList.isNullOrEmpty()) {
        buttonList.add(EnterprisePhoneButton(
            DrawableRes.globalSearchPhone, "电话", isPhone = true,
            call = { onPhoneClick(data, it) }
        ))

    }
    if (!data.appAddress.isNullOrEmpty()) {
        buttonList.add(EnterprisePhoneButton(DrawableRes.iconGlobalCompanyAddress,"地址",
            call = { onAddressClick(data, it) }
        ))
    }
    if (!data.node_name_Str.isNullOrEmpty()) {
        buttonList.add(
            EnterprisePhoneButton(DrawableRes.iconGlobalIndustryLayout, "产业布局",
            call = { onIndustryLayoutClick(data, it) }
        ))
    }
    return buttonList
}

/**
 * The suffix depends on which tab the result came from. Opening the address passes through
 * runWhenLoggedIn with the resulting position string.
 */
private fun onAddressClick(data: Enterprise, context: Context) {
    val postFix = if (data.isFirstTab) {
        "-综合页签地址"
    } else {
        "-企业页签地址"
    }
    val pos = "APP综合搜索-综合搜索结果页$postFix"
    runWhenLoggedIn(pos, context) {
        openAddress(data, context)
    }
}
private fun openAddress(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg("-地址")
    openUrl(context, data.appAddress)
}
private fun onIndustryLayoutClick(data: Enterprise, context: Context) {
    val postFix = if (data.isFirstTab) {
        "-综合页签产业布局"
    } else {
        "-企业页签产业布局"
    }
    val pos = "APP综合搜索-综合搜索结果页$postFix"
    runWhenLoggedIn(pos, context) {
        openIndustryLayout(data, context)
    }
}

/**
 * Inside the login gate this only reports the click; the dial itself runs through
 * callAndFetchPhones when the button is tapped.
 */
private fun onPhoneClick(data: Enterprise, context: Context) {
    val postFix = if (data.isFirstTab) {
        "-综合页签电话"
    } else {
        "-企业页签电话"
    }
    val pos = "APP综合搜索-综合搜索结果页$postFix"
    runWhenLoggedIn(pos, context) {
        data.exertReportSearchResultClickMsg("-电话")
    }
}

/**
 * Unlike the address and industry-layout handlers, this and openBrandHomepage open without
 * runWhenLoggedIn. A null appPeerUrl is passed as an empty string.
 */
private fun openPeerUrl(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg("-同行")
    openUrl(context, data.appPeerUrl ?: "")
}

private fun openBrandHomepage(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg("-品牌主页")
    openUrl(context, data.brand_homepage_url)
}

private fun openIndustryLayout(data: Enterprise, context: Context) {
    data.exertReportSearchResultClickMsg("-产业布局")
    // The node_name_Str value is sent under the "url" key to the "openNewView" action.
    openAction(context, "openNewView", mapOf(Pair("url",data.node_name_Str)))
}
