package com.melrinex.feature.search.content.channel.filter.address

import feature.search.drawables.DrawableRes
import feature.search.drawables.icLocation


import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.quararo.search.content.channel.filter.address.mvvm.City
import com.quararo.search.content.channel.filter.address.mvvm.District
import com.quararo.search.content.channel.filter.address.mvvm.HotCity
import com.quararo.search.content.channel.filter.address.mvvm.LocationCity
import com.quararo.search.content.channel.filter.address.mvvm.Province
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import org.jetbrains.compose.resources.painterResource

@Composable
fun CityView(data: City, modifier: Modifier) {
    // The state comes from a composition local, so this view must be placed inside a provider for
    // the choice state and for LocalFilterViewModel.
    val state = getChoiceLocal().current
    // Selection is an equality check against the stored city, so the highlight follows the state
    // holder and not local view state.
    val select = state.getCityState() == data
    val vm = LocalFilterViewModel.current
    val bgColorSelect = if (select) 0XFFF2F3F5.fromLongCached() else Color.Transparent
    val textColor = if (!select) 0XFF292A2D.fromLongCached() else 0XFF3981F4.fromLongCached()
    Box(
        modifier.fillMaxWidth().defaultMinSize(minHeight = 100.dp)
            .clickableNoRipple {
                // The sync and filter reset run only when selectCity reports true, so a tap that
                // changes nothing sends no ResetFilterOrder.
                if (state.selectCity(data)) {
                    // syncSelection runs before the reset order is sent, so the filter reset sees
                    // the new selection.
                    state.syncSelection()
                    vm.sendOrder(ResetFilterOrder())
                }
            }
            .background(bgColorSelect), contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = data.name, color = textColor, fontSize = 28.sp, modifier = Modifier
                .padding(
                    start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp
                )
        )
    }

}

@Composable
fun DistrictView(data: District, modifier: Modifier) {
    val state = getChoiceLocal().current
    val select = state.getDistrictState() == data
    val vm = LocalFilterViewModel.current
    val bgColorSelect = if (select) 0XFFF2F3F5.fromLongCached() else Color.Transparent
    val textColor = if (!select) 0XFF292A2D.fromLongCached() else 0XFF3981F4.fromLongCached()
    Box(
        modifier.fillMaxWidth().defaultMinSize(minHeight = 100.dp).clickableNoRipple {
                // Unlike the city and province rows, a district tap always syncs and resets the
                // filter, even when the same district is tapped again.
                state.selectDistrict(data)
                state.syncSelection()
                vm.sendOrder(ResetFilterOrder())
        }
            .background(bgColorSelect), contentAlignment = Alignment.CenterStart
    ) {
        Text(
            text = data.name, color = textColor, fontSize = 28.sp, modifier = Modifier.padding(
                start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp
            )
        )
    }

}

@Composable
fun HotCityView(data: HotCity, modifier: Modifier) {
    val state = getChoiceLocal().current
    val vm = LocalFilterViewModel.current
    val select = state.getHotCityState() == data
    Row(
        modifier.defaultMinSize(minHeight = 100.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null letter shows as an empty string, which keeps the 69.dp column in place so the
        // names stay aligned.
        Text(
            text = data.letter ?: "",
            color = 0xFF637698.fromLongCached(),
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.width(69.dp)
        )
        // Both the background and the click handler sit on this text, not on the row, so the
        // letter column is neither highlighted nor clickable.
        Text(
            text = data.cityName ?: "", color = if (!select) 0XFF292A2D.fromLongCached() else 0XFF3981F4.fromLongCached(), fontSize = 28.sp, modifier = Modifier
                .defaultMinSize(minHeight = 100.dp)
                .fillMaxWidth()
                .background(
                        if (select) 0XFFF9F9FA.fromLongCached() else Color.White
                )
                .clickableNoRipple {
                    // A tap on the row that is already selected does nothing, so no sync and no
                    // filter reset are sent for a repeated choice.
                    if (select) return@clickableNoRipple
                    state.selectHotCity(data)
                    state.syncSelection()
                    vm.sendOrder(ResetFilterOrder())
                }
                .padding(
                    start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp
                )
                .wrapContentHeight(Alignment.CenterVertically)
        )
    }
}

@Composable
fun LocationCityView(data: LocationCity, modifier: Modifier) {
    val state = getChoiceLocal().current
    val vm = LocalFilterViewModel.current
    // The location city shares the hot-city selection slot.
    val select = state.getHotCityState() == data
    Row(
        modifier.defaultMinSize(minHeight = 100.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The 69.dp box matches the letter column width in HotCityView and ProvinceView, so the
        // city names line up across row types.
        Box(Modifier.width(69.dp), contentAlignment = Alignment.Center ) {
            Image(painter = painterResource(DrawableRes.icLocation), contentDescription = null, modifier = Modifier.width(32.dp), contentScale = ContentScale.Fit)
        }
        // The padding is applied after the click modifier, so the padded area stays inside the tap
        // target.
        Text(
            text = data.cityName ?: "", color = if (!select) 0XFF292A2D.fromLongCached() else 0XFF3981F4.fromLongCached(), fontSize = 28.sp, modifier = Modifier
                .defaultMinSize(minHeight = 100.dp)
                .fillMaxWidth()
                .background(
                        if (select) 0XFFF9F9FA.fromLongCached() else Color.White
                )
                .clickableNoRipple {
                    // A tap on the selected location city returns early and sends nothing. Because
                    // it shares the hot-city slot, picking it clears any hot-city highlight.
                    if (select) return@clickableNoRipple
                    // The location city is stored through selectHotCity, which is why selection is
                    // read back with getHotCityState.
                    state.selectHotCity(data)
                    state.syncSelection()
                    vm.sendOrder(ResetFilterOrder())
                }
                .padding(
                    start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp
                )
                .wrapContentHeight(Alignment.CenterVertically)
        )
    }
}

@Composable
fun ProvinceView(data: Province, modifier: Modifier) {
    val state = getChoiceLocal().current
    val vm = LocalFilterViewModel.current
    val select = state.getProvinceState() == data
    Row(
        modifier.defaultMinSize(minHeight = 100.dp).fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = data.letter ?: "",
            color = 0xFF637698.fromLongCached(),
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center,
            modifier = Modifier.width(69.dp)
        )
        Text(
            text = data.name, color = if (!select) 0XFF292A2D.fromLongCached() else 0XFF3981F4.fromLongCached(), fontSize = 28.sp, modifier = Modifier
                .defaultMinSize(minHeight = 100.dp)
                .fillMaxWidth()
                .background(
                        if (select) 0XFFF9F9FA.fromLongCached() else Color.White
                )
                .clickableNoRipple {
                    // The sync and reset run only when selectProvince returns true, so a tap that
                    // leaves the selection unchanged is ignored.
                    if (state.selectProvince(data)) {
                        state.syncSelection()
                        vm.sendOrder(ResetFilterOrder())
                    }
                }
                .padding(
                    start = 16.dp, top = 32.dp, end = 16.dp, bottom = 32.dp
                )
                .wrapContentHeight(Alignment.CenterVertically)
        )
    }

}
