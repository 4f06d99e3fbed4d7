/*
 * A view holder that gives its root view a white background with rounded corners, each with the
 * same radius.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.search.channel.DefaultHolderMetaData
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class EnterprisePlaceHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<DefaultHolderMetaData>(parent, layoutId){
    override fun initView(rootView: View) {
        // getDimension converts the resource to pixels as a float, and this one value is passed as
        // every radius below.
        val px = rootView.resources.getDimension(R.dimen.common_20)
        // The background is set once in initView, so it does not depend on the bound data.
        rootView.background = solidCornersRect(
            Color.WHITE,
            px,
            px,
            lbRadius = px,
            rbRadius = px
        )
    }
}
