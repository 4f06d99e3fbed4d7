/*
 * Shows a full-screen dialog where the user types a company name, then picks either a suggestion
 * fetched from the server or an entry from a history list. onCreate reads the config from the
 * arguments. onViewCreated gets the view model, binds the views, starts the slide-in animation and
 * wires all events; it also requests history when the config asks for it. Each text change first
 * switches which panel is visible through updateViewState. Keywords of at least two characters
 * then pass a 500 ms debounce and go through searchRemote into subscribeSearch, which fills the
 * result list or shows an error state. A picked item reaches the caller's listener through the
 * shared action LiveData, and the dialog then closes with its exit animation.
 */
package com.rallato.clientapp.widget.webview.dialog

import app.ui4.QzdContext
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.clientapp.widget.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.FunctionAdapter
import net.ApiException
import rxview.TextChangeObservables
import statusbar.StatusBarUtils
import app.util4.KeyboardUtils
import app.util4.LogUtils
import app.util4.SoftKeyboardObserver
import app.util4.StringUtils
import app.listitem2.fragmentViewModel

class CompanySearchDialog : BaseDialogFragment() {

    /**
     * Filled in onCreate from the arguments. When it is null, history stays hidden, every request
     * URL becomes an empty string, and the titles use their fallback texts.
     */
    private var configBean: CompanyCustomConfigBean? = null

    // UI
    private lateinit var titleTv: TextView

    private lateinit var inputEt: ClearEditText
    private lateinit var historyLly: LinearLayout
    private lateinit var historyTitleTv: TextView
    private lateinit var historyCleanBtn: ImageView
    private lateinit var historyRecyclerView: RecyclerView
    private lateinit var recyclerView: RecyclerView
    private lateinit var loadingBar: ProgressBar
    private lateinit var emptyView: LinearLayout
    private lateinit var errorTipTv: TextView
    private lateinit var errorBottomBtn: TextView

    /**
     * 整个弹窗
     */
    private lateinit var inSideView: LinearLayout

    /**
     * Assigned in onViewCreated before initView and bindEvents run, so using it in any earlier
     * callback would throw.
     */
    private lateinit var viewModel: CompanySearchViewModel
    private var itemClickListener: ItemClickListener? = null

    /**
     * Holds the suggestion results. Every text change empties it, and subscribeSearch or
     * retrySearch refill it.
     */
    private val searchAdapter: BaseAdapter<CompanySearchBean> by lazy {
        BaseAdapter<CompanySearchBean>(mViewHolderHelper = ViewHolderHelper(QzdContext.createBuilder().setTarget(this).build()))
    }

    /**
     * Filled only by the searchResultsData observer and emptied by the tipLiveData observer, that
     * is, after the history clear request.
     */
    private val historyAdapter: BaseAdapter<CompanySearchBean> by lazy {
        BaseAdapter<CompanySearchBean>(mViewHolderHelper = ViewHolderHelper(QzdContext.createBuilder().setTarget(this).build()))
    }


    /**
     * Collects the search subscriptions from subscribeSearch. onDestroyView clears it rather than
     * disposing it, so the same container can still take subscriptions if the view is created
     * again.
     */
    private val disposables: CompositeDisposable by lazy { CompositeDisposable() }

    companion object Factory {
        /**
         * Codes for updateViewState. Each code makes exactly one of the history panel, the result
         * list and the empty/error view visible.
         */
        private const val UpdateViewState_History = 0
        private const val UpdateViewState_Search = 1
        private const val UpdateViewState_Error = 2

        /**
         * Stores the config under the "configBean" key that onCreate reads back. A null config is
         * stored as-is, and the dialog then runs with its defaults.
         */
        fun create(configBean: CompanyCustomConfigBean?): CompanySearchDialog {
            return CompanySearchDialog().also {
                it.arguments = Bundle().also { bundle ->
                    bundle.putSerializable(
                        "configBean",
                        configBean
                    )
                }
            }
        }
    }

