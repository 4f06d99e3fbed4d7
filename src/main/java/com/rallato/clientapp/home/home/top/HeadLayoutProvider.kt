/*
 * Declares one contract: implementers return a FixHeadLayout from getHeadLayout.
 */
package com.rallato.clientapp.home.home.top

import com.rallato.clientapp.home.home.top.fix.FixHeadLayout

interface HeadLayoutProvider {
    fun getHeadLayout(): FixHeadLayout
}
