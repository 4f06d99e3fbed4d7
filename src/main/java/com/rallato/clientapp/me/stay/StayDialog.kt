/*
 * Shows a bottom sheet dialog that asks the user to leave a company name, phone and name, or to
 * call or chat instead. While the user types a company name, a debounced text stream feeds a paged
 * suggestion list. The presenter sends results back through showCompanies and showToast.
 * Submitting builds a field map, sends it through the presenter, and reacts to onCommitSuccess or
 * showError. dismiss tears everything down in order: the keyboard, the popup helper, the activity
 * tag, the presenter, the coroutine scope and the text subscription.
 */
package com.rallato.clientapp.me.stay

import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.rallato.clientapp.common.SoftKeyboardPopup
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bean.CustomerH5CardParam
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.commonres.R
import com.rallato.clientapp.me.stay.assocai.AssociateAdapter
import com.rallato.clientapp.me.stay.bean.CapitalBean
import com.rallato.clientapp.me.stay.mvp.StayPresenter
import com.rallato.clientapp.me.stay.mvp.StayPresenterApi
import com.rallato.clientapp.me.stay.mvp.StayView
import com.rallato.clientapp.me.stay.view.StayLayout
import com.rallato.clientapp.sensors.StayEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import stay.model.StayDialogBean
import widget.loading.CenterLoadingDialog
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.dialPhone
import rxview.TextChangeObservables
import java.util.concurrent.TimeUnit

/**
 * 挽留弹窗
 * 用于处理挽留弹窗的 UI、联想搜索和表单提交。
 */

class StayDialog(val activity: FragmentActivity, private val stayDialogBean: StayDialogBean) : Dialog(activity, R.style.PullFromBottonDialogStyle), StayView {
    // 协程作用域
    private val coroutineScope = MainScope()
    private val stayConfig: StayConfig
    /**
     * Set only through attachPresenter. Searching, submitting and dismissing all use it, so it
     * must be attached before any of those run.
     */
    private lateinit var presenter: StayPresenterApi

    // 键盘辅助
    private val popupHelper = SoftKeyboardPopup(activity)
    private val layoutView: StayLayout

    // 公司列表相关
    private lateinit var disposable: Disposable
    /**
     * Holds the company name picked from the suggestion list. While it is non-null and still
     * matches the input text, debounced searches are skipped and this value is submitted as the
     * company name.
     */
    private var lastKeyword: String? = null

    // 分页辅助
    private lateinit var mPagingDataHelper: PagingDataHelper

    // 联想列表适配器
    private lateinit var associateAdapter: AssociateAdapter

    // 当前回调
    private var commitCallback: (() -> Unit)? = null

    // loading 弹窗（懒加载）
    private val centerLoadingDialog by lazy {
        CenterLoadingDialog(activity)
    }

    private val cardOptions = stayDialogBean.param.card
    private val customerCode = stayDialogBean.param.code
    private val callBack = stayDialogBean.param.callBack
    private val pageTitle = stayDialogBean.param.pageTitle
    private val capitalBean: CapitalBean
    private val eventUtil: StayEvent

