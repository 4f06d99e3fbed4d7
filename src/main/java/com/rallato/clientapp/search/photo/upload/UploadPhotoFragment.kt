/*
 * Hosts one photo-search run: it shows the chosen picture, starts the matching presenter call and
 * then either hands the results to a result screen or offers a retry. The uri and type arrive
 * through the arguments built by newInstance, and onViewCreated picks a search action from them,
 * keeps it in processAction so the network-error dialog can run it again, and runs it once. The
 * presenter reports back through the PhotoSearchView callbacks, and onCutPicsReady publishes the
 * cut pictures to the activity-scoped view model before replacing this screen with ResultFragment.
 */
package com.rallato.clientapp.search.photo.upload

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import clip.ClipItem
import com.bumptech.glide.Glide
import com.rallato.clientapp.search.photo.SearchPhotoViewModel
import com.rallato.clientapp.search.photo.result.ResultFragment
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.image.ScaledBitmapTarget
import app.photosearch.PhotoSearchPresenter
import app.photosearch.PhotoSearchView

/**
 * 上传Fragment
 */
internal class UploadPhotoFragment : Fragment(), PhotoSearchView {

    companion object {
        /**
         * A type of 0 means a link or a local file, decided later by the uri scheme; any other
         * value takes the scan path.
         */
        fun newInstance(uri: Uri, type: Int = 0): UploadPhotoFragment = UploadPhotoFragment().apply {
            arguments = Bundle().apply {
                putParcelable("uri", uri)
                putInt("type", type)
            }
        }
    }

    /**
     * Scoped to the activity, so ResultFragment sees the same mediaList after this fragment is
     * replaced.
     */
    private val viewModel by activityViewModels<SearchPhotoViewModel>()

    private lateinit var uploadPhotoLayout: UploadPhotoLayout
    private lateinit var presenter: PhotoSearchPresenter

    /**
     * Filled by setUrl; it must be set before onCutPicsReady reads it, or the lateinit access
     * throws.
     */
    private lateinit var uri: String
    /**
     * Assigned only when the uri argument is present, and reused unchanged by the retry button.
     */
    private lateinit var processAction: () -> Unit

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        uploadPhotoLayout = UploadPhotoLayout(requireContext())
        return uploadPhotoLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // not kept here; the presenter is handed back through setPresenter
        PhotoSearchPresenter(this)
        uploadPhotoLayout.run {
            cancel.setOnClickListener { navigateBack() }
            backIcon.setOnClickListener { navigateBack() }
        }
        // From API 33 the typed getParcelable overload is used.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("uri", Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("uri")
        }
        uri?.run {
            Glide.with(this@UploadPhotoFragment)
                .asBitmap()
                .load(this)
                .dontAnimate()
                .into(ScaledBitmapTarget(uploadPhotoLayout.photoView))
            val type = arguments?.getInt("type") ?: 0
            // For example, type 0 with an https link calls searchFromUri, and type 0 with a
            // content uri calls uploadAndSearch.
            processAction = if (type == 0) {
                if (scheme == "http" || scheme == "https") {
                    // 从链接获取图片上传
                    { presenter.searchFromUri(requireContext(), this) }
                } else {
                    // 上传本地图片
                    { presenter.uploadAndSearch(requireContext(), this) }
                }
            } else {
                // 扫一扫上传
                { presenter.searchFromUriLocal(requireContext(), this) }
            }
            processAction()
        }
    }

    private fun navigateBack() {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    override fun setUrl(url: String) {
        this.uri = url
    }

    override fun setPresenter(presenter: PhotoSearchPresenter) {
        this.presenter = presenter
    }

    override fun onCutPicsReady(cutPics: List<ClipItem>) {
        uploadPhotoLayout.hideAnimation()
        viewModel.mediaList.value = cutPics

        // result card
        parentFragmentManager.executePendingTransactions()
        parentFragmentManager.beginTransaction()
            .replace(android.R.id.tabcontent, ResultFragment.newInstance(uri), "CameraFragment")
            .commitAllowingStateLoss()
    }

    override fun showNetworkError(msg: String) {
        uploadPhotoLayout.hideAnimation()
        // The msg argument is not shown; the dialog text is fixed.
        DialogUtils.showTwoButtonWithContent(
            requireContext(),
            "提示",
            "请检查你的手机是否联网",
            "取消",
            "重试",
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    // The right button restarts the animation and repeats the same search; any
                    // other choice leaves the screen.
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        uploadPhotoLayout.showAnimation()
                        processAction()
                    } else {
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    }
                }

            },
            false,
            BaseDialog.DialogMode.ALL_DIS
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needs setPresenter to have run, since presenter is lateinit.
        presenter.release()
    }
}
