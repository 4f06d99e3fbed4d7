/*
 * Loads the a_entry and b_c drawables as ImageBitmap; imageResource is composable, so these work
 * only inside composition.
 */
package com.melrinex.lib.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import com.melrinex.lib.view.R

@Composable
fun loadAEntryImageBitmap() = ImageBitmap.imageResource(R.drawable.a_entry)

@Composable
fun loadBCImageBitmap() = ImageBitmap.imageResource(R.drawable.b_c)
