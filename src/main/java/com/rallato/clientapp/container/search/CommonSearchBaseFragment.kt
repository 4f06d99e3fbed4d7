/*
 * Abstract search screen that reads its launch options from the fragment context, inflates a fixed
 * layout and lets subclasses supply a custom view that shows while the input is empty. Text typed
 * into the search box flows through a text-change stream. In real-time mode that stream is
 * debounced for 500 ms and searched directly; otherwise a tip line offers the search, and the IME
 * search key, the tip or the cancel button confirms it. Every search ends in performSearch, which
 * trims the key, hands it to CommonSearchViewModel and records lastSearchKey so that the same text
 * is not searched twice. The view model's customizedLiveData reshapes the header, hint, buttons
 * and content area, and its state callbacks switch the screen to results.
 */
package com.rallato.clientapp.container.search

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.transition.ChangeBounds
import android.transition.ChangeTransform
import android.transition.Fade
import android.transition.TransitionSet
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.customviewgroup.InterceptEventRelativeLayout
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.rallato.clientapp.vendor.utils.setVisibleOrInvisible
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindDisposable

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import state.StateCallback
import app.signature.viewmodel.StateView

import java.util.concurrent.TimeUnit

import app.util4.SoftKeyboardObserver
import util.hideKeyboard
import util.hideKeyboardFromView
import util.showKeyboard
import util.toSafeInt

import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.requireActivityViewModel

import rxview.TextChangeObservables

/**
 * Subclasses must supply createCustomView and setupCustomContent. Both are called from initView
 * before any listener or search runs, so their views must not depend on search results.
 */
abstract class CommonSearchBaseFragment : BaseFragment() {

    /**
     * Root content layout of the search page; contentLayout exposes the same instance to
     * subclasses.
     */
    private lateinit var ierContent: InterceptEventRelativeLayout
    private lateinit var customContainer: ViewGroup
    protected lateinit var cancelView: TextView
    /**
     * Single source of the typed text. startSearch truncates keys to its maxLength before writing
     * them here.
     */
    protected lateinit var searchKeyView: ClearEditText
    /**
     * Search box row; handleBack closes the page directly when this row's visibility is GONE.
     */
    private lateinit var searchHeaderSearch: ViewGroup
    private lateinit var searchHeader: ViewGroup
    protected lateinit var backImage: ImageView
    private lateinit var searchOutLayout: ViewGroup

    /** 内容容器区域 */
    protected lateinit var contentContainer: ViewGroup
    private lateinit var promptText: TextView
    private lateinit var tipText: TextView

    /** 持有一个键盘管理者 */
    private var keyboardHelper: SoftKeyboardObserver? = null
    private var searchKey: String? = null
    private var hintText: String? = null

    /**
     * When true, initData forces an immediate search with the preset key, and back finishes the
     * activity without clearing the input first.
     */
    private var firstTimedSearch = false
    /**
     * Selects the debounced search-as-you-type path in initListener instead of the tip-line
     * confirmation path.
     */
    private var realTimeSearch = false

    /**
     * Used as a background resource id in initView; the default 0 leaves the layout background
     * unchanged.
     */
    private var searchBgColor = 0

    /** 搜索模式 */
    private var searchModel = 0

    /** 来源页面路径 */
    private var sourcePath: String? = null

    /**是否一直显示内容区域，默认没搜索值的时候不显示区域 */
    private var showContentForever = false

    /** 暂时屏蔽搜索 */
    private var suppressSearch = false

    /** 最后搜索的key */
    private var lastSearchKey: String? = null
    /**
     * Enables the shared-element transition setup at the end of initView.
     */
    private var shareElement = false

    /** 当前customView，背景内容区域，需要点击头部搜索显示的view**/
    protected lateinit var customView: View
    protected lateinit var contentLayout: InterceptEventRelativeLayout
    /**
     * Text for promptText; an empty value keeps the prompt hidden whatever updatePrompt is asked
     * to do.
     */
    private var searchPrompt = ""

