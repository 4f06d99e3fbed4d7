/*
 * Shows the user's custom emoticons in a five-column grid and lets them add, delete and reorder
 * them through a presenter that reports back through the view callbacks. faceList is the single
 * list the grid displays; outside edit mode it begins with an add entry that has no face info, and
 * edit mode removes that entry, shows selection buttons and reveals a move/delete bar. Add, delete
 * and sort requests show the loading helper first; the presenter's callbacks then update faceList
 * and notify the adapter, while hideLoading or showError dismiss the indicator. Grid clicks arrive
 * as named actions on a shared SimpleViewModel rather than as adapter callbacks.
 */
package com.rallato.clientapp.im.faceEditor

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import face.FaceEditPresenter
import face.FaceRepositoryImpl
import face.FacePresenter
import face.FaceEditView

import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.databinding.FragmentGifManagerBinding
import com.rallato.clientapp.im.faceEditor.bean.FaceBean
import com.rallato.clientapp.qim.api.face.bean.QFace
import com.rallato.clientapp.qim.api.face.bean.QFaceGroupInfo
import com.rallato.clientapp.qim.api.face.bean.QFaceSortParam
import com.rallato.clientapp.vendor.TemplateTitleView
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter

import com.rallato.photopicker.PhotoPickerBuilder

import java.io.File

import app.util4.ToastUtils
import app.menu.MenuDialog
import app.menu.MenuItem
import app.menu.MenuItemCallBack
import app.dialog2.DialogUtils
import loading.LoadingHelper
import app.listitem2.fragmentViewModel

class FaceManageFragment : BaseMVPFragment<FacePresenter>(), FaceEditView<FacePresenter> {
    /**
     * True while the grid is in edit mode: the add entry is out of faceList, selection buttons are
     * shown and the edit bar is visible.
     */
    private var editMode = false
    /**
     * Read from mQZDContext in onInit; when true, showFaces switches straight into edit mode once
     * the faces arrive.
     */
    private var needEdit = false


    /*  设置页面- 表情管理*/

    companion object {
        /**
         * Seeds the grid with only the add entry, a bean with no face info built the same way
         * toggleEditMode re-inserts it at index 0.
         */
        private fun createFaceList(): ArrayList<FaceBean> {
            return arrayListOf(FaceBean(null, true))
        }

        private fun createLoadingHelper(instance: FaceManageFragment): LoadingHelper {
            return LoadingHelper(instance.requireContext(), true, false)
        }

        private fun createAdapter(instance: FaceManageFragment): BaseAdapter<HolderMetaDataProvider> {
            val provider = instance.mQZDContext
            return BaseAdapter(mViewHolderHelper = ViewHolderHelper(provider))
        }
    }

    /*适配器*/
    private val adapter by lazy { createAdapter(this) }

    /*表情列表*/
    private val faceList by lazy { createFaceList() }

    private val loadingHelper by lazy { createLoadingHelper(this) }

    private lateinit var binding: FragmentGifManagerBinding

    private lateinit var titleView: TemplateTitleView

    private lateinit var recyclerView: RecyclerView

    /*移到最前*/
    private lateinit var move2Front :TextView

    /*删除*/
    private lateinit var delete :TextView

    private lateinit var editLayout :View


    /**
     * The loading indicator goes up before the presenter is asked to add the file; addFaceItem or
     * showError reports the outcome.
     */
    private fun uploadFace(realResultPath: String) {
        loadingHelper.show()
        mPresenter.addFace(realResultPath)
    }

    private fun pickImages(expectedCompressSize: Int) {
        PhotoPickerBuilder()
            .context(requireContext())
            .needEdit(true)
            .needCompress(true)
            .compressSize(expectedCompressSize)
            .show {
                // Only a single picked item is handled. Its file length is compared with
                // faceMaxSize from the presenter: with a limit of 1000 and a 1200-byte file the
                // toast is shown and nothing is uploaded, otherwise the path goes to uploadFace.
                it.singleMedia?.let { item ->
                    mPresenter.queryFaceGroupInfo().let { info -> info.faceMaxSize }
                        .takeIf { max -> File(item.path).length() > max }
                        ?.let { ToastUtils.showShortToast(requireActivity(), "文件过大，添加失败") }
                        ?: uploadFace(item.path)
                }
            }
    }

    override fun initData() {
        super.initData()
        mPresenter.loadFaces()
    }

    /**
     * Enables the move and delete buttons only while at least one real face is selected, dimming
     * them to half alpha otherwise; with two faces selected the delete label gets a (2) suffix.
     */
    @SuppressLint("SetTextI18n")
    private fun updateDeleteButtons() {
        if (selectedFaces.isNotEmpty()) {
            move2Front.alpha = 1f
            delete.alpha = 1f

            move2Front.isEnabled = true
            delete.isEnabled = true
            delete.text = "${getString(R.string.delete_emoticons)}(${selectedFaces.size})"
        } else {
            move2Front.alpha = .5f
            delete.alpha = .5f

            move2Front.isEnabled = false
            delete.isEnabled = false

            delete.text = getString(R.string.delete_emoticons)
        }
    }

