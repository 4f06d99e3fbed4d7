/*
 * Composable accessors that load shared drawable resources as Painters through painterResource,
 * plus one vector icon assembled in code from path data. Each painter accessor must be called from
 * composition, because painterResource is composable. PubUpArrow is not composable, so it can be
 * read anywhere, but every read builds and parses a fresh ImageVector.
 */
package com.melrinex.lib.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import resources.Res
import resources.ic_common_clear
import resources.ic_common_empty_search
import resources.ic_common_icon_back
import resources.ic_common_icon_close
import resources.ic_common_icon_dialog_close
import resources.ic_common_icon_right
import resources.ic_common_search
import resources.ic_patent_place_img

/**
 * Default empty place holder image.
 *
 * @return [Painter]
 */
@Composable
fun getCommonEmptySearch() = painterResource(Res.drawable.ic_common_empty_search)

/**
 * Back icon.
 *
 * @return [Painter]
 */
@Composable
fun getCommonIconBack() = painterResource(Res.drawable.ic_common_icon_back)

/**
 * Close icon.
 *
 * @return [Painter]
 */
@Composable
fun getCommonIconClose() = painterResource(Res.drawable.ic_common_icon_close)

/**
 * Dialog close icon.
 *
 * @return [Painter]
 */
@Composable
fun getCommonIconDialogClose() = painterResource(Res.drawable.ic_common_icon_dialog_close)

/**
 * Arrow to the right.
 *
 * @return [Painter]
 */
@Composable
fun getCommonIconRight() = painterResource(Res.drawable.ic_common_icon_right)

/**
 * Search magnifier icon from the shared resources.
 */
@Composable
fun getCommonSearchIcon() = painterResource(Res.drawable.ic_common_search)

/**
 * Placeholder image from ic_patent_place_img.
 */
@Composable
fun getPatentPlaceImg() = painterResource(Res.drawable.ic_patent_place_img)

// Built anew on every access.
val PubUpArrow: ImageVector
    get() {
        // The default size and the viewport are both 32, so at default size one path unit equals
        // one dp.
        return ImageVector.Builder(
            name = "PubUpArrow",
            defaultWidth = 32.dp,
            defaultHeight = 32.dp,
            viewportWidth = 32f,
            viewportHeight = 32f
        ).apply {
            // Single filled path with no stroke, so strokeLineWidth has no visible effect. EvenOdd
            // fill leaves any overlapping subpath regions unpainted. The fill uses the same
            // 0xFF3981F4 value as the light theme's primaryColor.
            addPath(
                pathData = PathParser()
                    .parsePathString("M14.714,7.422C14.713,7.422 14.713,7.423 14.712,7.423L5.497,21.819C5.497,21.819 5.497,21.819 5.497,21.819C5.075,22.476 5.266,23.351 5.923,23.772C6.151,23.919 6.417,23.997 6.688,23.996C6.736,23.996 6.777,23.996 6.814,23.996L25.245,23.996C25.282,23.996 25.324,23.996 25.371,23.996L25.371,23.996C26.152,23.997 26.786,23.365 26.786,22.584C26.787,22.312 26.709,22.047 26.563,21.819C26.563,21.819 26.563,21.819 26.563,21.819L17.347,7.423C17.347,7.423 17.347,7.423 17.347,7.423C16.883,6.696 15.917,6.482 15.19,6.946C14.998,7.068 14.836,7.231 14.714,7.422Z")
                    .toNodes(),
                pathFillType = PathFillType.EvenOdd,
                fill = SolidColor(Color(0xFF3981F4)),
                stroke = null,
                strokeLineWidth = 1.0f
            )
        }.build()
    }

/**
 * Icon for the text-field clear action, loaded from ic_common_clear.
 */
@Composable
fun getTextClearIcon() = painterResource(Res.drawable.ic_common_clear)