    /**
     * Defaults to true; when it is true, initData focuses the input and opens the keyboard if no
     * preset search runs.
     */
    private var alterSoftWindow = true
    protected fun isAlterSoftWindow() = alterSoftWindow

    /**
     * All launch options are read here, before any view exists, so initView and initData can rely
     * on the fields already holding their values.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        try {
            val context = mQZDContext
            // The search model comes from the searchModel query parameter of this Uri; a missing
            // Uri leaves the call chain null before toSafeInt runs.
            val activityUri = context["resultPagePath"] as Uri?
            searchModel = activityUri?.getQueryParameter("searchModel").toSafeInt()
            searchKey = context["searchKey"] as String?
            hintText = context["hintText"] as String?
            firstTimedSearch = context["firstTimedSearch"] as Boolean? ?: false
            realTimeSearch = context["realTimeSearch"] as Boolean? ?: false
            alterSoftWindow = context["isAlterSoftWindow"] as Boolean? ?: true
            searchPrompt = context["searchPrompt"] as String? ?: ""
            searchBgColor = context["searchBgColor"] as Int? ?: 0
            sourcePath = context["sourcePath"] as String?
            shareElement = context["shareElement"] as Boolean? ?: false
        } catch (e: Exception) {
            // Any exception while reading the context, such as a failed cast, surfaces as this
            // IllegalArgumentException.
            throw IllegalArgumentException("searchType error")
        }
    }

    /** 子类共享元素回调 */
    open fun setupSharedTransition(transitionSet: TransitionSet) = Unit

    /** 返回处理，子类可重写 */
    protected open fun handleBack() {
        /** 视图未初始化时不处理 */
        if (!this::contentContainer.isInitialized || !this::searchKeyView.isInitialized) return
        // searchHeaderSearch is assigned earlier in initView than contentContainer, so the
        // initialization guard above also covers it here.
        val inputText: CharSequence? = searchKeyView.text

        /** 没有输入信息或搜索框已隐藏时直接关闭页面 */
        if (inputText.isNullOrEmpty() || searchHeaderSearch.visibility == View.GONE) {
            // Order of back handling: an empty input or a hidden search row closes the page with
            // its exit transition; a first timed search finishes at once; anything else only
            // clears the input.
            requireActivity().hideKeyboard()
            ActivityCompat.finishAfterTransition(requireActivity())
            return
        }

        /** 如果是首次定时搜索事件就直接关闭页面 */
        if (firstTimedSearch) {
            requireActivity().hideKeyboard()
            /** 立即关闭页面，不出去搜索中间页 */
            requireActivity().finish()
            return
        }

        /** 当前页面存在搜索值，重置输入为空 */
        searchKeyView.setText("")
        // Clearing the text also feeds an empty value into the text-change stream, which restores
        // the custom view unless suppressSearch is set.
        LiveEventBus.get<Any>("search_action_input_clear").post(true)
    }

    /**
    创建自定义View
     */
    abstract fun createCustomView(parent: ViewGroup): View

    /**
    设置自定义内容
     */
    abstract fun setupCustomContent()