    /**
     * Reports an analytics event for a picked item. Whether the item came from history or from
     * suggestions decides both the button/module label and the track_sign code, and the picked
     * word is sent as otherMsg.
     */
    private fun trackSearchClick(data: CompanySearchBean) {
        val title: String = if (data.isHistory) "测评历史" else "联想企业"
        val buttonCode: String = if (data.isHistory) {
            "ageneral.b1730.c1731.click.SC_EVENT_00079"
        } else {
            "ageneral.b1730.c1732.click.SC_EVENT_00079"
        }
        SC_EVENT_00079().apply {
            buttonName = title
            moduleName = title
            pageTitle = "APP企业创新力测评企业输入页"
            otherMsg = data.word
            // requireActivity throws if the fragment is detached. The bean-click observer calls
            // this method before dismiss starts, while the dialog is still attached.
            pageName = "${requireActivity().javaClass.name}"
            requirement_id = "257"
            track_sign = buttonCode
        }.let { SensorsTracker.report(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On API 33 and above the typed getSerializable is used. Older versions use the untyped
        // call with a safe cast, which gives null for a missing or mismatched value.
        configBean = if (Build.VERSION.SDK_INT >= 33) {
            arguments?.getSerializable(
                "configBean",
                CompanyCustomConfigBean::class.java
            )
        } else {
            arguments?.getSerializable("configBean") as? CompanyCustomConfigBean
        }
        super.onCreate(savedInstanceState)
        // The style is set here, before the dialog itself is created, so the slide-from-bottom
        // theme applies to it.
        setStyle(STYLE_NORMAL, R.style.PullFromBottomDialogStyleX)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Makes the status bar color fully transparent over the dialog.
        StatusBarUtils.setColor(dialog, Color.parseColor("#00000000"))
        return inflater.inflate(R.layout.layout_company_search_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending search callbacks so they no longer touch views that have been destroyed.
        disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        // The window is stretched to full screen because the layout draws its own outside area
        // (out_side_view), and a tap on that area closes the dialog.
        dialog?.window?.let { window ->
            window.attributes = window.attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }

        dialog?.apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true) // 确保外部点击有效
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ViewModel is scoped to this fragment, so the history and tip LiveData belong to this
        // dialog alone.
        viewModel = ViewModelProvider(this).get(CompanySearchViewModel::class.java)
        initView(view)
        bindEvents()

        // 如果配置要求加载历史，则通过 viewModel 加载
        if (configBean?.isShowHistoryView == true) {
            // Only requests the history; the list is shown later by the searchResultsData
            // observer.
            viewModel.loadCompanies(configBean?.historyReqUrl ?: "", configBean)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        LogUtils.log("CompanySearchDialog", "show")
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView(view: View) {
        // Both the close button and the outside area go through the overridden dismiss, so the
        // keyboard is hidden and the exit animation plays first.
        view.findViewById<ImageView>(R.id.close_btn).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.out_side_view).setOnClickListener { dismiss() }

        // 拦截内部点击，避免关闭（否则会dismiss）
        view.findViewById<FrameLayout>(R.id.frame_layout).setOnClickListener { hideKeyboard() }

        inSideView = view.findViewById(R.id.in_side_view)

        titleTv = view.findViewById(R.id.title_tv)
        inputEt = view.findViewById(R.id.input_et)
        historyLly = view.findViewById(R.id.history_lly)
        historyTitleTv = view.findViewById(R.id.history_title_tv)
        historyCleanBtn = view.findViewById(R.id.history_clean_btn)
        historyRecyclerView = view.findViewById(R.id.history_recycler_view)
        recyclerView = view.findViewById(R.id.recycler_view)
        loadingBar = view.findViewById(R.id.progress_bar)

        emptyView = view.findViewById<LinearLayout>(R.id.empty_root_view)
        errorTipTv = view.findViewById(R.id.error_tip_tv)

        errorBottomBtn = view.findViewById(R.id.error_bottom_btn)
        // The label is fixed here, while showErrorState decides whether the button is shown.
        errorBottomBtn.text = "刷新重试"

        titleTv.text = StringUtils.orDefault(configBean?.title, "请输入企业名称")
        historyTitleTv.text = StringUtils.orDefault(configBean?.historyTitle, "测评历史")
        val showHistory = configBean?.isShowHistoryView == true
        // This is only the initial visibility; the history observer and updateViewState change it
        // later.
        historyLly.setVisible(showHistory)

        // 绑定 adapter 并填入初始搜索词
        historyRecyclerView.bindAdapter(historyAdapter)
        recyclerView.bindAdapter(searchAdapter)
        inputEt.setText(configBean?.searchKey)
        // Puts the cursor after the prefilled keyword, or at 0 when there is none.
        inputEt.setSelection(configBean?.searchKey?.length ?: 0)


        LogUtils.log("CompanySearchDialog", "initView")
        // The keyboard opens only when this animation ends.
        startInputAnimation()
    }

    private fun bindEvents() {
        // 键盘显示监听
        SoftKeyboardObserver.observe(
            requireActivity(),
            object : SoftKeyboardObserver.KeyboardListener {
                override fun onKeyboardShown(height: Int) {
                    // Hides the cursor while the keyboard is up; tapping the field shows it again.
                    inputEt.isCursorVisible = false
                }

                override fun onKeyboardHidden(height: Int) {
                }
            })

        inputEt.setOnClickListener {
            inputEt.isCursorVisible = true
        }

        // List view holders post clicks as actions on the fragment-scoped SimpleViewModel. Only
        // the "CompanySearchHolder_Item_Click" action carrying a CompanySearchBean is handled. The
        // listener and tracking run before dismiss, and dismiss only starts the exit animation.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData().observe(this, FunctionObserver {
            if (it.action == "CompanySearchHolder_Item_Click") {
                (it.data as? CompanySearchBean)?.let { bean ->
                    itemClickListener?.onItemClick(bean)
                    trackSearchClick(bean)
                    dismiss()
                }
            }
        })

        errorBottomBtn.setOnClickListener {
            retrySearch()
        }

        // Any change of scroll state, including the start of a drag, closes the keyboard in both
        // lists.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboard()
            }
        })

        historyRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                hideKeyboard()
            }
        })

        // 历史清理
        historyCleanBtn.setOnClickListener {
            // Sends the clear request. Any emission on tipLiveData then empties the local list,
            // whatever value it carries.
            viewModel.loadTip(configBean?.historyClearUrl ?: "")
        }

        // 观察 viewModel 历史变化
        viewModel.searchResultsData.observe(this, FunctionObserver {
            // Replaces the history contents, and hides the header and clear button when the list
            // is empty.
            historyAdapter.datas.clear()
            historyAdapter.datas.addAll(it)
            historyAdapter.notifyDataSetChanged()
            historyTitleTv.setVisible(historyAdapter.datas.isNotEmpty())
            historyCleanBtn.setVisible(historyAdapter.datas.isNotEmpty())
            // The panel shows only with non-empty history, no suggestions and no initial search
            // key. For example, 3 history items, an empty result list and no searchKey make it
            // visible; a searchKey of "abc" keeps it hidden.
            historyLly.setVisible(it.isNotEmpty() && searchAdapter.datas.isEmpty() && configBean?.searchKey.isNullOrEmpty())
        })

        viewModel.tipLiveData.observe(this, FunctionObserver {
            historyAdapter.datas.clear()
            historyAdapter.notifyDataSetChanged()
            historyLly.setVisible(false)
        })

        // 关键词联想搜索
        TextChangeObservables.textChanges(inputEt)
            .filter {
                // These side effects run on every change, before the debounce. Empty text shows
                // history; other text drops old suggestions and shows the (empty) result list.
                // Only text of length 2 or more that is not blank goes on. So "a" switches views
                // but sends no request, while "ab" is sent once 500 ms pass without further
                // typing.
                if (it.isEmpty()) {
                    updateViewState(UpdateViewState_History)
                } else if (it.isNotEmpty()) {
                    searchAdapter.datas.clear()
                    searchAdapter.notifyDataSetChanged()
                    updateViewState(UpdateViewState_Search)
                }
                //调用接口
                it.isNotEmpty() && it.isNotBlank() && it.length >= 2
            }
            .debounce(500, TimeUnit.MILLISECONDS)  // 500ms延迟
            .observeOn(AndroidSchedulers.mainThread())
            .switchMap {
                // switchMap drops the previous keyword's request when a new keyword arrives, so a
                // slow older response cannot overwrite newer results.
                searchRemote(it.toString())
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .also {
                // The pipeline is subscribed once here; retrySearch adds separate one-off
                // subscriptions.
                subscribeSearch(it)
            }
    }

    // 关键字联想搜索
    private fun searchRemote(searchKey: String): Observable<Pair<String, List<CompanySearchBean>>> {
        // A timer shows the loading bar only 500 ms after the request starts. doFinally disposes
        // that timer, so a faster answer never shows the bar, and then hides the bar. Errors show
        // the error state and are turned into a "local_error" marker with an empty list, so the
        // text stream stays alive for later keywords.
        return Observable.just(1)
            .delay(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingBar.setVisible(true)
            }, {}).let {
                viewModel.searchCompanies(
                    configBean?.searchListUrl ?: "",
                    searchKey,
                    configBean
                )
                    .doOnSubscribe {}
                    .doFinally {
                        if (!it.isDisposed) {
                            it.dispose()
                        }
                        loadingBar.setVisible(false)
                    }
                    .onErrorReturn { error ->
                        showErrorState(error)
                        // subscribeSearch recognizes this marker and skips it, because the error
                        // state is already on screen.
                        return@onErrorReturn "local_error" to mutableListOf()
                    }
            }
    }

    // === 发起搜索 ===
    private fun subscribeSearch(observable: Observable<Pair<String, List<CompanySearchBean>>>) {
        observable.subscribe({
            // A marker from onErrorReturn: the error view is already shown, so nothing else
            // changes.
            if (it.first == "local_error" && it.second.isEmpty()) {
                return@subscribe
            }
            // An empty list shows the "no results" state; otherwise the result list is shown.
            if (it.second.isEmpty()) {
                showErrorState()
            } else {
                updateViewState(UpdateViewState_Search)
            }
            // If the field was cleared while the request ran, the results are thrown away and
            // history is shown again.
            if (TextUtils.isEmpty(StringUtils.textOf(inputEt))) {
                searchAdapter.datas.clear()
                searchAdapter.notifyDataSetChanged()
                updateViewState(UpdateViewState_History)
                return@subscribe
            }
            searchAdapter.datas.clear()
            searchAdapter.datas.addAll(it.second)
            searchAdapter.notifyDataSetChanged()
        }, {
            // Errors that reach this point, outside onErrorReturn, end this subscription, and
            // later typing no longer triggers searches through it.
            showErrorState(it)
        }).addTo(disposables)
    }

    /**
     * With no error, the view shows the no-results text without a retry button. An ApiException
     * with code 1002 or 1003 gets the network message, and any other error gets the generic
     * failure message; both show retry.
     */
    private fun showErrorState(error: Throwable? = null) {
        updateViewState(UpdateViewState_Error)
        if (error != null) {
            if (((error as? ApiException)?.code == 1002) || ((error as? ApiException)?.code == 1003)) {
                errorTipTv.text = "网络不畅，请稍后重试"
                errorBottomBtn.setVisible(true)
                return
            }
            errorTipTv.text = "出故障了，请稍后重试"
            errorBottomBtn.setVisible(true)
            return
        } else {
            errorTipTv.text = "暂无结果，试试换个关键词"
            errorBottomBtn.setVisible(false)
            return
        }
    }

    /**
     * Slides the panel up over 300 ms, from one own-height below to its place. When the slide
     * ends, it focuses the field and opens the keyboard.
     */
    private fun startInputAnimation() {
        val animationSet = AnimationSet(true).apply {
            val tranNext: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f,
                Animation.RELATIVE_TO_SELF,
                0f
            )
            tranNext.duration = 300
            tranNext.interpolator = LinearInterpolator()
            addAnimation(tranNext)
        }
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                inputEt.requestFocus()
                KeyboardUtils.showKeyboard(inputEt)
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

        })
        inSideView.startAnimation(animationSet)
    }


    /**
     * Mirrors the entry slide, moving the panel from its place to one own-height below, and runs
     * callBack when the slide ends.
     */
    private fun startExitAnimation(callBack: () -> Unit) {
        val animationSet = AnimationSet(true).apply {
            val tranNext: Animation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                0f,
                Animation.RELATIVE_TO_SELF,
                1f
            )
            tranNext.duration = 300
            tranNext.interpolator = LinearInterpolator()
            addAnimation(tranNext)
        }
        animationSet.setAnimationListener(AnimationEndListener(callBack))
        inSideView.startAnimation(animationSet)
    }

    /**
     * Calls the callback only when the animation ends; the start and repeat events are ignored.
     */
    class AnimationEndListener(private val callBack: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {

        }

        override fun onAnimationEnd(animation: Animation?) {
            callBack.invoke()
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }

    }

    private fun updateViewState(state: Int) {
        if (state == UpdateViewState_History) {
            // The history header and clear button are refreshed only on the history state, and
            // they follow whether the history list has items.
            historyTitleTv.setVisible(historyAdapter.datas.isNotEmpty())
            historyCleanBtn.setVisible(historyAdapter.datas.isNotEmpty())
        }
        historyLly.setVisible(state == UpdateViewState_History)
        recyclerView.setVisible(state == UpdateViewState_Search)
        emptyView.setVisible(state == UpdateViewState_Error)
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(inputEt)
    }

    fun setItemClickListener(listener: ItemClickListener) {
        this.itemClickListener = listener
    }

    /**
     * 计划关闭，先动画
     */
    override fun dismiss() {
        // Hides the keyboard first; the real dismissal waits until the exit animation finishes.
        hideKeyboard()
        startExitAnimation {
            dismissSuper()
        }
    }

    private fun dismissSuper() {
        // Calls the base dismiss directly, skipping the animated override, so the exit animation
        // callback does not start the animation again.
        super.dismiss()
    }

    /**
     * 重试或刷新搜索
     */
    private fun retrySearch() {
        // Searches the current text again right away, without the debounce or the two-character
        // filter. The new subscription is added to disposables.
        searchAdapter.datas.clear()
        searchAdapter.notifyDataSetChanged()
        updateViewState(UpdateViewState_Search)
        subscribeSearch(searchRemote(StringUtils.textOf(inputEt)))
    }

    interface ItemClickListener {
        fun onItemClick(item: CompanySearchBean)
    }

    /**
     * Wraps a lambda as a LiveData Observer. equals and hashCode use the wrapped function, so two
     * wrappers of the same lambda count as the same observer.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(t: T) {
            function.invoke(t)
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return this === other || other is Observer<*> && other is FunctionAdapter
                    && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

}
