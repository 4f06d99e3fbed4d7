/*
 * Lets the user take or pick one photo and reports the outcome through callback. The fragment is
 * attached to the activity without a container. showPickerDialog opens a two-item menu, and each
 * item first requests a permission, then launches the camera or the album picker. The picked item
 * goes to handleMedia, which either hands it to the activity-shared SelectPhotoViewModel for
 * upload or passes it straight to callback with an empty URL. Upload outcomes return as events on
 * the ViewModel's flow, collected from onCreate. obtainSelectPhotoFragment reuses an
 * already-attached instance found by tag instead of adding another.
 */
package com.rallato.clientapp.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.media.picker.MediaItem
import app.media.picker.PhotoPickerResult
import app.menu.GenericMenuItemCallBack
import app.menu.MenuDialog
import app.menu.MenuItem
import app.util4.KeyboardUtils
import app.util4.ToastUtils
import com.rallato.clientapp.widget.imagepreview.PreviewImageController
import com.rallato.photopicker.PhotoPickerBuilder
import com.rallato.photopicker.PickMode
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import imageshare.ImageBean
import imageshare.ImagePreviewBuilder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import router.UriRequest

class SelectPhotoFragment : Fragment() {

    /**
     * Scoped to the host activity, so fragment instances in one activity share the same upload
     * pipeline and event stream.
     */
    private val viewModel by activityViewModels<SelectPhotoViewModel>()
    private val previewOptions by lazy {
        createPreviewOptions()
    }

    /**
     * Set by the caller after obtaining the fragment; every use goes through ?., so while it is
     * null, selections and upload results are silently dropped.
     */
    var callback: MediaSelectionListener? = null

    /**
     * The camera starts only from the permission helper's callback, while the keyboard is hidden
     * right after the request is issued, not after it is granted.
     */
    private fun requestCameraPermission() {
        val c = this.requireActivity()
        app.util.requestCameraPermission(c) {
            startCamera()
        }
        KeyboardUtils.hideKeyboard(this.requireActivity())
    }

    /**
     * Lazy, so the items are created once and shared by every showPickerDialog call and by the
     * index lookup in onPickerOptionSelected.
     */
    private val pickerOptions: List<MenuItem<Boolean, Unit>> by lazy {
        createPickerOptions()
    }

    /**
     * Item order matters: index 0 leads to the camera flow and index 1 to the album flow, because
     * onPickerOptionSelected looks items up by the dialog's position.
     */
    private fun createPickerOptions(): List<MenuItem<Boolean, Unit>> {
        return mutableListOf<MenuItem<Boolean, Unit>>().apply {
            add(MenuItem("拍照", object : GenericMenuItemCallBack<Boolean, Unit> {
                override fun onItemClick(
                    context: Context,
                    handle: Unit,
                    data: Boolean,
                    position: Int
                ) {
                    requestCameraPermission()
                }
            }))
            add(MenuItem("从手机相册上传", object : GenericMenuItemCallBack<Boolean, Unit> {
                override fun onItemClick(
                    context: Context,
                    handle: Unit,
                    data: Boolean,
                    position: Int
                ) {
                    requestAlbumPermission()
                }
            }))
        }
    }

    /**
     * Menu entries attached to the image preview opened by saveImage; built lazily on first use.
     */
    private fun createPreviewOptions(): List<MenuItem<ImageBean, PreviewImageController>> {
        return mutableListOf<MenuItem<ImageBean, PreviewImageController>>().apply {
            add(MenuItem("保存图片", object : GenericMenuItemCallBack<ImageBean, PreviewImageController> {
                override fun onItemClick(
                    context: Context,
                    handle: PreviewImageController,
                    data: ImageBean,
                    position: Int
                ) {
                    handle.onPageSelected(position)
                }
            }))

        }
    }
    /**
     * If arguments exist but lack autoUpload, the default true applies and the ViewModel uploads.
     * If arguments is null, the safe call yields null, null == true is false, and the item goes
     * straight to callback with an empty URL.
     */
    private fun handleMedia(media: MediaItem) {
        // Uploads by default unless the caller disabled it via arguments
        if (this.arguments?.getBoolean("autoUpload",true) == true){
            viewModel.uploadImage(media)
        }else {
            callback?.onMediaSelected(media,"")
        }
    }
    private fun startCamera() {
        PhotoPickerBuilder().context(requireActivity())
            .needCompress(true)
            .compressSize(512000)
            .pickMode(
                PickMode.CAMERA
            )
            .show({ onCameraMediaPicked(it) })
    }

