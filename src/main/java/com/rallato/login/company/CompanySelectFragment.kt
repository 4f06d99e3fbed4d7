/*
 * Shows a searchable list of companies and reacts when one is tapped, in one of two modes chosen
 * in onCreate from the fragment arguments. If the arguments carry an SSO ticket with companies,
 * that list is shown and a tap continues login through loginViewModel.prepareLogin. Otherwise
 * switchMode is on: the list is fetched from CompanyRepository, and a tap switches the logged-in
 * company and then closes the page. companyList holds the full list; the initial display, search
 * filtering and the restore after a cleared search all read from it, and the adapter only ever
 * holds a view of it. initListeners reads searchEditText, which initViews assigns, so initViews
 * has to run first.
 */
package com.rallato.login.company

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import net.ApiException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.setupFragmentActionBar
import com.rallato.clientapp.common.textChanges
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.LoginType
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setViewVisible
import com.rallato.clientapp.widget.viewholder.CommonTipTitleViewHolder
import com.rallato.login.fragment.LoginBaseFragment
import com.rallato.login.repository.CompanyRepository
import com.rallato.newlogin.R
import com.rallato.newlogin.api.bean.FirstCompanySimpleModel
import com.rallato.vendor.soslogin.bean.SSOTicketBean
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import com.tencent.mars.xlog.Log
import app.ui4.QzdContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.config.LoginProvider
import model.NoResultModel
import unnamed.Router
import app.util4.KeyboardUtils
import app.util4.TextHelper
import app.util4.ToastUtils
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel

/**
 * 公司选择页
 */
