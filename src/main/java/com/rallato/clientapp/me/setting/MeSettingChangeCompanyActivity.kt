/*
 * Shows a searchable list of companies and switches the logged-in user to the one picked. initView
 * binds the views and attaches the adapter, and initListener connects the search box to
 * filterCompanies and watches the activity-scoped SimpleViewModel for a click action that carries
 * a ChangeCompanyWrapBean. Filtering reads companyList, marks the matching beans with the search
 * key and replaces the adapter contents through updateList, or with one no-data text item.
 * switchCompany asks the router for the company switch inside an Observable, then on the main
 * thread shows a toast, sends three broadcasts and finishes.
 */
package com.rallato.clientapp.me.setting

import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.ChangeCompanyWrapBean
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.greendao.login.LoginUserModel
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupWithAdapter
import app.config.LoginProvider
import ui.holder.SimpleTextItem
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import net.ApiException
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import unnamed.Router
import app.listitem2.activityViewModel

/**
 * 切换用户所在的公司
 */
class MeSettingChangeCompanyActivity : BaseActivity() {

    companion object

    private lateinit var searchEditText: ClearEditText
    private lateinit var companyRecyclerView: RecyclerView
    private lateinit var selectTitleView: TextView
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }
    private val loadingDialog: StateViewImpl by lazy {
        StateViewImpl(this)
    }
    private val loginUserHelper: LoginProvider by lazy {
        LoginProvider.provider
    }
    /**
     * Built on first access, when it also attaches itself to the RecyclerView; its retry callback
     * runs loadData again.
     */
    private val stateViewHolder by lazy {
        StateViewHolder(this) {
            loadData()
        }.also {
            it.attachTo(companyRecyclerView).setConfig(StateViewConfig())
        }
    }

    /**
     * Source list for filtering: filterCompanies never changes its membership, it only sets
     * searchKey on the beans it holds.
     */
    private val companyList = mutableListOf<ChangeCompanyWrapBean>()

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_change_company
    }


    override fun initData() {
        super.initData()
        loadData()
    }

    private fun loadData() {
    }

    override fun initListener() {
        super.initListener()
        searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // 重置列表
                val key = s.toString()
                filterCompanies(key)
            }

        })
        // Only the exact action string below is handled, and data that is not a
        // ChangeCompanyWrapBean is silently ignored by the safe cast.
        activityViewModel(SimpleViewModel::class.java).actionLiveData.observe(this) {
            if (it.action == "ChangeCompanyViewHolder_change_company_click_action") {
                val t = it.data as? ChangeCompanyWrapBean
                t?.apply {
                    switchCompany(companyId)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        searchEditText = findViewById(R.id.cet_me_change_company_search)
        companyRecyclerView = findViewById(R.id.rlv_change_company_content)
        selectTitleView = findViewById(R.id.tv_change_company_select_title)
        // The action bar's right button opens the associated-company route rather than acting on
        // this list.
        setupActivityActionBar(rootView, R.string.me_setting_company_conversion, R.string.switch_company_right_bar_text) {
            Router.navigate(Uri.parse("qzd://app/login/associatedCompany"), this)
        }
        searchEditText.clearFocus()
        companyRecyclerView.setupWithAdapter(adapter)
    }

    private fun filterCompanies(key: String) {

        // An empty key undoes a search: every bean's searchKey is reset, the section title comes
        // back and the full companyList is shown again.
        if (key.isEmpty()) {
            companyList.map { it.searchKey = "" }
            selectTitleView.visibility = View.VISIBLE
            updateList(companyList)
            return
        }

        val resultList = arrayListOf<ChangeCompanyWrapBean>()
        // The match is case-sensitive, so key "ab" keeps "Lab Co" but not "AB Co". apply changes
        // the same bean objects held in companyList, so searchKey stays set until an empty key
        // resets it.
        resultList.addAll(companyList.filter { it.companyName.contains(key) }.map { it.apply { searchKey = key } })
        selectTitleView.visibility = View.GONE
        // With no match the list shows a single SimpleTextItem instead of going blank, which works
        // because the adapter holds HolderMetaDataProvider items.
        if (resultList.isEmpty()) {
            adapter.datas.clear()
            adapter.datas.add(SimpleTextItem(getString(R.string.empty_search_no_data)))
            adapter.notifyDataSetChanged()
        } else {
            updateList(resultList)
        }


    }

    /**
     * Replaces the whole adapter content and redraws it with a full data-set change.
     */
    private fun updateList(data: List<ChangeCompanyWrapBean>) {
        adapter.datas.clear()
        adapter.datas.addAll(data)
        adapter.notifyDataSetChanged()
    }


    private fun switchCompany(companyId: String) {
        if (!TextUtils.isEmpty(companyId)) {
            // 相同的公司不需要切换
            if (LoginProvider.provider.getCompanyId() == companyId) {
                return
            }
            loadingDialog.show2()
            Observable.create<LoginUserModel> {
                // An exception thrown here, including a failed cast, reaches the error callback
                // below rather than onNext.
                val loginResponse = Router.navigateForResult(
                    Uri.parse("qzd://app/login/switchUserLoginCompany"),
                    "companyId" to companyId
                ) as LoginUserModel

                it.onNext(loginResponse)
            }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    toastMsg(getString(R.string.switch_success))
                    sendBroadCast("com.company.change.action")
                    sendBroadCast("com.update.company.auth")
                    sendBroadCast("com.melrinex.service.application")
                    loadingDialog.hide()
                    finish()
                }, {
                    loadingDialog.hide()
                    // Only an ApiException produces a toast. Any other error just hides the
                    // loading view.
                    if (it is ApiException) {
                        toastMsg(it.msg)
                    }
                }).apply {
                    // The subscription is added to the activity's compositeDisposable.
                    addDisposable(this, compositeDisposable)
                }
        }
    }
}
