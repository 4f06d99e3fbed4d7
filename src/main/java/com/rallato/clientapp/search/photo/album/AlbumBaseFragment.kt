/*
 * Base for the album screens: it builds a full-size AlbumFragmentLayout as the view and hands
 * picked photo Uris to a sibling fragment that implements PhotoCallback. While attached it asks
 * for dark status-bar text and undoes that on detach. In onViewCreated it wires the back button,
 * then calls initView and then initData, so subclasses get contentView ready before they load
 * data.
 */
package com.rallato.clientapp.search.photo.album

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.rallato.clientapp.search.photo.PhotoCallback
import com.rallato.clientapp.search.photo.album.view.AlbumFragmentLayout

import statusbar.StatusBarUtils
import app.util4.ClickGuard

abstract class AlbumBaseFragment : Fragment() {
    protected lateinit var contentView: AlbumFragmentLayout

    private var callback: PhotoCallback? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        StatusBarUtils.setDarkText(requireActivity(), true)
        // If several sibling fragments implement PhotoCallback, the last one in the list wins. If
        // none does, callback stays null.
        parentFragmentManager.fragments.forEach {
            if (it is PhotoCallback) {
                callback = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View?  = AlbumFragmentLayout(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }.also {
        // contentView is only set from here on, so subclasses must not touch it before
        // onCreateView.
        contentView = it
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
        StatusBarUtils.setDarkText(requireActivity(), false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView.backIv.setOnClickListener {
            // ignore repeated clicks
            if (ClickGuard.isWithinInterval()) {
                return@setOnClickListener
            }
            dispatchBackPressed()
        }
        // Views are set up before initData starts, so results always land in a configured list.
        initView()
        initData()
    }

    abstract fun initData()

    abstract fun initView()

    protected fun forwardUri(uri: Uri) {
        // Does nothing when no PhotoCallback sibling was found, or after onDetach cleared it.
        callback?.onPhotoPicked(uri)
    }

    private fun dispatchBackPressed() {
        // Goes through the dispatcher, so the back button acts exactly like a system back press.
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }
}
