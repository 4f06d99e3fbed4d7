/*
 * Shows or hides a bold tip title and a nested fragment in a list row, based on a Boolean bound
 * item. update casts the item and passes it to updateState. updateState toggles the title and adds
 * or removes the fragment through the host FragmentManager under one shared tag.
 */
package com.rallato.clientapp.container.search.server

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.FragmentManager
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class HotServiceViewHolder(private val fragmentManager: FragmentManager,
                           parent: ViewGroup,
                           @LayoutRes
                           layoutId: Int = R.layout.holer_search_service_want
) : BaseViewHolder<Any>(parent, layoutId) {


    private lateinit var titleView: TextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleView = rootView.findViewById(R.id.tv_tip)
        titleView.paint.isFakeBoldText = true
    }


    protected fun updateState(newState: Boolean, payloads: MutableList<Any>) {
        super.update(newState, payloads)

        titleView.visibility = if (newState) View.VISIBLE else View.GONE
        if (newState) {
            // If a fragment with this tag already exists, the method returns, so rebinding never
            // stacks a second replace.
            fragmentManager.findFragmentByTag("SupposeServiceFragment")?.run {
                return
            }

            // commitAllowingStateLoss does not throw after the host has saved its state, where
            // commit would; the change may then be lost on restore.
            fragmentManager.beginTransaction().replace(R.id.hot_service_f,
                    SupposeServiceFragment.create(), "SupposeServiceFragment")
                    .commitAllowingStateLoss()
        } else {
            fragmentManager.findFragmentByTag("SupposeServiceFragment")?.let {
                fragmentManager.beginTransaction().remove(it).commitAllowingStateLoss()
            }

        }

    }

    override fun update(t: Any, payloads: MutableList<Any>) {
        // The bound item must be a Boolean; any other type throws ClassCastException here.
        updateState(t as Boolean, payloads)
    }
}
