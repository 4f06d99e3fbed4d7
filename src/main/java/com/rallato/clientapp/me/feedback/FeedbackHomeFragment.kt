/*
 * Builds the feedback screen, which also serves as a report screen. The user picks a problem scene
 * and an optional sub-type, writes up to 500 characters, attaches pictures and submits. The
 * presenter loads the scenes through the state view holder, and showProblemScenes and selectScene
 * fill the two grids. Clicks in the grids and the picture list arrive as action events on the
 * shared SimpleViewModel, and handleEvent routes them. Submitting first uploads any pictures off
 * the main thread, joins their URLs, then passes a FeedbackBean to the presenter, whose success
 * callback closes the activity.
 */
package com.rallato.clientapp.me.feedback

import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.common.setupFragmentActionBar
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.FeedBackVO
import com.rallato.clientapp.me.bean.FeedbackBean
import com.rallato.clientapp.me.bean.FeedbackHistoryBean
import com.rallato.clientapp.me.databinding.FragmentFeedbackHomeBinding
import com.rallato.clientapp.me.holder.FeedbackSceneTypeViewHolder
import com.rallato.clientapp.me.presenter.FeedBackDataSource
import com.rallato.clientapp.me.presenter.FeedBackView
import com.rallato.clientapp.me.presenter.FeedbackPresenter
import com.rallato.clientapp.me.presenter.IFeedbackPresenter
import com.rallato.clientapp.upload.UploadResult
import com.rallato.photopicker.PhotoPickerBuilder
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.disposeWith
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupGrid

import app.dialog2.BaseDialog
import app.dialog2.DialogUtils

import app.listitem2.ActionItem

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import app.config.LoginProvider

import app.media.picker.MediaItem
import app.media.picker.PhotoPickerResult

import app.common.FeedbackNavigator

import net.ApiException

import ui.holder.InputActionItem

import imageshare.ImageBean
import imageshare.ImagePreviewBuilder

import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl

import app.upload.UploadHelper

import app.util4.ToastUtils
import app.util4.getVersionName

class FeedbackHomeFragment : BaseMVPFragment<IFeedbackPresenter>(), FeedBackView {
    /**
     * Set in initView. The lazy stateViewHolder reads binding.contentRoot, so initData's first
     * load must not run before initView.
     */
    private lateinit var binding: FragmentFeedbackHomeBinding
    private lateinit var clientTitleView: TextView
    private lateinit var clientRecycler: RecyclerView
    private lateinit var sceneLabel: TextView
    private lateinit var pictureRecycler: RecyclerView
    private lateinit var sceneRecycler: RecyclerView
    private lateinit var typeRecycler: RecyclerView
    private lateinit var contentTitleView: TextView
    private lateinit var typeTitleView: TextView
    private lateinit var limitCountView: TextView
    private lateinit var contentInput: EditText
    private lateinit var typeDivider: View
    private lateinit var submitButton: View
    /**
     * Event channel handed to pictureAdapter. initListener observes it, so initView must have
     * created it first.
     */
    private lateinit var viewModel: SimpleViewModel
    private lateinit var pictureAdapter: FeedbackImageAdapter

    /**
     * Shared by the input's LengthFilter and the counter, so the counter reaches 500/500 exactly
     * when the input is full.
     */
    private val maxLength = 500
    // 首次进入页面的图片路径
    private var imagePath: String? = null
    /**
     * Read from arguments in onBeforeCreate. Report mode hides the scene picker, preselects the
     * scene with key "1" and swaps the title and hint texts.
     */
    private var isReport: Boolean = false
    // 跳转场景类型
    private var sceneType: String? = null

    /**
     * Source list for uploading and previewing. Each picture entry in pictureAdapter points back
     * to its MediaItem through InputActionItem.pending, and removePicture uses that link to drop
     * both together.
     */
    private val pictureList: ArrayList<MediaItem> by lazy {
        createPictureList()
    }

    private val sceneAdapter by lazy {
        createSceneAdapter()
    }

    private val typeAdapter by lazy {
        createTypeAdapter()
    }
    private val progressDialog by lazy {
        createProgressDialog()
    }

    private val stateViewHolder by lazy {
        createStateViewHolder()
    }

