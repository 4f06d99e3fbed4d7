/*
 * Abstract CustomLayout base for follow content cards. Its empty onLayout places no children, so a
 * subclass must override it to position any, and bindContent fills the card from a
 * FollowContentUIBean.
 */
package com.rallato.clientapp.home.follow.adapter

import android.content.Context
import android.util.AttributeSet
import app.follow.content.FollowContentUIBean
import com.rallato.clientapp.common.widget.CustomLayout

abstract class FollowContentCard @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // 空实现
    }

    abstract fun bindContent(content: FollowContentUIBean)
}
