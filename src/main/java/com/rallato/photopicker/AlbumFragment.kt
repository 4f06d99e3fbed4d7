/*
 * Shows an AlbumLayout and fills it with media from the device. openAlbum asks for storage
 * permission: on refusal it shows a toast, and on grant it loads media of the type in the fragment
 * arguments and passes the list to the layout. The request and the selection callback are bound to
 * the layout straight away, without waiting for the permission result.
 */
package com.rallato.photopicker

import android.view.ViewGroup
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.photopicker.view.AlbumLayout
import app.media.picker.MediaItem
import app.media.picker.MediaType
import app.media.picker.PhotoPickerRequest
import permission.ui.requestStoragePermissionsWithRationale
import com.rallato.photopicker.R
import app.util4.ToastUtils

class AlbumFragment : SimpleFragment<AlbumLayout>() {

    private var backClickListener: android.view.View.OnClickListener? = null

    override fun initViews() = Unit

    override fun initData() = Unit

    override fun createFallbackView(): AlbumLayout = AlbumLayout(requireContext()).also {
        it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initListeners() {
        super.initListeners()
        // The listener is read only here, so setBackClickListener has to be called before the
        // listeners are set up, or the new value is never applied.
        contentView.ivBack.setOnClickListener(backClickListener)
    }

    fun openAlbum(
        request: PhotoPickerRequest,
        selectCallback: (List<MediaItem>) -> Unit,
    ) {
        val activity = requireActivity()
        // The media type comes from the "mediaType" argument and falls back to images when there
        // are no arguments or no such key.
        activity.requestStoragePermissionsWithRationale(
            reject = {
                ToastUtils.showShortToastIfNotEmpty(requireContext(), getString(R.string.common_permission_sdcard))
            },
            null,
            allow = {
                val localMediaLoader = LocalMediaLoader()
                localMediaLoader.loadMedia(
                    requireActivity(),
                    arguments?.getInt("mediaType", MediaType.IMAGE.value) ?: MediaType.IMAGE.value,
                    request.enableTypes
                ) { mediaItems: List<MediaItem> ->
                    contentView.updateMedia(mediaItems)
                }
            },
        )

        // This runs synchronously, before the permission result arrives, so the layout has the
        // request even while its media list is still empty.
        contentView.bindRequest(request, selectCallback)
    }

    fun setBackClickListener(l: android.view.View.OnClickListener?) {
        this.backClickListener = l
    }
}