    private fun updateTitle(count: Int) {
        titleView.setTitleText("${getString(R.string.im_add_custom_emoticons)}($count)")
    }

    /**
     * Resets every entry from startIndex on by clearing its selection and hiding or showing its
     * select button, then redraws the whole grid. Callers pass 1 when the add entry sits at index
     * 0 so that it is skipped.
     */
    private fun updateItemStates(startIndex: Int, hide: Boolean) {
        (startIndex until faceList.size).onEach {
            (faceList[it] as? FaceBean)
                ?.let { faceBean ->
                    faceBean.isHideSelectButton=hide
                    faceBean.isSelect =false
                }
        }
        adapter.notifyDataSetChanged()
    }

    private inline val adapterData get() :List<FaceBean> {
        return faceList
    }

    /*被选中的表情*/
    private val selectedFaces get() :List<FaceBean> {
        // Requiring qFaceInfo keeps the add entry out of any selection, so delete and sort only
        // ever receive real faces.
        return adapterData.filter { it.isSelect && it.qFaceInfo!=null }
    }

    /**
     * Only caches the views here; initView and initListener later attach the adapter and listeners
     * through these lateinit fields.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        binding = FragmentGifManagerBinding.inflate(inflater)
        titleView = binding.gifEditorTitle
        recyclerView = binding.rcyContent
        move2Front = binding.editLayout.tvMoveToFront
        delete= binding.editLayout.tvDelete
        editLayout = binding.editLayout.root
        return binding.root
    }


    /**
     * Collects the face ids of the current selection. showDeleteSuccess later removes entries
     * through the same selectedFaces query, so it relies on the selection not changing until the
     * result arrives.
     */
    private fun deleteSelectedFaces() = selectedFaces.mapNotNull { it.qFaceInfo?.faceId }
        .let {
            loadingHelper.show()
            mPresenter.deleteFaces(it)
        }