    /**
     * Arguments are read here, before any view exists, so initView can branch on isReport and
     * initPictureGrid can seed the picture from imagePath.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        arguments?.let {
            imagePath = it.getString("imagePath")
            isReport = it.getBoolean("isReport", false)
            sceneType = it.getString("sceneType")
        }

        FeedbackPresenter(this,
            FeedBackDataSource()
        )
    }

    @SensorsDataInstrumented
    private fun onSubmitClick(view: View) {
        // With pictures, submission continues asynchronously in onUploadSuccess. Without pictures
        // it goes straight on with an empty URL string.
        if (pictureList.size > 0) {
            uploadPictures()
        } else {
            submitFeedback("")
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_feedback_home

    override fun initData() {
        super.initData()

        requestFeedbackTypes()
    }

    override fun showFeedbackDetail(data: FeedbackHistoryBean?) {
    }

    override fun showFeedbackHistory(data: List<FeedbackHistoryBean>?) {
    }

    /**
     * Only success closes the screen. Failures arrive in onError as a toast and leave the input as
     * it is.
     */
    override fun onSubmitSuccess() {
        toastMsg(getString(R.string.feedback_seccusse_str))
        requireActivity().finish()
    }

    private fun createPictureList(): ArrayList<MediaItem> {
        return ArrayList()
    }

    private fun createSceneAdapter() =
        BaseAdapter<FeedbackSceneTypeViewHolder.SceneItem>(mViewHolderHelper = ViewHolderHelper(mQZDContext))

    private fun createTypeAdapter() =
        BaseAdapter<FeedbackSceneTypeViewHolder.SceneItem>(mViewHolderHelper = ViewHolderHelper(mQZDContext))

