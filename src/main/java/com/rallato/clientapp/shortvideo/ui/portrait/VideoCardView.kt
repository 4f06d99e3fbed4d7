/*
 * Abstract base for portrait video cards, adding nothing to CustomLayout.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import com.rallato.clientapp.common.widget.CustomLayout

abstract class VideoCardView(context: Context) : CustomLayout(context)