    @Suppress("UNCHECKED_CAST")
    private fun setupRecyclerView() {
        recyclerView.adapter = adapter
        // Five cells per row.
        recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 5)
        recyclerView.bindAdapter(adapter)
        // The unchecked cast lets the FaceBean list be handed to an adapter typed for
        // HolderMetaDataProvider.
        adapter.datas = faceList as MutableList<HolderMetaDataProvider>
    }

    /**
     * Entering edit mode removes the add entry, so every remaining cell is a face, and resets from
     * index 0. Leaving puts a fresh add entry back at index 0 and resets from index 1 to leave
     * that entry untouched.
     */
    private fun toggleEditMode() {
        if (editMode.not()) {
            editMode = true
            titleView.setMoreTextContext(getString(R.string.im_finish_btn))
            faceList.firstOrNull { (it as? FaceBean)?.isAddButton == true }
                ?.let { faceList.remove(it) }
            updateItemStates(0,false)

            editLayout.setVisible(true)
        } else {
            editMode = false
            titleView.setMoreTextContext(getString(R.string.settle_emoticons))
            faceList.add(0, FaceBean(null, true))
            updateItemStates(1,true)
            editLayout.setVisible(false)
        }
    }

    override fun initListener() {
        super.initListener()
        titleView.setBackListener {
            requireActivity().finish()
        }

        titleView.setMoreTextAction {
            toggleEditMode()
        }

        fragmentViewModel(SimpleViewModel::class.java).actionLiveData
            .observe(viewLifecycleOwner) { event ->
                when (event?.action) {
                    "GifGridViewHolder_click_add_picture" -> {
                        val faceGroupInfo = mPresenter.queryFaceGroupInfo()
                        // Subtracting one discounts the add entry, which is in the list whenever
                        // the add cell can be clicked: with maxCount 300 and 301 entries, 300 >=
                        // 300 shows the limit dialog instead of the picker.
                        if (faceList.size - 1 >= faceGroupInfo.maxCount) {
                            DialogUtils.showOneButtonDialog(requireContext(),
                                    getString(R.string.emoticons_over_limit),
                                    "知道了"
                            )
                        } else {
                            pickImages(faceGroupInfo.faceMaxSize)
                        }
                    }
                    "GifGridViewHolder_click_select_picture" -> {
                        (event?.data as? FaceBean)?.let {
                            // Toggling a face redraws the grid and refreshes the edit bar so the
                            // delete count follows the selection.
                            it.isSelect = !it.isSelect
                            adapter.notifyDataSetChanged()
                            updateDeleteButtons()
                        }
                    }
                }
            }

        /*移到最前*/
        move2Front.setOnClickListener {
            moveSelectedToFront()
        }

        /*删除*/
        delete.setOnClickListener {
            // Builds a one-item confirmation menu; the dialog's click listener looks the item up
            // by position and runs its callback, which starts the deletion.
            val items = mutableListOf<MenuItem<Unit, Unit>>()
            val deleteMenuItem = MenuItem(getString(R.string.delete_emoticons), object : MenuItemCallBack {
                override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
                    deleteSelectedFaces()
                }
            })
            deleteMenuItem.menuStyle = resources.getColor(R.color.common_cf525e)
            items.add(deleteMenuItem)
            MenuDialog(requireContext(), items).apply {
                setTitle(getString(R.string.deleted_emoticons_cannot_restored))
                setItemClickListener {
                    items[it].menuItemCallBack.onItemClick(requireContext(), Unit, Unit, it)
                }
            }.open()
        }
    }

    /*移动选中到最前*/
    private fun moveSelectedToFront(){
        // The sort base comes from the first entry in list order that has face info; without one
        // there is nothing to reorder.
        val firstFaceInfo = faceList.firstNotNullOfOrNull(FaceBean::qFaceInfo) ?:return
        val maxSort=firstFaceInfo.sort ?:0.0
        val selectedFaces = selectedFaces
        val sortParams=selectedFaces.mapIndexedNotNull{ index,faceBean: FaceBean ->
            val qFaceInfo = faceBean.qFaceInfo ?: return@mapIndexedNotNull null
            // Selected faces get consecutive values just below the base: with base 10.0 and three
            // faces selected they get 7.0, 8.0 and 9.0 in selection order.
            QFaceSortParam(qFaceInfo.faceId, maxSort - selectedFaces.size + index )
        }

        loadingHelper.show()
        mPresenter.sortFaces(sortParams)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleView.moreTextView.setBackgroundResource(R.drawable.shape_3e59cc_round_8pt_bg)
        titleView.moreTextView.visibility = View.VISIBLE
        titleView.tvBack.visibility = View.VISIBLE
        titleView.tvBack.setTextColor(resources.getColor(R.color.common_575757))

        // The more button starts with the enter-edit label; toggleEditMode swaps it with the
        // finish label and back.
        titleView.setMoreTextContext(getString(R.string.settle_emoticons))
        titleView.setMoreTextLayoutParams(resources.getDimensionPixelSize(R.dimen.common_20))

        setupRecyclerView()
    }

    /*显示表情列表*/
    override fun showFaces(data: List<FaceBean>) {
        // Loaded faces are appended after the add entry, so the title count subtracts one for it.
        faceList.addAll(data.toList())
        adapter.notifyDataSetChanged()
        updateTitle(faceList.size - 1)
        if (needEdit) {
            toggleEditMode()
        }
    }

    /**
     * Only dismisses the loading indicator; faceList and the current selection are left as they
     * were.
     */
    override fun showError(e: Throwable) {
        loadingHelper.hide()
    }

    override fun showDeleteSuccess() {
        // The title here uses the full list size, which matches the face count while the add entry
        // is out of the list, as it is in edit mode.
        faceList.removeAll(selectedFaces)
        adapter.notifyDataSetChanged()
        updateTitle(faceList.size)
        updateDeleteButtons()
        ToastUtils.showShortToast(requireContext(), getString(R.string.operation_successful))
    }

    override fun addFaceItem(faceBean: FaceBean) {
        // Appends and then re-sorts by FaceBean's own ordering, so the new face lands where its
        // sort value places it; the title subtracts the add entry.
        faceList.add(faceBean)
        faceList.sort()
        adapter.notifyDataSetChanged()
        updateTitle(faceList.size - 1)
        ToastUtils.showShortToast(requireContext(), getString(R.string.operation_successful))
    }

    override fun showSortSuccess() {
        // Applies the same formula moveSelectedToFront sent to the presenter to the local QFace
        // objects, so the local order matches the requested one before re-sorting.
        adapterData.firstNotNullOfOrNull(FaceBean::qFaceInfo)
            ?.let{
                val maxSort=it.sort ?:0.0
                val selectedFaces = selectedFaces
                selectedFaces.onEachIndexed{ index, faceBean ->
                    (faceBean.qFaceInfo as? QFace)?.sort = maxSort - selectedFaces.size + index
                }
        }
        faceList.sort()
        // Every selection is cleared after sorting, and updateDeleteButtons then disables the edit
        // bar.
        faceList.onEach { it.isSelect=false }
        adapter.notifyDataSetChanged()
        updateTitle(faceList.size)
        updateDeleteButtons()
    }

    override fun hideLoading() {
        loadingHelper.hide()
    }

    override fun onInit() {
        super.onInit()
        FaceEditPresenter(
            this,
            FaceRepositoryImpl()
        )
        // A missing needEdit entry leaves the grid opening in normal mode.
        needEdit = (mQZDContext["needEdit"] as Boolean?) ?: false

        FaceEditPresenter(
            this,
            FaceRepositoryImpl()
        )
    }
}