    @Suppress("MemberVisibilityCanBePrivate")
    open fun setCustomContainerVisible(isShow: Boolean) {
        // Overridable so subclasses can react when the custom area is toggled by typing, clearing
        // or showing results.
        customContainer.setVisible(isShow)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        /** 处理返回事件 */
        (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBack()
            }
        })

        // keyboardHelper is only assigned in initListener; the safe call skips this while it is
        // still null.
        keyboardHelper?.startListening()
    }

    override fun onDetach() {
        super.onDetach()
        keyboardHelper?.stopListening()
    }


    /**
     * Both view models are created lazily on first access, so reading them before attachment would
     * fail in requireActivity or the view-model lookup.
     */
    protected val searchViewModel by lazy { fragmentViewModel(CommonSearchViewModel::class.java) }
    private val simpleViewModel by lazy { requireActivityViewModel(SimpleViewModel::class.java) }

    /**
     * Final because every findViewById in initView depends on the ids of this single layout.
     */
    final override fun createViewByLayoutId(): Int {
        return R.layout.fragment_common_search
    }

    override fun initData() {
        super.initData()
        // Local copy of the mutable field so the null and empty check below can smart-cast it.
        val searchKey = searchKey


        /** 首次搜索立即执行 */
        if (firstTimedSearch) {
            searchKeyView.setText(this.searchKey)
            // forceSearch true runs the search even if the preset key is empty, using search type
            // 4.
            searchFromInput(true, 4)
            searchViewModel.tabType = 12
            searchKeyView.setCursorVisible(false)
            // 暂时屏蔽实时搜索
            suppressSearch = true
            // 隐藏自定义视图，因为会直接执行搜索
            setCustomContainerVisible(false)
            requireActivity().hideKeyboard()
            return
        }

        /** 执行外部输入参数的搜索 **/
        if (searchKey != null && searchKey.isNotEmpty()) {
            // startSearch also sets suppressSearch, so the text written into the box does not
            // trigger a second search from the stream.
            startSearch(searchKey, searchModel)
            searchKeyView.setCursorVisible(false)
            requireActivity().hideKeyboard()
            return
        }

        if (alterSoftWindow) {
            // Focus and keyboard are requested after a 100 ms delay posted on the input view
            // rather than synchronously during setup.
            searchKeyView.postDelayed({
                searchKeyView.requestFocus()
                searchKeyView.showKeyboard()
            }, 100)

        }
    }

    override fun initListener() {
        super.initListener()

        /** 键盘点击事件 */
        searchKeyView.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                onSearchAction()
                return@OnEditorActionListener true
            }
            return@OnEditorActionListener false
        })

        /** 清空按钮事件 */
        searchKeyView.onClickCleanBtnLisener = {
            LiveEventBus.get<Any>("search_action_input_clear").post(true)
        }

        tipText.setOnClickListener { searchFromInput(false) }

        // Every new state view gets a fresh SearchTipCallback, so content and retry events always
        // act on the current StateView.
        searchViewModel.stateLiveData.observe(this) {
            it?.setListener(SearchTipCallback(this, it))
        }

        searchKeyView.setOnClickListener {
            searchKeyView.requestFocus()
            searchKeyView.setCursorVisible(true)
        }

        /** 搜索输入框输入延时操作 */
        val observable: Observable<CharSequence> =
            TextChangeObservables.textChanges(searchKeyView)
        // With real-time search the stream waits for 500 ms of quiet before emitting and then
        // delivers on the main thread; without it every change is handled at once.
        val finalObservable: Observable<CharSequence> =
            if (realTimeSearch)
                observable
                    .debounce(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()) /** 切换到主线程 */
            else
                observable

        finalObservable.subscribe {
            // Skips the emission when the trimmed text equals a non-empty lastSearchKey. For
            // example, after a search for "tea", typing "tea " trims to "tea" and does nothing.
            if (!(it.toString().trim() == lastSearchKey && !lastSearchKey.isNullOrEmpty())
            ) {

                // The non-empty text branch: real-time mode searches directly, while the other
                // mode hides the custom view and shows a tip that the user must tap or confirm.
                if (it.isNotEmpty() && !it.isBlank()) {

                    updatePrompt(false)

                    if (realTimeSearch) {
                        if (!suppressSearch) {
                            performSearch(it.toString().trim())
                        }
                    } else {
                        setCustomContainerVisible(false)
                        // Outside real-time mode the content area stays GONE while the user types,
                        // unless showContentForever is set.
                        contentContainer.setVisibleOrGone(showContentForever)
                        if (!suppressSearch) {
                            tipText.setVisible(true)
                            tipText.text = getString(R.string.search_tip, it)
                        }
                    }
                } else {
                    // Empty or blank text restores the prompt and the custom view and hides the
                    // content. performSearch with onlySet records an empty key, so lastSearchKey
                    // becomes "".
                    if (!suppressSearch) {
                        updatePrompt(true)
                        tipText.setVisible(false)
                        setCustomContainerVisible(true)
                        contentContainer.setVisibleOrInvisible(
                            showContentForever,
                            View.INVISIBLE
                        )
                        performSearch("", onlySet = true)
                    }
                }
                /** 无论有无搜索，都要及时把当前存在的输入值传递回去 */
                searchViewModel.textLiveData.value = it
            }
        }.let { compositeDisposable.add(it) }


        // This is the only place suppressSearch is set back to false, so the view model controls
        // when typing may trigger searches again.
        searchViewModel.resumeSearchLiveData.observe(this) {
            suppressSearch = false
        }

        keyboardHelper =
            SoftKeyboardObserver.observe(
                requireActivity(),
                object : SoftKeyboardObserver.KeyboardListener {
                    // SoftKeyboardObserver calls onKeyboardShown when the keyboard closes and
                    // onKeyboardHidden when it opens.
                    override fun onKeyboardShown(height: Int) {
                        // Per the note above, this callback runs when the keyboard closes, so the
                        // cursor is hidden and onKeyboardHide is reported.
                        searchKeyView.setCursorVisible(false)
                        onKeyboardHide(height)
                    }

                    override fun onKeyboardHidden(height: Int) {
                        // The keyboard-open handling runs only when the decor view carries no tag
                        // under this id and the search input holds focus.
                        if (requireActivity()
                                .window
                                .decorView
                                .getTag(R.id.tag_unhandled_key_listeners) == null && searchKeyView.hasFocus()
                        ) {
                            searchKeyView.setCursorVisible(true)
                            onKeyboardShow(height)
                        }
                    }
                })
        /** 返回事件 */
        backImage.setOnClickListener { handleBack() }
    }

    /**
     * Binds every view, builds the subclass custom view inside customContainer, and registers the
     * observer that reconfigures the header from SearchCustomizedBean.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        // The hint is handed to the view model before any observer is registered, so it is already
        // set when the first data arrives.
        searchViewModel.hintText = hintText
        ierContent = rootView.findViewById(R.id.ier_content)
        customContainer = rootView.findViewById(R.id.ll_custom_container)
        cancelView = rootView.findViewById(R.id.tv_search_cancel)
        searchKeyView = rootView.findViewById(R.id.cet_search_key)
        searchHeaderSearch = rootView.findViewById(R.id.rl_search_header_search)
        searchHeader = rootView.findViewById(R.id.rl_search_header)
        backImage = rootView.findViewById(R.id.iv_back)
        searchOutLayout = rootView.findViewById(R.id.search_out_layout)
        contentContainer = rootView.findViewById(R.id.fl_content)
        promptText = rootView.findViewById(R.id.tv_search_prompt)
        tipText = rootView.findViewById(R.id.tv_search_tip)
        contentLayout = ierContent
        customView = createCustomView(customContainer)
        setupCustomContent()
        // Positive values are applied as a background resource; 0 or below keeps the layout's own
        // background.
        if (searchBgColor > 0) ierContent.setBackgroundResource(searchBgColor)
        updatePrompt(true)

        // Each delivered configuration is applied only if consume() returns an event, and that
        // event's data is cast to SearchCustomizedBean.
        searchViewModel.customizedLiveData.observe(this) {
            /** 设置自定义 */
            it?.let { setup ->
                /** 1 接住事件，是设置patent等信息的，必须存在 */
                setup.consume()?.let { event ->
                    val bean = event.data as SearchCustomizedBean
                    bean.patent?.takeIf { it.isNotEmpty() }?.let { searchKeyView.patent = it }
                    /** 左部分的自定义 */
                    bean.leftHolderData?.let { leftHolder ->
                        searchHeaderSearch.addView(leftHolder.rootView(), 0)
                        bean.leftHolderBean?.let { holderBean ->
                            leftHolder.performUpdate(holderBean)
                        }
                    }
                    /** 以下是设置actionBar和搜索模式 */
                    if (!TextUtils.isEmpty(bean.actionBarTitle)) {
                        // A non-empty actionBarTitle switches to the title bar: the search row is
                        // hidden and the bar's back view finishes the activity.
                        searchHeader
                            .findViewById<View>(R.id.rl_actionbar_container)
                            .setVisible(true)
                        searchHeaderSearch.setVisible(false)
                        searchHeader.findViewById<View>(R.id.tv_actionbar_back)
                            .setOnClickListener { _: View? ->
                                requireActivity().finish()
                            }
                        searchHeader.findViewById<TextView>(R.id.tv_actionbar_title).text =
                            bean.actionBarTitle

                        /** actionBar 右侧操作 */
                        bean.actionBarRightBtClick?.let { lis ->
                            val actionBarRightContainer =
                                searchHeader.findViewById<TextView>(R.id.tv_actionbar_right)
                            actionBarRightContainer.setVisible(true)
                            // With no right-button text, the right view becomes a square icon
                            // whose side is common_40; with text, the text is shown instead.
                            if (bean.actionBarRightString.isNullOrEmpty()) {
                                val px =
                                    resources.getDimension(R.dimen.common_40).toInt()
                                actionBarRightContainer.layoutParams.width = px
                                actionBarRightContainer.layoutParams.height = px
                                actionBarRightContainer.setBackgroundResource(R.mipmap.common_action_bar_search)
                            } else {
                                actionBarRightContainer.text = bean.actionBarRightString
                                // Right-button text of four or more characters widens both
                                // horizontal margins of the action bar to common_190. For example,
                                // two characters keep the margins, four apply them.
                                if ((bean.actionBarRightString?.length ?: 0) >= 4) {
                                    val actionbar = searchHeader.findViewById<View>(R.id.llActionbar)
                                    val params = actionbar?.layoutParams as? ViewGroup.MarginLayoutParams
                                    if (params != null) {
                                        params.leftMargin =
                                            rootView.resources.getDimensionPixelOffset(R.dimen.common_190)
                                        params.rightMargin =
                                            rootView.resources.getDimensionPixelOffset(R.dimen.common_190)
                                        actionbar?.layoutParams =
                                            params
                                    }
                                }
                            }
                            actionBarRightContainer.setOnClickListener(lis)
                        }
                    } else {
                        // The hint passed in at launch wins over the bean's hitString, and the
                        // bean's value is used only if the launch hint is empty.
                        if (!hintText.isNullOrEmpty()) {
                            searchKeyView?.hint = hintText
                        } else if (!bean.hitString.isNullOrEmpty()) {
                            searchKeyView?.hint = bean.hitString
                        }
                        searchHeader
                            .findViewById<View>(R.id.rl_actionbar_container)
                            .setVisible(false)
                        searchHeaderSearch.setVisible(true)
                    }

                    backImage.setVisible(true)

                    // The hit rectangle is read inside a post so it reflects the laid-out back
                    // image. It is grown by common_26 above and below, and the delegate sits on
                    // the search row.
                    searchHeaderSearch.post {
                        backImage.let {
                            val area = Rect()
                            it.getHitRect(area)
                            val enlargedWidth =
                                it.resources.getDimensionPixelOffset(R.dimen.common_26)
                            area.top -= enlargedWidth
                            area.bottom += enlargedWidth
                            searchHeaderSearch.touchDelegate = TouchDelegate(area, backImage)
                        }
                    }


                    /** 自定义搜索按钮 */
                    cancelView.run {
                        // The cancel view is restyled as a non-bold search button with common_32
                        // horizontal padding.
                        paint.isFakeBoldText = false
                        val paddingValue =
                            this@CommonSearchBaseFragment.resources.getDimensionPixelSize(R.dimen.common_32)
                        this.setPadding(
                            paddingValue,
                            this.paddingTop,
                            paddingValue,
                            this.paddingBottom
                        )
                        setOnClickListener {
                            // The bean's searchActionListener takes the click when present; only
                            // when it is null does the Elvis fallback search with the typed text.
                            bean.searchActionListener?.onClick(it)
                                ?: searchFromInput(false)
                        }
                        text = "搜索"
                    }

                    // 搜索框仅作为入口时不可编辑，点击交给外部处理
                    if (bean.searchViewClickListener != null) {
                        val px =
                            getResources().getDimension(R.dimen.common_30)
                                .toInt()
                        (searchOutLayout.layoutParams as LinearLayout.LayoutParams).rightMargin =
                            px
                        searchKeyView.isFocusable = false
                        searchKeyView.setOnClickListener {
                            bean.searchViewClickListener?.onClick(it)
                        }
                        cancelView.setVisible(false)
                    } else {
                        searchKeyView.isFocusable = true
                        cancelView.setVisible(true)
                    }

                    /** 设置内容区域的显示 */
                    showContentForever = bean.showContentForever
                    // The content area is shown here only when showContentForever is set;
                    // otherwise search results make it visible through SearchTipCallback.
                    contentContainer.setVisibleOrGone(showContentForever)
                    if (showContentForever) {
                        val dimension = requireContext().resources.getDimension(R.dimen.common_120)
                        (customContainer.layoutParams as ViewGroup.MarginLayoutParams).run {
                            // The offset is added to the current top margin, not assigned, so each
                            // delivery with showContentForever set raises it by common_120.
                            topMargin += dimension.toInt()
                        }
                    }


                    /** 设置点击时是否隐藏键盘 */
                    ierContent.needToHideKeyboard = bean.isNeedToHideKeyboard
                }
            }
        }

        if (shareElement) {
            // 共享元素过渡动画
            val activity = requireActivity()
            // Names searchOutLayout "search" so it can pair with a view of the same transition
            // name; the subclass hook can extend the set before it becomes the enter transition.
            ViewCompat.setTransitionName(searchOutLayout, "search")
            activity.window.enterTransition = Fade()
            activity.window.exitTransition = Fade()
            val transitionSet = TransitionSet()
            transitionSet.addTransition(ChangeBounds()).addTransition(ChangeTransform())
                .addTarget(searchOutLayout)
            setupSharedTransition(transitionSet)
            activity.window.sharedElementEnterTransition = transitionSet
        }
    }

    private fun updatePrompt(visible: Boolean) {
        // The prompt shows only when both the caller asks for it and searchPrompt is non-empty;
        // the text is set either way.
        promptText.setVisible(searchPrompt.isNotEmpty() && visible)
        promptText.text = searchPrompt
    }

    protected fun startSearch(key: String, searchType: Int) {
        // Set before the text is written so the text-change stream does not also search or show
        // the tip for this programmatic input.
        suppressSearch = true
        val searchKey: String = key.let {
            // Keys longer than the input's maxLength are cut to fit. For example, a maxLength of
            // 20 turns a 25-character key into its first 20 characters.
            if (it.length > searchKeyView.maxLength) {
                val s = it.substring(0, searchKeyView.maxLength)
                s
            } else {
                it
            }
        }
        searchKeyView.run {
            setText(searchKey)
            // The cursor goes to the end of the inserted key.
            setSelection(searchKey.length)
        }
        // The text was just set from key, so a non-empty key always passes the non-forced check
        // inside searchFromInput.
        searchFromInput(false, searchType)

    }

    /** 按输入框内容搜索，输入为空时收起键盘 */
    private fun searchFromInput(forceSearch: Boolean = false, searchType: Int = 0) {
        val text = searchKeyView.text
        // Empty input closes the keyboard, and then returns without searching unless forceSearch
        // is set.
        if (text.isNullOrEmpty()) {
            closeKeyboard()
        }
        if (!forceSearch && text.isNullOrEmpty()) return
        // Searches started from the input are marked as user-active, unlike the onlySet call used
        // when clearing.
        performSearch(text.toString(), true, searchType = searchType)
    }

    /** 使用提示文字进行搜索 */
    private fun searchWithHint() {
        // The hint is not searched when it equals the generic hint_search_all text; any other hint
        // is searched with search type 5.
        if (hintText == getString(R.string.hint_search_all)) return
        startSearch(hintText ?: "", 5)
    }

    private fun closeKeyboard() {
        requireActivity().hideKeyboard()
    }

    protected open fun performSearch(
        key: String,
        userActive: Boolean = false,
        onlySet: Boolean = false,
        searchType: Int = 0
    ) {
        // Trims before both the view-model call and lastSearchKey, so "  tea " is searched and
        // remembered as "tea".
        val key = key.trim()
        searchViewModel.search(key, userActive, onlySet, searchType)
        lastSearchKey = key
        /** 非实时搜索时通知首页刷新 */
        if (key.isNotEmpty() && !realTimeSearch) {
            LiveEventBus.get<Any>("event_homepage_tab_home_refresh").post(true)
        }
    }

    protected fun onSearchAction() {
        val userInputText = searchKeyView.text.toString()
        // Precedence makes this (non-blank and different from lastSearchKey) or empty. For
        // example, "tea" after a search for "tea" is false, while an empty box is true.
        val searchCondition = userInputText.length > 0 &&
                userInputText.trim().length > 0 &&
                userInputText.trim() != lastSearchKey || userInputText.isEmpty()

        if (searchCondition) {
            // An empty box with a launch hint searches the hint; an empty box without one reaches
            // searchFromInput, which only closes the keyboard.
            val suppressInputSearch = !hintText.isNullOrEmpty() && userInputText.isEmpty()
            if (suppressInputSearch) {
                searchWithHint()
            } else {
                searchFromInput(searchType = 4)
            }
        }
        /** 清除输入事件 */
        searchKeyView.clearFocus()
        searchKeyView.hideKeyboardFromView()
        simpleViewModel.actionLiveData.postValue(ActionItem("keyboard_action_search", userInputText.trim()))

    }

    open fun onKeyboardHide(keyboardHeight: Int) {
        // postValue delivers the action to simpleViewModel's observers asynchronously on the main
        // thread.
        simpleViewModel.actionLiveData.postValue(ActionItem("keyboard_action_hide", ""))
    }

    open fun onKeyboardShow(keyboardHeight: Int) {
        simpleViewModel.actionLiveData.postValue(ActionItem("keyboard_action_show", ""))
        // Opening the keyboard resets the view model's tabType to 0, undoing the 12 set by the
        // first timed search.
        searchViewModel.tabType = 0
    }

    fun getSourcePath(): String? {
        return sourcePath
    }

    fun isRealTimeSearch(): Boolean {
        return realTimeSearch
    }


    /** 通用查询状态展示 */
    class SearchTipCallback(
        private val fragment: CommonSearchBaseFragment,
        private val stateView: StateView
    ) : StateCallback() {
        /**
         * Showing results swaps the screen to the content area by hiding the tip, the custom view
         * and the prompt.
         */
        override fun onShowContent() {
            super.onShowContent()
            fragment.contentContainer.setVisible(true)
            fragment.tipText.setVisible(false)
            fragment.setCustomContainerVisible(false)
            fragment.promptText.setVisible(false)
            // In real-time mode the keyboard stays open so the user can keep typing while results
            // update.
            if (!fragment.isRealTimeSearch()) {
                fragment.closeKeyboard()
            }
        }

        override fun onRetry() {
            super.onRetry()
            // Retry is delegated to the StateView that owns this callback.
            stateView.retry()
        }
    }
}
