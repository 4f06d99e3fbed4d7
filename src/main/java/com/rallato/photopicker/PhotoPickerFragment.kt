/*
 * Runs an image or video pick for a caller: `startPicker` stores the request and callback, asks
 * for storage or camera permission, then shows an album child fragment or launches a system
 * capture intent. Captured images may go through an edit screen before delivery. Every path ends
 * in `deliverResult`, which either calls the callback at once or starts compression in the view
 * model; the view model's shared flows then call the callback. `captureRequest`, `capturePath` and
 * `resultCallback` are shared across these steps, and `startPicker` only proceeds once the
 * fragment is added.
 */
package com.rallato.photopicker

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import app.media.picker.MediaItem
import app.media.picker.MediaType
import app.media.picker.PhotoPickerRequest
import app.media.picker.PhotoPickerResult
import app.util4.ToastUtils
import com.image.doodle.IMGEditActivity
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.container.simple.SimpleFragment
import java.io.File
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import permission.ui.requestPermissionWithRationale
import permission.ui.requestStoragePermissionsWithRationale
import com.rallato.photopicker.R

/**
 * 图片资源的选择
 */
class PhotoPickerFragment : SimpleFragment<FrameLayout>() {
    private lateinit var cropResultLauncher: ActivityResultLauncher<Intent>
    private lateinit var captureResultLauncher: ActivityResultLauncher<Intent>
    private val viewModel by viewModels<PhotoPickerViewModel>()
    /**
     * Built on first access, which happens in `showAlbum` after `startPicker` has set
     * `captureRequest`, so its media type argument comes from that request and stays fixed for
     * later picks.
     */
    private val albumFragment by lazy {
        createAlbumFragment()
    }
    private val containerLayout by lazy {
        createContainerLayout()
    }
    /**
     * First access adds the bar to `containerLayout`, so it only appears once a compression or
     * flow result touches it.
     */
    private val progressBar by lazy {
        createProgressBar()
    }

    /**
     * 选择图片成功的结果
     */
    private var resultCallback: ((PhotoPickerResult) -> Unit) = ::ignoreResult

    /**
     * 请求参数
     */
    private var captureRequest: PhotoPickerRequest? = null

    /**
     * 每次拍照，临时保存的目标文件
     */
    private var capturePath: String? = null


    override fun createFallbackView(): FrameLayout {
        // The layout's generated id is the container that `showAlbum` adds the album fragment
        // into.
        return containerLayout
    }

    /**
     * The request and callback are stored even when the fragment is not added, but no permission
     * request or picker is started then.
     */
    fun startPicker(request: PhotoPickerRequest, resultCallback: (PhotoPickerResult) -> Unit) {
        this.resultCallback = resultCallback
        captureRequest = request
        if (!isAdded) {
            return
        }
        // The view model gets the cache directory before any capture path is generated from it.
        viewModel.initCacheDirs(requireActivity().cacheDir.absolutePath)
        when (request.pickMode) {
            PickMode.ALBUM -> {
                requireActivity().requestStoragePermissionsWithRationale(reject = ::showStoragePermissionTip, null) {
                    onAlbumPermissionGranted(request)
                }
            }

            PickMode.CAMERA -> {
                requireActivity().requestPermissionWithRationale(
                    permission = Manifest.permission.CAMERA,
                    reject = ::showCameraPermissionTip,
                    null
                ) {
                    onCameraPermissionGranted(request)
                }
            }
        }
    }


