/*
 * Draws a level filter list where each fixed label gets a divider and a tappable row, and the row
 * equal to vm.selectedLabel is shown in the primary color with bold weight and a tinted selection
 * icon. Tapping an unselected row stores its label in vm and sends ResetFilterOrder to filterVM;
 * tapping the selected row does nothing. levelCodeOf turns a label into its numeric code.
 */
package feature.search.level

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quararo.search.content.channel.content.policy.PolicyVM
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import icons.ExpandIcons

@Composable
fun LevelFilterContentScreen(
    vm: PolicyVM,
    filterVM: FilterVM
) {
    // List order is display order; the first entry has no code in levelCodeOf and maps to null.
    val levels = listOf("不限", "国家级", "省级", "市级", "区级")
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(localAppTheme.current.contentColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each label draws a divider above its row, the first included, so none follows the last
        // row.
        levels.forEach { level ->
            Divider(
                modifier = Modifier.fillMaxWidth(),
                color = 0xFFEDEDED.fromLongCached(),
                thickness = 1.dp,
                startIndent = 0.dp
            )
            // Selection is plain string equality with vm.selectedLabel; if it matches no label, no
            // row is highlighted.
            LevelView(
                level,
                level == vm.selectedLabel,
            ){
                onLevelSelected(vm, level, filterVM, it)
            }
        }

    }
}

private fun onLevelSelected(
    vm: PolicyVM,
    level: String,
    filterVM: FilterVM,
    it: String
) {
    // LevelView hands back its own text, so the callback's string equals level here.
    vm.selectedLabel = level
    filterVM.sendOrder(ResetFilterOrder())
}

@Composable
fun LevelView(
    text: String, isSelect: Boolean,
    click: (String) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(100.dp)
            .padding(start = 32.dp, end = 16.dp)
            .clickableNoRipple {
                onLevelClicked(isSelect, click, text)
            }, horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text,
            color = if (isSelect) localAppTheme.current.primaryColor else 0xFF0A0A17.fromLongCached(),
            fontSize = 32.sp,
            fontWeight = if (isSelect) FontWeight.W600 else null
        )
        if (isSelect) {
            Image(
                ExpandIcons.selectedIcon(),
                contentDescription = null,
                modifier = Modifier.size(40.dp),
                colorFilter = ColorFilter.tint(localAppTheme.current.primaryColor)
            )
        }
    }
}

private fun onLevelClicked(
    isSelect: Boolean,
    click: (String) -> Unit,
    text: String
) {
    // Guarding on isSelect means re-tapping the selected row sends no second reset order.
    if (!isSelect) click(text)
}

/**
 * For example "省级" gives 2, while "不限" or any text outside the four levels gives null.
 */
fun String.levelCodeOf(): Int? {
    return when (this) {
        "国家级" -> 1
        "省级" -> 2
        "市级" -> 3
        "区级" -> 4
        else -> null
    }
}
