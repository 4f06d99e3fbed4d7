package com.rallato.clientapp.empower.share

import android.view.ViewGroup
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import com.rallato.client.identification.widget.PictureSelectorView
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.coroutine.upload.upLoadFile
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.rallato.clientapp.empower.share.viewmodel.EmpowerShareViewModel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.io.File

/**
 * The authorization file of the company empowerment form: the picture the user uploads (a
 * business card or letter of authorization). Each upload, and each delete, is handed to the host
 * fragment through the shared [EmpowerShareViewModel].
 */
class EmpowerCompanyInfoFragment : SimpleFragment<PictureSelectorView>() {

    /** Shared with the host fragment, which collects the upload results. */
    private val shareViewModel: EmpowerShareViewModel by viewModels(ownerProducer = { requireParentFragment() })

    /** Space kept free under the picture, asked of the host whenever the view is laid out again. */
    private var bottomMarginProvider: (() -> Int?)? = null

    fun setBottomMarginProvider(provider: (() -> Int?)?) {
        bottomMarginProvider = provider
        view?.let { applyBottomMargin() }
    }

    /** True once an uploaded picture (a network address) is shown. */
    fun isPictureUploaded(): Boolean = view != null && !contentView.networkImg.isNullOrEmpty()

    /** Shows the file of a loaded record; an authorized record can no longer be changed. */
    fun bindAuthState(bean: CompanyEmpowerBean) {
        if (view == null) return
        bean.empowerFile?.takeIf { it.isNotEmpty() }?.let { contentView.loadNetworkImage(it) }
        contentView.isEnabled = bean.authState != CompanyEmpowerBean.AuthState.AUTHED
        applyBottomMargin()
    }

    override fun createFallbackView(): PictureSelectorView = PictureSelectorView(requireContext()).apply {
        // The selector sizes no content of its own: the picture is 318pt high, as the company
        // form's licence picture, plus the delete button's overhang.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            density.ptToPx(requireContext(), 318f).toInt() + delBtnWidth
        )
    }

    override fun initListeners() {
        contentView.setOnPictureSelected { path -> upload(File(path)) }
        contentView.onDeletePicture = { shareViewModel.setUploadCallback(null, false) }
    }

    override fun initData() {
        applyBottomMargin()
    }

    private fun upload(file: File) {
        upLoadFile(file).onEach {
            contentView.loadNetworkImage(it.downloadLocation)
            shareViewModel.setUploadCallback(it.downloadLocation, true)
        }.catch {
            requireActivity().showCustomToast(it.message ?: "上传失败")
        }.launchIn(viewLifecycleScope)
    }

    private fun applyBottomMargin() {
        contentView.updatePadding(bottom = bottomMarginProvider?.invoke() ?: 0)
    }
}