    private fun showStoragePermissionTip() {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), getString(R.string.common_permission_sdcard))
    }

    /**
     * 在这里处理相机权限提示
     */
    private fun showCameraPermissionTip() {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), getString(R.string.common_permission_camera))
    }

    /**
     * 在这里处理相册权限授予
     */
    private fun onAlbumPermissionGranted(request: PhotoPickerRequest) {
        selectFromAlbum(request)
    }

    /**
     * 在这里处理相机权限授予
     */
    private fun onCameraPermissionGranted(request: PhotoPickerRequest) {
        launchCapture(request)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering the result launchers here, before the fragment starts, keeps `launch` calls
        // in capture and crop valid.
        registerLaunchers()
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {

    }

    override fun initData() {
    }

    override fun initListeners() {
        // Collected in `viewLifecycleScope`. Each compressed result hides the progress bar and
        // reaches the stored callback, which closes the compress branch of `deliverResult`.
        viewModel.mediaSharedFlow.onEach { media ->
            progressBar.visibility = View.GONE
            resultCallback.invoke(PhotoPickerResult(singleMedia = media))
        }.launchIn(viewLifecycleScope)
        viewModel.batchSharedFlow.onEach { list ->
            progressBar.visibility = View.GONE
            resultCallback.invoke(PhotoPickerResult(multiMediaList = list))
        }.launchIn(viewLifecycleScope)
    }

    // region 视图处理
    private fun createContainerLayout(): FrameLayout {
        return FrameLayout(requireContext()).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private fun createProgressBar(): ProgressBar {
        return ProgressBar(requireActivity()).also {
            it.indeterminateDrawable = ContextCompat.getDrawable(it.context, R.drawable.progress_circle_shape)
            // The plain `ViewGroup.LayoutParams` are turned into `FrameLayout.LayoutParams` by
            // `addView`, which is why the cast below works.
            containerLayout.addView(
                it, ViewGroup.LayoutParams(
                    it.resources.getDimenPixelOffset(R.dimen.common_68),
                    it.resources.getDimenPixelOffset(R.dimen.common_68)
                )
            )
            (it.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        }
    }
    // endregion


    private fun registerLaunchers() {
        cropResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onCropResult(result)
        }
        captureResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            onCaptureResult(result)
        }
    }

    /**
     * 从相册里面选择
     */
    private fun selectFromAlbum(request: PhotoPickerRequest) {
        showAlbum()
        albumFragment.openAlbum(request) { list ->
            onAlbumResult(request, list)
        }
    }

    /**
     * 媒体选择的结果
     *
     * @param request 请求参数
     * @param result 媒体选择的结果
     */
    private fun onAlbumResult(request: PhotoPickerRequest, result: List<MediaItem>) {
        // An empty selection delivers nothing, but the album fragment is still removed below.
        val selected = result.takeIf { it.isNotEmpty() }
        if (selected != null) {
            // In single mode only the first item is kept. For example, three picked items yield
            // only item 0.
            if (request.isSingleMode) {
                deliverResult(PhotoPickerResult(singleMedia = selected[0]))
            } else {
                deliverResult(PhotoPickerResult(multiMediaList = selected))
            }
        }
        removeAlbumFragment()
    }

    private fun createAlbumFragment(): AlbumFragment {
        return AlbumFragment().also {
            it.arguments = Bundle().apply {
                // Falls back to 0 when no request has been stored yet.
                putInt("mediaType", captureRequest?.mediaType?.value ?: 0)
            }
            it.setBackClickListener(::onAlbumBackClick)
        }
    }

    private fun onAlbumBackClick(view: View) {
        removeAlbumFragment()
    }

    private fun deliverResult(result: PhotoPickerResult) {
        // With compression, the result goes to the view model and the callback fires later from
        // `initListeners`. A missing expected size is passed as -1.
        if (captureRequest?.needCompress == true) {
            progressBar.visibility = View.VISIBLE
            result.singleMedia?.let {
                viewModel.doCompress(it, captureRequest?.expectedCompressSize ?: -1)
            }
            result.multiMediaList?.let {
                viewModel.doBatchCompress(it, captureRequest?.expectedCompressSize ?: -1)
            }
        } else {
            resultCallback.invoke(result)
        }
    }

    private fun launchCapture(request: PhotoPickerRequest) {
        // Any media type other than IMAGE is treated as a video capture.
        if (request.mediaType == MediaType.IMAGE) {
            launchImageCapture()
        } else {
            launchVideoCapture()
        }
    }

    /**
     * 启动相机
     */
    @SuppressLint("QueryPermissionsNeeded")
    private fun launchImageCapture() {
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The path is kept in a field because the camera result carries no path; `onCaptureResult`
        // reads it back.
        capturePath = viewModel.newImageFilePath()
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, requireContext().toProviderUri(capturePath!!))
        captureResultLauncher.launch(cameraIntent)
    }

    /**
     * 启动相机，录制视频
     */
    private fun launchVideoCapture() {
        val videoIntent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        capturePath = viewModel.newVideoFilePath()
        val videoUri = requireContext().toProviderUri(capturePath!!)
        videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoUri)
        // The duration limit falls back to 60 when there is no request. A quality of 1 asks
        // MediaStore for high quality video.
        videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, captureRequest?.videoDuration ?: 60)
        videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
        captureResultLauncher.launch(videoIntent)
    }

    /**
     * 拍照页面的结果
     */
    private fun onCaptureResult(result: ActivityResult) {
        // A cancelled or failed capture delivers nothing, and the callback is not called.
        if (result.resultCode == Activity.RESULT_OK) {
            capturePath ?: return
            // Editing is offered only when a request is present, asks for it and captured an
            // image; otherwise the captured file goes straight to delivery.
            captureRequest?.let { request ->
                if (request.needEdit && request.mediaType == MediaType.IMAGE) {
                    // The return skips direct delivery; the edited image arrives later through
                    // `onCropResult`.
                    startImageCrop(capturePath!!)
                    return
                }
            }
            deliverResult(PhotoPickerResult(singleMedia = MediaItem(path = capturePath!!)))
        }
    }


    private fun startImageCrop(filePath: String) {
        val intent = Intent(requireActivity(), IMGEditActivity::class.java)
        try {
            // The edit screen gets a file Uri under "IMAGE_URI". If building or launching the
            // intent throws, the error is only printed and no result is delivered.
            val fileUri = Uri.fromFile(File(filePath))
            intent.putExtra("IMAGE_URI", fileUri)
            // 启动图片处理
            cropResultLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 裁切、编辑页返回结果
     */

    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing "crop_path" extra becomes an empty path rather than skipping delivery.
            val path = result.data?.getStringExtra("crop_path") ?: ""
            deliverResult(PhotoPickerResult(singleMedia = MediaItem(path)))
        }
    }


    private fun ignoreResult(result: PhotoPickerResult) {
        // do nothing
    }

    private fun showAlbum() {
        // Removing first keeps the same `albumFragment` instance from being added twice.
        removeAlbumFragment()
        // `commitNow` attaches the fragment synchronously, so `openAlbum` in `selectFromAlbum`
        // runs on an added fragment.
        childFragmentManager.beginTransaction().add(containerLayout.id, albumFragment, "album").commitNow()
    }

    private fun removeAlbumFragment() {
        // The tag lookup keeps `remove` from running when the album was never shown or is already
        // gone.
        if (childFragmentManager.findFragmentByTag("album") != null) {
            childFragmentManager.beginTransaction().remove(albumFragment).commitNow()
        }
    }
}