class CompanySelectFragment : LoginBaseFragment<LinearLayout>(R.layout.fragment_common_list_layout) {
    private lateinit var searchLayout: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchEditText: ClearEditText
    /**
     * Stays null in switch mode. In login mode onCompanyClickAction reads it with !!, so it must
     * be set whenever switchMode is false.
     */
    private var ssoTicketBean: SSOTicketBean? = null
    private var needCompleteInfo: Boolean = false
    /**
     * Used as an index into LoginType.values(), so it must be a valid ordinal. getInt falls back
     * to 0 when the key is absent.
     */
    private var loginMode: Int = 0
    /**
     * True when there is no ticket or the ticket lists no companies. Decides the action bar, the
     * data source and what a tap does.
     */
    private var switchMode: Boolean = false
    /**
     * Built lazily, so the first access in initViews or showCompanyList creates it with this
     * fragment as the holder target.
     */
    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy {
        createAdapter()
    }
    private var account = ""
    private val repository: CompanyRepository = CompanyRepository()
    /**
     * The unfiltered source list. Filtering builds a separate list and never removes entries from
     * this one.
     */
    private val companyList: ArrayList<FirstCompanySimpleModel> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)
        arguments?.let {
            account = it.getString("account") ?: ""
            // From API 33 the typed getParcelable overload is used, and older releases fall back
            // to the deprecated untyped call.
            ssoTicketBean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    "ssoTicketBean",
                    SSOTicketBean::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable("ssoTicketBean")
            }
            needCompleteInfo = it.getBoolean("isNeed2Complete")
            loginMode = it.getInt("loginMode")
        }
        // A ticket whose companys is null or empty is treated the same as no ticket at all.
        if (ssoTicketBean == null || ssoTicketBean?.companys.isNullOrEmpty()) {
            switchMode = true
        } else {
            switchMode = false
            companyList.clear()
            companyList.addAll(ssoTicketBean?.companys.orEmpty())
        }
    }

    override fun initData() {
        // Switch mode loads the list over the network. Login mode already has it from the ticket,
        // so it is shown at once.
        if (switchMode) {
            requestCompanyList()
        } else {
            showCompanyList(companyList)
        }
    }

    override fun initListeners() {
        super.initListeners()
        if (switchMode) {
            // Only switch mode refetches on this home broadcast. The payload is ignored.
            LiveEventBus.get<Any>("event_home_broadcast_action_forward")
                .observe(viewLifecycleOwner, ::onHomeBroadcast)
        }
        // Taps from list items arrive as ActionItem objects on the shared SimpleViewModel, not as
        // direct click listeners.
        fragmentViewModel(SimpleViewModel::class.java).actionLiveData
            .observe(viewLifecycleOwner, ::onCompanyClickAction)
        // Waits until typing pauses for 50 ms. The map step only logs, and null text is dropped
        // before onEach.
        searchEditText.textChanges()
            .debounce(50)
            .map { ev ->
                Log.d("CompanySelectFragment", "search_ev textChanges:$ev")
                ev
            }
            .filter { text ->
                text != null
            }
            .onEach { text ->
                if (text!!.isNotEmpty()) {
                    filterCompanies(text.toString().trim())
                } else {
                    showCompanyList(companyList)
                    KeyboardUtils.hideKeyboard(requireActivity())
                }

            }
            .launchIn(viewLifecycleScope)
    }

    override fun initViews() {
        val contentView: LinearLayout = contentView
        contentView.fitsSystemWindows = true
        if (switchMode) {
            setupFragmentActionBar(
                contentView,
                R.string.me_setting_company_conversion,
                R.string.switch_company_right_bar_text_str,
                ::onSwitchCompanyBindClick
            )
        } else {
            // In login mode the back button becomes a padded close icon, and the title is set by
            // hand instead of through setupFragmentActionBar.
            val backIv: ImageView? = contentView.findViewById(R.id.tv_actionbar_back)
            backIv?.setPadding(
                resources.getDimensionPixelSize(R.dimen.common_30),
                resources.getDimensionPixelSize(R.dimen.common_15),
                resources.getDimensionPixelSize(R.dimen.common_30),
                resources.getDimensionPixelSize(R.dimen.common_15)
            )
            backIv?.setImageResource(R.drawable.icon_close)
            backIv?.setOnClickListener(::onBackClick)
            contentView.findViewById<TextView>(R.id.tv_actionbar_title).text =
                resources.getString(R.string.login_select_company_str)
        }
        searchLayout = contentView.findViewById(R.id.search_layout)
        recyclerView = contentView.findViewById(R.id.common_list_rv)
        searchEditText = contentView.findViewById(R.id.search_ev)
        //显示搜索按钮
        searchLayout.setViewVisible(true)
        //显示列表
        recyclerView.setupRecyclerView(adapter)
        recyclerView.addItemDecoration(CompanySelectItemDecoration(requireContext()))
    }

    private fun createAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter(
            mViewHolderHelper = ViewHolderHelper(
                QzdContext.createBuilder()
                    .setTarget(this).build()
            )
        )
    }

    /**
     * 列表展示公司列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun showCompanyList(companyList: List<FirstCompanySimpleModel>?) {
        // Row 0 is always the title tip, so company rows start at adapter position 1.
        adapter.datas.clear()
        adapter.datas.add(
            CommonTipTitleViewHolder.CommonTipTitleData().apply {
                titleStr = "请选择您当前登录的企业身份"
                tipTextColor = resources.getColor(R.color.common_999)
            }
        )

        //更新adapter 数据
        companyList?.forEach {
            // This mutates the shared models, so companyList itself loses its hasDefault and
            // mTitleName values too. requestCompanyList derives isSelect before calling this, so
            // the selection mark survives.
            it.hasDefault = 0
            it.mTitleName = ""
        }
        companyList?.let {
            adapter.datas.addAll(it)
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 列表过滤展示公司列表
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun filterCompanies(text: String) {
        //搜索的列表
        val searchList = arrayListOf<HolderMetaDataProvider>()
        //本地数据进行过滤
        companyList.forEach {
            // Matching uses a case-sensitive substring test. For example, with text "科技", a
            // company named "某科技公司" is kept and rendered with "科技" highlighted.
            it.hasDefault = 0
            if (it.companyName.contains(text)) {
                it.highlight { name -> highlightCompanyName(text, name) }
                searchList.add(it)
            }
        }
        // An empty result shows one NoResultModel row instead. Filtered results carry no title
        // header, unlike showCompanyList.
        if (searchList.size <= 0) {
            val noResult: NoResultModel = NoResultModel("无相关搜索结果")
            searchList.add(noResult)
        }
        //更新adapter 数据
        adapter.datas.clear()
        adapter.datas.addAll(searchList)
        adapter.notifyDataSetChanged()
    }

    private fun highlightCompanyName(keyword: String, text: CharSequence): CharSequence {
        return TextHelper.highlightText(
            text.toString(),
            keyword,
            ContextCompat.getColor(
                requireContext(),
                R.color.color_3e59cc
            )
        )
    }

    private fun onCompanyClickAction(b: ActionItem<*>?) {
        // Other actions on the shared LiveData are ignored. A null data or companyId becomes "",
        // and switchCompany skips a blank id.
        if (b?.action == "SwitchCompanyViewHolder_change_company_click_action") {
            val theData = b.data as? FirstCompanySimpleModel
            val companyId = theData?.companyId ?: ""
            if (switchMode) {
                switchCompany(companyId = companyId)
            } else {
                // Relies on the ticket being present, which login mode guarantees through the
                // onCreate branch.
                loginViewModel.prepareLogin(
                    account,
                    companyId,
                    ssoTicketBean!!,
                    needCompleteInfo,
                    LoginType.values()[loginMode]
                )
            }
        }
    }

    private fun onHomeBroadcast(data: Any?) {
        requestCompanyList()
    }

    @SensorsDataInstrumented
    private fun onSwitchCompanyBindClick(v: View) {
        //去绑定
        Router.navigate(
            Uri.parse("qzd://app/identification/skipToBindCompanyView"),
            requireContext(),
            "reportParameterMap" to ArrayMap<String, String>().apply {
                // Tells the bind page which entry point opened it, passed through the route
                // arguments.
                put("businessSource", "APP切换公司-绑定新企业")
            },
            "pageName" to "选择公司-顶部导航栏绑定企业"
        )
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    @SensorsDataInstrumented
    private fun onBackClick(v: View) {
        // Closes the page through the dispatcher, so any registered back callbacks still run.
        requireActivity().onBackPressedDispatcher.onBackPressed()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * 获取公司列表
     */
    private fun requestCompanyList() {
        // The repository flow runs on IO, and the collection runs in the view lifecycle scope, so
        // it stops when the view is destroyed.
        wrapRequestFlow(
            repository.getUserCompanyList()
                .flowOn(Dispatchers.IO)
        )
            .onEach { list ->
                list.forEach { it.isSelect = it.hasDefault == 1 }
                // The fetched list replaces the contents of companyList in place, so a later
                // search uses the fresh data.
                companyList.clear()
                companyList.addAll(list)
                showCompanyList(companyList)
            }.catch { error ->
                error.message?.let {
                    toastMsg(it)
                }
            }
            .launchIn(viewLifecycleScope)
    }


    private fun switchCompany(companyId: String) {
        // Nothing is sent for a blank id or for the company that is already current, so tapping
        // the current company does nothing.
        if (companyId.isNotBlank() && companyId != LoginProvider.provider.getCompanyId()) {
            wrapRequestFlow(
                repository.switchUserLoginCompany(requireContext().applicationContext, companyId)
                    .flowOn(Dispatchers.IO)
            )
                .onEach {
                    toastMsg(getString(R.string.switch_success))
                    // Leaving the page is the only success handling, apart from the toast.
                    requireActivity().onBackPressedDispatcher.onBackPressed()
                }.catch { error ->
                    if (error is ApiException) {
                        toastMsg(error.msg)
                    }
                }
                .launchIn(viewLifecycleScope)
        }
    }


    private fun toastMsg(msg: String) {
        ToastUtils.showShortToastIfNotEmpty(requireContext(), msg)
    }

}
