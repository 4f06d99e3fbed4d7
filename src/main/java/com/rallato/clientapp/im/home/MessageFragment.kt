/*
 * Builds the IM message home: one conversation-list page in a ViewPager, a back button, a contacts
 * button and a lazily built bubble menu with create-group and scan items. initViews must run
 * before initListeners, because it assigns the lateinit views that initListeners sets click
 * listeners on. A contacts tap while logged out stores a pending action and opens login; a later
 * LOGIN event on login_state opens the address book if that action is still set, while LOGIN_OUT
 * and onResume reset it to 0. Menu item picks arrive through PopViewModel's liveBean, which runs
 * the item's callback and dismisses the menu.
 */
package com.rallato.clientapp.im.home

import android.content.BroadcastReceiver
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import android.util.ArrayMap
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.openPreAuthCheck
import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.widget.DividerLinearItemDecoration
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.conversation.CvsListFragment
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.widget.popwindow.PopBean
import com.rallato.clientapp.widget.popwindow.PopViewModel
import com.rallato.library.adapters.FragmentViewPagerAdapter
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import app.util4.ClickGuard
import app.util4.ToastUtils
import app.ui4.QzdContext
import app.config.LoginProvider
import app.util.requestCameraPermission
import popup.MeTab
import statusbar.StatusBarUtils
import unnamed.Router
import app.listitem2.fragmentViewModel

/**
 * 即时通讯消息首页，承载会话列表
 */
class MessageFragment : SimpleFragment<LinearLayout>(R.layout.im_fragment_message) {

    /**
     * Only the contact action has a named value; 0 means nothing is pending.
     */
    companion object {
        /**
         * 操作类型：联系人
         */
        private const val MENU_OPERATION_CONTACT = 2
    }

    /**
     * 打开菜单待处理的操作 0为默认值，2为联系人
     */
    private var pendingMenuAction: Int = 0

    /**
     * Kept as fields and filled only while empty, so if the view is built again the pager reuses
     * the same CvsListFragment and title instead of adding duplicates.
     */
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * 顶部返回按钮
     */
    private lateinit var topBackIv: View

    /**
     * 联系人按钮
     */
    private lateinit var contact_btn: View

    /**
     * 顶部标题栏占位，用于适配状态栏高度
     */
    private lateinit var top_title_padding: View

    private lateinit var viewPager: ViewPager


    /**
     * 菜单弹窗的 Adapter
     */
    private val popAdapter by lazy {
        // Starts with an empty list; featureMenu fills it when the menu is first built.
        BaseAdapter<PopBean>(
            mutableListOf(),
            ViewHolderHelper(
                QzdContext.createBuilder()
                    .setTarget(this)
                    .build()
            )
        )
    }

    /**
     * 菜单 feature menu
     */
    private val featureMenu by lazy {
        // Runs on first access only and needs an attached activity at that time. It inflates the
        // bubble layout, adds a divider and the two menu items, and wraps the view in a MeTab.
        val bubbleMenuView =
            View.inflate(requireActivity(), R.layout.im_layout_feature_menu, null)
        val bubbleRecyclerView =
            bubbleMenuView.findViewById<RecyclerView>(R.id.customer_pop_recyclerview)
        val menuItems = ArrayList<PopBean>()
        bubbleRecyclerView.layoutManager = LinearLayoutManager(requireActivity(), RecyclerView.VERTICAL, false)
        bubbleRecyclerView.addItemDecoration(
            DividerLinearItemDecoration(
                resources.getColor(R.color.common_ededed),
                -1,
                resources.getDimensionPixelSize(R.dimen.common_1), 0
            )
        )
        menuItems.add(
            PopBean(
                R.mipmap.common_group_chat,
                resources.getString(R.string.menu_create_group_str),
                CreateGroupMenuCallback(this)
            )
        )
        menuItems.add(
            PopBean(
                R.mipmap.ic_capture_black,
                resources.getString(R.string.meun_zxing_str),
                ScanMenuCallback(this)
            )
        )
        // Items are put into the adapter before it is attached to the RecyclerView, so the list is
        // complete when first drawn.
        popAdapter.replaceData(menuItems)
        bubbleRecyclerView.adapter = popAdapter
        MeTab.Builder(requireActivity()).setView(bubbleMenuView).create()
    }

    /**
     * 当前显示的菜单弹窗
     */
    private var featureMenuShown: MeTab? = null

    /**
     * 检查相机权限后打开扫一扫
     */
    internal fun requestCameraPermission() {
        // Failure opens the app's system settings page; success opens the QR scanner.
        requestCameraPermission(
            activity = requireActivity(),
            failureTask = {
                openAppSettings()
            },
            succeedTask = {
                openScanner()
            },
        )
    }

    private fun openScanner() {
        Router.openWithParams(
            Uri.parse("qzd://app/scan/qrCodeCapture"),
            requireActivity(),
            "isShake" to true
        )
    }

    /**
     * The "package:" URI targets this app's own details page in system settings. The toast is
     * shown after the settings screen has been started.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.parse("package:${requireActivity().packageName}")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        ToastUtils.showShortToastIfNotEmpty(
            requireActivity(),
            getString(R.string.no_privileges_cannot_be_scanned)
        )
    }

    private fun openAddressBook() {
        Router.open(Uri.parse("qzd://app/org/skipToAddressBookActivity"), requireContext())
    }

    /**
     * 切换公司广播接收器
     */
    private var changeReceiver: BroadcastReceiver? = null