    override fun initListener() {
        super.initListener()
        viewModel.actionLiveData().observe(
            this
        ) { event ->
            handleEvent(event)
        }

        // afterTextChanged also runs on deletions, so the counter and the submit button's enabled
        // state follow every edit. Submit is enabled only while the text is non-empty.
        contentInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    onContentChanged(it)
                    submitButton.setEnabled(it.isNotEmpty())
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }
        })

        submitButton.setOnClickListener {
            onSubmitClick(it)
        }
    }

    private fun onContentChanged(s: Editable) {
        updateContentLimit(s)
    }

    private fun createProgressDialog(): StateViewImpl {
        return StateViewImpl(
            requireActivity(),
            true,
            false
        )
    }

    /**
     * Attached over contentRoot with the empty-content picture and tip. Its retry callback runs
     * requestFeedbackTypes again.
     */
    private fun createStateViewHolder(): StateViewHolder {
        val holder = StateViewHolder(
            requireActivity(),
            this.RetryCallback()
        )
        holder.attachTo(binding.contentRoot)
            .setConfig(
                StateViewConfig(
                    R.mipmap.commonui_empty_content,
                    R.string.empty_feedback_tip_str
                )
            )
        return holder
    }

    override fun showProblemScenes(data: List<FeedBackVO>) {
        // Report mode forces a single selection. With keys ["2","1","3"] only "1" is selected;
        // with ["2","3"] no key matches, so the first item, "2", is selected.
        if (isReport) {
             data.forEach {
                 it.isSelect = (it.key == "1")
             }
             if (data.find { it.isSelect } == null) {
                 data.firstOrNull()?.isSelect = true
             }
        }

        // Appends to the existing list rather than replacing it.
        sceneAdapter.datas.addAll(data)
        sceneAdapter.notifyDataSetChanged()

        // Opens the sub-type section for the first selected scene, using its child nodes.
        selectScene(data.first { it.isSelect })
    }

    override fun onError(errorException: ApiException) {
        toastMsg(errorException.msg)
    }

    private fun retryLoad(){
        requestFeedbackTypes()
    }

    /**
     * A click on the item that is already selected does nothing. Client types 1 and 2 both go
     * through selectScene, and any other value is ignored.
     */
    private fun onSceneTypeSelected(selectBean: FeedbackSceneTypeViewHolder.SceneItem) {
        // 已经选中
        if (selectBean.isSelect) {
            return
        }

        when (selectBean.getSceneOfClientType()) {
            1 -> {
                selectScene(selectBean)
            }
            2 -> {
                selectScene(selectBean)
            }
        }

    }

    private fun removePicture(bean: InputActionItem) {
        pictureList.remove(bean.pending)
        pictureAdapter.removePicture(bean)
    }

    /**
     * At 500 characters the counter turns to the highlight colour, and below that it stays grey.
     * The text comes from R.string.slash filled with, for example, "120" and "500".
     */
    private fun updateContentLimit(s: Editable) {
        if (s.length >= maxLength) {
            limitCountView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.common_cf525e))
        } else {
            limitCountView.setTextColor(ContextCompat.getColor(requireActivity(), R.color.common_999))
        }

        limitCountView.text = getString(R.string.slash, s.length.toString(), maxLength.toString())
    }

    /**
     * 选中场景
     */
    private fun selectScene(selectBean: FeedbackSceneTypeViewHolder.SceneItem) {
        // A non-null child node list marks a top-level scene. The scene is selected radio-style by
        // scene type, its children replace the sub-type grid, and the sub-type section shows only
        // when it has children.
        if (selectBean.getChildNode() != null) {
            sceneAdapter.datas.forEach { bean ->
                bean.isSelect = bean.getSceneType() == selectBean.getSceneType()
            }
            sceneAdapter.notifyDataSetChanged()

            typeAdapter.datas.clear()
            typeAdapter.datas.addAll(selectBean.getChildNode().orEmpty())

            typeAdapter.notifyDataSetChanged()

            if (selectBean.getChildNode().isNullOrEmpty()) {
                // 隐藏子场景
                typeDivider.visibility = View.GONE
                typeTitleView.visibility = View.GONE
                typeRecycler.visibility = View.GONE
            } else {
                // 显示子场景
                typeDivider.visibility = View.VISIBLE
                typeTitleView.visibility = View.VISIBLE
                typeRecycler.visibility = View.VISIBLE
            }
        } else {
            // An item without a child node list is treated as a sub-type. It is selected
            // radio-style within typeAdapter, and the scene selection stays unchanged.
            typeAdapter.datas.forEach { bean ->
                bean.isSelect = bean.getSceneType() == selectBean.getSceneType()
            }
            typeAdapter.notifyDataSetChanged()
        }
    }

    private fun requestFeedbackTypes() {
        // The state view holder lets the presenter show loading, empty or error states. sceneType
        // comes from the arguments and may be null.
        mPresenter.loadSceneFeedbackList(stateViewHolder, sceneType)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentFeedbackHomeBinding.bind(rootView)

        clientTitleView = binding.clientTitle
        clientRecycler = binding.clientList
        sceneLabel = binding.scene
        pictureRecycler = binding.pictureList
        sceneRecycler = binding.sceneList
        typeRecycler = binding.typeList
        contentTitleView = binding.contentTitle
        typeTitleView = binding.typeTitle
        limitCountView = binding.limitCount
        contentInput = binding.contentInput
        submitButton = binding.submitButton
        typeDivider = binding.titleDivider
        // Only the normal feedback screen gets the history action in its bar, handled by
        // HistoryClickListener.
        if (isReport){
            setupFragmentActionBarTitleImage(rootView, "举报反馈")
        }else {
            setupFragmentActionBar(
                rootView,
                R.string.feedback_title_str,
                R.string.feedback_title_history_str,
                HistoryClickListener()
            )
        }
        // The client-type section is always hidden, whatever the mode.
        clientTitleView.visibility = View.GONE
        clientRecycler.visibility = View.GONE
        if (isReport){
            sceneLabel.visibility = View.GONE
            sceneRecycler.visibility = View.GONE
            contentTitleView.text = "举报内容"
            contentInput.hint = "请描述在专家咨询过程中遇到的问题和改进期待,上传截图让我们更快速理解并解决问题!"
        }else{
            sceneLabel.visibility = View.VISIBLE
            sceneRecycler.visibility = View.VISIBLE
            contentTitleView.text = "反馈内容"
        }
        // Both grids use 4 columns, which matches the position % 4 check in Divider that leaves
        // the last column without a right gap.
        sceneRecycler.addItemDecoration(Divider())
        sceneRecycler.setupGrid(sceneAdapter, 4)

        typeRecycler.addItemDecoration(Divider())
        typeRecycler.setupGrid(typeAdapter, 4)
        // 设置最大长度
        val filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        contentInput.setFilters(filters)

        // The label is ten characters long, so the span from 9 to 10 colours only the trailing
        // asterisk as a required marker.
        val str = SpannableString("选择问题发生的场景*")
        var color = Color.parseColor("#E36560")
        str.setSpan(ForegroundColorSpan(color), 9, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sceneLabel.text = str

        // This replaces the plain title set above with the same text plus a coloured asterisk.
        val contentStr = SpannableString(if (isReport) "举报内容*" else "反馈内容*")
        color = Color.parseColor("#E36560")
        // Index 4 to 5 covers the trailing "*" of either five-character title, so report mode
        // keeps its own title "举报内容".
        contentStr.setSpan(ForegroundColorSpan(color), 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contentTitleView.text = contentStr

        viewModel = ViewModelProvider(this).get(SimpleViewModel::class.java)

        // 图片上传列表
        pictureAdapter = FeedbackImageAdapter(
            requireContext(),
            viewModel
        )
        initPictureGrid()
    }

    private fun initPictureGrid() {
        // A fixed 4-column grid with scrolling turned off in both directions.
        val layoutManager = object : GridLayoutManager(context, 4) {
            override fun canScrollVertically(): Boolean = false

            override fun canScrollHorizontally(): Boolean = false
        }
        pictureRecycler.layoutManager = layoutManager
        pictureRecycler.addItemDecoration(
            pictureAdapter.getDivider(
                requireContext()
            )
        )

        // A picture passed in through arguments starts as the only attachment, and the list is
        // cleared first so it is not added twice.
        if (!imagePath.isNullOrEmpty()) {
            pictureList.clear()
            val mediaItem = MediaItem(imagePath ?: "")
            pictureList.add(mediaItem)
            pictureAdapter.addPicture(
                InputActionItem(false).also {
                    it.pending = mediaItem
                }
            )
        }
        // The adapter is attached after seeding, so the first layout already shows the seeded
        // picture.
        pictureRecycler.adapter = pictureAdapter
    }

    private fun onPicturesSelected(result: PhotoPickerResult) {
        // The picker result replaces the whole list rather than appending to it. A null media list
        // leaves the current pictures unchanged.
        result.multiMediaList?.let {
            pictureList.clear()
            pictureList.addAll(it)
            pictureAdapter.setMedias(pictureList)
        }
    }

    /**
     * 处理事件
     *
     */
    private fun handleEvent(event: ActionItem<*>?) {
        // A null event or an unknown action string falls through and is ignored.
        when (event?.action) {
            "FeedbackSceneTypeViewHolder_click" -> {
                onSceneTypeSelected(event.data as FeedbackSceneTypeViewHolder.SceneItem)
            }
            "PictureGridAddViewHolder_click_add_picture" -> {
                // Multi-select with at most 9 pictures, each compressed toward 512 * 1000 = 512000
                // bytes.
                PhotoPickerBuilder()
                    .context(requireContext())
                    .singleMode(false)
                    .maxPickSize(9)
                    .needCompress(true)
                    .compressSize(512 * 1000) // 512 K最大
                    .show {
                        onPicturesSelected(it)
                    }
            }
            "PictureGridAddViewHolder_click_look_picture" -> {
                val data = event.data as InputActionItem
                // The preview list is built from pictureList in the same order, so this index
                // opens the tapped picture.
                val index: Int = pictureList.indexOf(data.pending)
                ImagePreviewBuilder.reset()
                    .setImageBeans(pictureList.map {
                        ImageBean(it.path)
                    })
                    .setShowListBtn(true)
                    .setMenuBeans(listOf())
                    .setCurrentPosition(index)
                    .startFromContext(requireContext())
            }
            "PictureGridAddViewHolder_click_delete_picture" -> {
                removePicture(event.data as InputActionItem)
            }
        }
    }

    /**
     *  上传图片
     */
    private fun uploadPictures() {
        // Files are built in pictureList order. The subscription is added to compositeDisposable,
        // and results are handled on the main thread.
        showProgressDialog()
        val files = mutableListOf<File>()
        for (mediaItem in pictureList) {
            files.add(File(mediaItem.path))
        }

        UploadHelper.uploadFiles(files)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ uploadResults: List<UploadResult?> -> onUploadSuccess(uploadResults) },
                { tr: Throwable -> onUploadError(tr) }
            )
            .disposeWith(compositeDisposable)
    }

    /**
     * Joins the file URLs with commas and no trailing comma. For URLs a, b, c it gives "a,b,c",
     * for one URL it gives "a", and for an empty list maxIndex is -1, the loop never runs and ""
     * is submitted.
     */
    private fun onUploadSuccess(uploadResults: List<UploadResult?>) {
        closeProgressDialog()
        val size = uploadResults.size
        val builder = StringBuilder()
        var index = 0
        val maxIndex = size - 1
        for (result in uploadResults) {
            // 处理数组字符串
            if (index == maxIndex) {
                builder.append(result!!.fileUrl)
            } else {
                builder.append(result!!.fileUrl).append(",")
            }
            index++
        }
        submitFeedback(builder.toString())
    }

    /**
     * After an upload failure nothing is submitted. The user can tap submit again, which uploads
     * every picture again.
     */
    private fun onUploadError(tr: Throwable) {
        toastMsg(getString(R.string.upload_picture_failed))
        closeProgressDialog()
    }

    /**
     * 提交反馈
     */
    private fun submitFeedback(imageUrls: String) {
        // A selected top-level scene is required. In report mode this is the one preselected by
        // showProblemScenes.
        val sceneBean =
            sceneAdapter.datas.firstOrNull { it.isSelect }
        val selectBean = sceneBean
        if (selectBean != null) {
            val bean = FeedbackBean()
            bean.feedbackContent = (contentInput.text.toString())
            bean.imgUrl = imageUrls
            bean.scenario = (selectBean.getSceneType())
            // Platform, client type and platform type are fixed values here. The OS release, model
            // and app version come from the device.
            bean.platform = 0
            bean.phoneVersion = Build.VERSION.RELEASE
            bean.phoneModel = Build.MODEL
            bean.version = requireContext().getVersionName()
            bean.clientType = 1
            bean.platformType = 0
            // scenarioType is set only when one of the scene's children is selected and has a
            // non-null scene type. Otherwise it keeps the bean's default.
            selectBean.getChildNode()?.apply {
                this.find { it.isSelect }?.apply {
                    // 子场景类型值
                    this.getSceneType()?.let {
                        bean.scenarioType = it
                    }
                }
            }
            mPresenter.submitFeedback(progressDialog, bean)
        } else {
            ToastUtils.showShortToastIfNotEmpty(requireActivity(), "还未选择返回场景")
        }
    }

    /**
     * Users who are not logged in get a two-button dialog instead of navigating.
     */
    inner class HistoryClickListener : View.OnClickListener {
        @SensorsDataInstrumented
        override fun onClick(v: View) {
            if (!LoginProvider.provider.isLoggedIn()) {
                DialogUtils.showTwoButtonDialog(
                    requireContext(),
                    getString(R.string.feedback_history_no_login_dialog_tip),
                    getString(R.string.cancel),
                    getString(R.string.common_login),
                    LoginDialogCallback()
                )
            } else {
                FeedbackNavigator.openFeedbackCreate(requireActivity())
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        internal inner class LoginDialogCallback : BaseDialog.ButtonClickListener {
            override fun onClick(
                buttonType: BaseDialog.DialogButtonType?,
                data: Any?
            ) {
                // Only the right button acts, by opening login. Any other button type does nothing
                // here.
                if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                    requireActivity().openLogin()
                }
            }
        }
    }

    inner class RetryCallback : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            retryLoad()
        }
    }

    /**
     * The dimension offsets are read once, when the decoration is created.
     */
    inner class Divider : RecyclerView.ItemDecoration() {
        private val topOffset =
            resources.getDimensionPixelOffset(R.dimen.common_20)
        private val rightOffset =
            resources.getDimensionPixelOffset(R.dimen.common_18)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every cell gets a top gap, and all but the fourth column get a right gap. Positions
            // 3 and 7 get no right gap. A NO_POSITION value of -1 gives -1 % 4 = -1, so such a
            // view still gets the right gap.
            val position = parent.getChildAdapterPosition(view)
            outRect.top = topOffset
            if (position % 4 != 3) {
                outRect.right = rightOffset
            }
        }
    }
}