    /**
     * Only singleMedia is read; when it is null nothing happens, so callback hears neither a
     * selection nor onCancelled.
     */
    private fun onCameraMediaPicked(result: PhotoPickerResult) {
        result.singleMedia?.let {
            handleMedia(it)
        }
    }

    private fun requestAlbumPermission() {
        // Opens the album only from the permission helper's callback, like the camera path but
        // without hiding the keyboard.
        app.util.requestSdcardPermission(this.requireActivity()) {
            openAlbum()
        }
    }

    private fun openAlbum() {
        PhotoPickerBuilder().context(requireActivity())
            .needCompress(true)
            .compressSize(512000)
            .pickMode(PickMode.ALBUM)
            .show({ result ->
                onAlbumMediaPicked(result)
            })
    }

    /**
     * Same handling as the camera result: a null singleMedia is ignored.
     */
    private fun onAlbumMediaPicked(result: PhotoPickerResult) {
        result.singleMedia?.let {
            handleMedia(it)
        }
    }


    /**
     * Invokes the tapped item's own callback with a Unit handle and true as data, matching the
     * menu's Boolean/Unit typing; a position outside pickerOptions makes the list lookup throw.
     */
    private fun onPickerOptionSelected(position: Int) {
        val option = pickerOptions[position]
        option.menuItemCallBack.onItemClick(requireContext(), Unit, true, position)
    }

    fun showPickerDialog() {
        // A new dialog is built on each call, but it reuses the shared lazy item list.
        val dialog = MenuDialog(requireContext(), pickerOptions)
        dialog.setItemClickListener {
            onPickerOptionSelected(it)
        }
        dialog.open()
    }

    /**
     * Wraps the single URL in a one-element list and opens the preview from this fragment, with
     * previewOptions as its menu.
     */
    fun saveImage(imageUrl: String) {
        val list = mutableListOf<ImageBean>()
        list.add(ImageBean(imageUrl))
        ImagePreviewBuilder
            .setImageBeans(list)
            .setMenuBeans(
                previewOptions
            )
            .startFromFragment(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Collection runs in lifecycleScope until the fragment is destroyed. MessageResult becomes
        // a toast; the other three results are forwarded to callback.
        viewModel.events.onEach {
            when (it) {
                is PhotoUploadResult.MessageResult -> {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), it.msg)
                }
                is PhotoUploadResult.CancelledResult->{
                    callback?.onCancelled()
                }
                is PhotoUploadResult.UploadErrorResult -> {
                    callback?.onUploadFailed(it.uploadError)
                }
                is PhotoUploadResult.UploadSuccessResult -> {
                    // Carries the URL returned by the upload, unlike the non-upload path in
                    // handleMedia, which passes an empty string.
                    callback?.onMediaSelected(it.media,it.uploadUrl)
                }
            }
        }.launchIn(lifecycleScope)
    }

    // Analytics page tracking
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}

/**
 * Callers get either the existing instance or a freshly added one, and set callback on the result.
 */
fun obtainSelectPhotoFragment(activity: FragmentActivity, request: UriRequest): SelectPhotoFragment {
    return activity.findOrCreateSelectPhotoFragment(request)
}

/**
 * Uses the class name as the tag. An existing instance is returned as is, so this request's
 * autoUpload value is ignored and the earlier arguments and callback stay.
 */
private fun FragmentActivity.findOrCreateSelectPhotoFragment(
    uriRequest: UriRequest,
): SelectPhotoFragment {
    val tag = SelectPhotoFragment::class.java.name
    val fragment = supportFragmentManager.findFragmentByTag(tag)
    val exitsFragment = fragment as? SelectPhotoFragment
    if (exitsFragment != null) {
        return exitsFragment
    }
    val newFragment = SelectPhotoFragment()
    // A request without autoUpload gets true, matching handleMedia's default; for example,
    // autoUpload=false makes picked photos skip the upload and go directly to callback.
    uriRequest.getBoolean("autoUpload")?.let {
        newFragment.arguments = Bundle().apply {
            putBoolean("autoUpload", it)
        }
    } ?: run {
        newFragment.arguments = Bundle().apply {
            putBoolean("autoUpload", true)
        }
    }

    val transaction = supportFragmentManager.beginTransaction()
    // Committing now makes a later call find the fragment by tag at once. Allowing state loss lets
    // the add proceed even after the activity has saved its state.
    transaction.add(newFragment, tag).commitNowAllowingStateLoss()
    return newFragment
}