    /**
     * Registered with LocalBroadcastManager, so it only receives company-change broadcasts sent
     * through that manager within this process; onDestroy unregisters it.
     */
    private fun registerReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.company.change.action")
        changeReceiver = ChangeReceiver()
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(
            changeReceiver!!, intentFilter
        )
    }

    /**
     * Reports one page-view event with fixed title, page name, requirement id and track sign; it
     * is called once from initViews.
     */
    private fun trackPageView() {
        SensorsTracker.report(SC_EVENT_PAGEVIEW_GENERAL().apply {
            pagetitle = "APP消息首页"// 页面标题
            pageName = MessageFragment::class.java.name // 页面名称
            requirement_id = "699"
            track_sign = "ageneral.b977.pageview.SC_EVENT_PAGEVIEW_GENERAL"
        })
    }

    /**
     * Unregisters before super.onDestroy while the activity can still be resolved; if
     * registerReceiver never ran, changeReceiver is null and nothing is unregistered.
     */
    override fun onDestroy() {
        changeReceiver?.let {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(it)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the page closes the menu, so no popup outlives the visible page. A pending
        // contact action is kept: the login page it opened pauses this page, and the login_state
        // observer still needs it; onResume clears it once the user is back.
        featureMenuShown?.dismiss()
        featureMenuShown = null
    }

    /**
     * Coming back to the page cancels any pending contact action, so a later LOGIN event on its
     * own does not open the address book.
     */
    override fun onResume() {
        super.onResume()
        pendingMenuAction = 0
    }

    /**
     * Routes to the notify dialog and passes this fragment as the "fragment" parameter.
     */
    override fun initData() {
        /* 显示通知弹窗 */
        Router.dispatch(
            Uri.parse("qzd://app/dialog/showNotifyDialog"),
            null,
            null,
            "fragment" to this
        )
    }

    override fun initListeners() {
        super.initListeners()
        // The fast-click guard only gates the back navigation; the click is tracked on every tap.
        topBackIv.setOnClickListener { view ->
            if (ClickGuard.isFastClick().not()) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Taps within 800 ms of the previous one are ignored. Logged in: openPreAuthCheck gets two
        // blocks, the first routing to the no-permission view and the second opening the address
        // book. Logged out: the contact action is recorded and login opens.
        contact_btn.setOnClickListener { view ->
            if (!ClickGuard.isWithinInterval(800)) {
                /**
                 * 已登录时校验企业认证后打开通讯录，未登录则跳转登录
                 */
                if (LoginProvider.providerHelper.isLoggedIn) {
                    openPreAuthCheck(
                        requireActivity(),
                        lifecycle,
                        true,
                        resources.getString(R.string.menu_create_group_str),
                        {
                            Router.open(
                                Uri.parse("qzd://app/identification/skipToCompanyPreAuthNoPermissionView"),
                                requireContext()
                            )
                        },
                        {
                            openAddressBook()
                        }
                    )
                } else {
                    // Set before login opens, so the login_state observer can tell that this login
                    // came from the contacts button.
                    pendingMenuAction = MENU_OPERATION_CONTACT
                    requireActivity().openLogin(
                        ArrayMap<String, String>().apply {
                            put("businessSource", "APP综合-消息首页-联系人")
                        }
                    )
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Values that are not LoginState become null through as? and fall into the empty else
        // branch. LOGIN checks isLoggedIn again before acting on the pending contact action.
        LiveEventBus.get<Any>("login_state").observe(this) {
            when (it as? LoginState) {
                LoginState.LOGIN -> {
                    if (LoginProvider.providerHelper.isLoggedIn) {
                        if (pendingMenuAction == MENU_OPERATION_CONTACT) {
                            openAddressBook()
                        }
                    }
                }
                LoginState.LOGIN_OUT -> {
                    /* 登出时清除因为未登录触发下的待处理菜单项 */
                    pendingMenuAction = 0
                }
                else -> {}
            }
        }
        // Null values are ignored. A picked PopBean runs its callback first, for example
        // CreateGroupMenuCallback or ScanMenuCallback, and then the menu is dismissed.
        fragmentViewModel(PopViewModel::class.java).liveBean.observe(this@MessageFragment) {
            if (null != it) {
                it.itemCallBack.call()
                featureMenu.dismiss()
                featureMenuShown = null
            }
        }
    }

    override fun initViews() {
        /* 根布局来自 [R.layout.im_fragment_message] */
        val mRootViewById = contentView
        contact_btn = mRootViewById.findViewById(R.id.contact_btn)
        top_title_padding = mRootViewById.findViewById(R.id.top_title_padding)
        viewPager = mRootViewById.findViewById(R.id.viewPager)
        topBackIv = mRootViewById.findViewById(R.id.message_top_back_iv)

        // Copies the reported top inset into the title placeholder's top padding, keeping its
        // other paddings, so the title bar sits below the status bar.
        TopInsetHolder.observeTopInset(mRootViewById) {
            top_title_padding.let { v ->
                v.setPadding(v.paddingLeft, it, v.paddingRight, v.paddingBottom)
            }
        }

        /* 设置状态栏样式 */
        StatusBarUtils.setDarkText(requireActivity(), true)

        if (fragments.size == 0) {
            val cvsFragment = CvsListFragment()
            // onInit is called on the new CvsListFragment before it is handed to the pager
            // adapter.
            cvsFragment.onInit()
            fragments.add(cvsFragment)
        }
        if (titles.size == 0) {
            titles.add("CvsListFragment")
        }
        viewPager.adapter = FragmentViewPagerAdapter(childFragmentManager, fragments, titles)
        // With the single page, a limit of 1 keeps it alive while it is off screen.
        viewPager.offscreenPageLimit = 1 //保存页数

        registerReceiver()
        trackPageView()
    }

}