    init {
        stayConfig = stayDialogBean.config
        capitalBean = stayDialogBean.capital
        eventUtil = StayEvent(StayDialog::class.java.canonicalName, customerCode, stayConfig.extMsg)
        // The activity's root view carries this tag only while the dialog is open. dismiss clears
        // it.
        activity.window.decorView.setTag(R.id.tag_unhandled_key_listeners, "bird")
        //创建presenter
        StayPresenter(this, coroutineScope)
        setupWindow()
        layoutView = StayLayout(context)
        //绑定信息
        capitalBean.companyName?.let { layoutView.companyInput.setText(it) }
        capitalBean.phone?.let { layoutView.phoneInput.setText(it) }
        capitalBean.username?.let { layoutView.nameInput.setText(it) }
        //关闭
        layoutView.closedView.setOnClickListener {
            dismiss()
        }
        //联想
        initAssociate()
        //提交
        bindCommitButton()

        // The close, suggestion and submit listeners are wired before the layout becomes the
        // dialog's content.
        setContentView(layoutView)
        //打开
        popupHelper.show()
        popupHelper.setKeyboardListener(object : SoftKeyboardPopup.KeyboardListener {
            override fun onKeyboardChanged(keyboardHeight: Int, screenOrientation: Int) {
                // Keyboard heights under 40 are treated as the keyboard being closed, which also
                // closes the suggestion list.
                if (keyboardHeight < 40) { // 收起键盘
                    hideSuggestions()
                }
            }
        })
        layoutView.bindConfig(stayConfig)
        layoutView.btnCallPhone.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            activity.dialPhone(stayConfig.phone)
            eventUtil.reportCallClick()
            dismiss()
        }
        layoutView.onlineChat.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            val openCustomerH5Param = CustomerH5Param()
            // businessCode falls back to an empty string, while sourceData gets the same value and
            // may stay null.
            openCustomerH5Param.businessCode = stayConfig.qiyuCode ?: ""
            openCustomerH5Param.sourceData = stayConfig.qiyuCode
            // A card is attached only when card options were passed. Missing keys come through as
            // whatever optString returns for them.
            cardOptions?.let {
                val cardParam = CustomerH5CardParam().apply {
                    title = it.optString("title")
                    desc = it.optString("desc")
                    url = it.optString("url")
                }
                openCustomerH5Param.cardOptions = cardParam
            }
            openCustomerService(activity, openCustomerH5Param)
            eventUtil.reportConsultClick()
            dismiss()
        }
        eventUtil.showPopupExposure()
    }

    //初始化联想
    private fun initAssociate() {
        // The load-more callback reads the input text when it fires, so later pages use the
        // current text rather than the keyword that started the search.
        mPagingDataHelper = PagingDataHelper(layoutView.refreshLayout, 20, 0.5F, layoutView.associateCompanyInput) {
            presenter.search(StringUtils.textOf(layoutView.companyInput), mPagingDataHelper)
        }
        val recyclerView = layoutView.associateCompanyInput
        //创建适配器
        associateAdapter = AssociateAdapter(
            selectCallBack = {
                layoutView.companyInput.setText(it)
                lastKeyword = it
                hideSuggestions()
                // 设置光标到文本末尾
                layoutView.companyInput.setSelection(it.length)
            },
            refreshCallBack = {
                searchCompany(StringUtils.textOf(layoutView.companyInput))
            }
        )
        recyclerView.setAdapter(associateAdapter)
        recyclerView.itemAnimator = null
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.addItemDecoration(AssociateItemDecoration(recyclerView))

        // Emits 500 ms after typing stops, on the main thread. Picking "ABC Co" sets both the text
        // and lastKeyword to that value, so the matching emission triggers no search. Typing "ABC
        // Cor" clears lastKeyword and searches again. Text shorter than 2 characters hides the
        // list instead.
        disposable = TextChangeObservables.textChanges(layoutView.companyInput).debounce(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
            if (lastKeyword != it.toString()) {
                lastKeyword = null
            }
            if (lastKeyword == null) {
                //输入长度小于2时 关闭联想列表
                if (it.length < 2) {
                    hideSuggestions()
                } else {
                    searchCompany(it.toString())
                }
            }
        }

    }

    //绑定提交
    private fun bindCommitButton() {
        layoutView.btnCommit.setOnClickListener {
            if (layoutView.validateForm()) {
                // A picked suggestion wins over the raw input text.
                val code = lastKeyword ?: StringUtils.textOf(layoutView.companyInput)
                val phone = StringUtils.textOf(layoutView.phoneInput)
                val name = StringUtils.textOf(layoutView.nameInput)
                val hashMap = HashMap<String, Any?>()
                hashMap["companyName"] = code
                hashMap["phone"] = phone
                hashMap["username"] = name
                hashMap["otherFields"] = listOf<String>()
                hashMap["sourceData"] = stayConfig.crmCode ?: ""
                hashMap["pageTitle"] = pageTitle ?: ""
                // The code is "ZC_", then the current epoch millis, then 4 random alphanumeric
                // characters.
                hashMap["consultCode"] = "ZC_" + System.currentTimeMillis() + StringHelper.randomAlphanumeric(4)
                stayDialogBean.param.projectSource?.let {
                    hashMap["projectSource"] = it
                }
                getLoadingDialog().showIfActive()
                // The check flag is true only when no suggestion was picked and the config's
                // isCompanyCheck is above 0.
                presenter.commit(hashMap, lastKeyword.isNullOrEmpty() && stayConfig.isCompanyCheck > 0)
                // This is assigned after commit is called, so onCommitSuccess sees it only if
                // success arrives after this handler returns.
                commitCallback = {
                    eventUtil.commitReport(phone, name, code)
                }
            }
        }
    }

    //设置窗口
    private fun setupWindow() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            // 移除默认的边距
            decorView.setPadding(0, 0, 0, 0)

            val wl = attributes
            // 获取屏幕宽度
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)

            // 设置宽度为屏幕宽度，高度为wrap_content
            wl.width = metrics.widthPixels
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = wl
        }
    }

    private fun getLoadingDialog(): CenterLoadingDialog {
        return centerLoadingDialog
    }

    /**
     * 重置布局
     */
    private fun resetLayout() {
        layoutView.showRefreshContent()
    }

    //请求
    private fun searchCompany(keyword: String) {
        // Resetting the paging first makes showCompanies treat the next result as the first page,
        // which replaces the list.
        mPagingDataHelper.reset()
        associateAdapter.showLoading()
        resetLayout()
        presenter.search(keyword, mPagingDataHelper)
    }

    //隐藏联想框
    private fun hideSuggestions() {
        // Clearing the items and scrolling to the top means the next search starts from a fresh
        // list.
        layoutView.refreshLayoutContent.setVisibility(View.GONE)
        associateAdapter.replaceItems(emptyList())
        layoutView.associateCompanyInput.scrollToPosition(0)
    }

    override fun showError(msg: String) {
        getLoadingDialog().dismiss()
        Toast.makeText(
            context, msg, Toast.LENGTH_SHORT
        ).show()
    }

    //只针对公司列表
    override fun showToast(msg: String) {
        // The message text is not shown. An error state appears in the list only when the failure
        // is on the first page, and failures on later pages leave the list as it is.
        if (mPagingDataHelper.isFirstPage()) {
            associateAdapter.showError()
        }
    }

    //提交成功
    override fun onCommitSuccess() {
        // The caller's callback runs first, then the analytics report, then the loading dialog
        // closes. The dialog itself closes only after the completion view finishes.
        callBack?.invoke()
        commitCallback?.invoke()
        getLoadingDialog().dismiss()
        layoutView.showCompleteView {
            dismiss()
        }
    }

    override fun showCompanies(result: List<RegisterCompanyListModel>) {
        // A first page either replaces the list or shows the empty state. Later pages are
        // appended, and an empty later page adds nothing.
        if (mPagingDataHelper.isFirstPage()) {
            layoutView.associateCompanyInput.scrollToPosition(0)
            if (result.isEmpty()) {
                associateAdapter.showEmpty()
            } else {
                associateAdapter.replaceItems(result)
            }
        } else {
            associateAdapter.appendItems(result)
        }
    }

    /**
     * The keyboard is hidden first, using the focused view's token. After super.dismiss, the
     * presenter is detached, pending coroutines are cancelled, and the text subscription is
     * disposed, so no search result reaches the closed dialog.
     */
    override fun dismiss() {
        val inputManager: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        popupHelper.release()
        activity.window.decorView.setTag(R.id.tag_unhandled_key_listeners, null)
        super.dismiss()
        presenter.detach()
        coroutineScope.cancel()
        disposable.dispose()
    }

    override fun attachPresenter(presenter: StayPresenterApi) {
        this.presenter = presenter
    }
}
