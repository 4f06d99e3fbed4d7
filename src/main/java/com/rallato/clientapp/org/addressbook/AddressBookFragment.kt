/*
 * Shows the address book list for a logged-in user and keeps it current. onCreate builds a
 * MeltaRaPresenter over a MeltaRaRepository, and loadData asks mPresenter.loadMeltaRa for data.
 * The MeltaRaListView callbacks then either replace the adapter's list or show an error in the
 * state view. Reloads come from the retry button, local broadcasts, login_state events, and
 * onResume while needsRefresh is set. Item clicks arrive as ActionItem values on a shared
 * SimpleViewModel live data, and they can expand or collapse an ExpandableItem's children in
 * place.
 */
package com.rallato.clientapp.org.addressbook

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.config.LoginProvider
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.signature.viewmodel.StateViewConfig
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.openLogin
import app.changehead.ClickHandler
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.org.R
import com.rallato.library.BaseApplication
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupAdapter
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import net.ApiException
import meltara.MeltaRaListView
import meltara.MeltaRaPresenter
import meltara.MeltaRaRepository
import meltara.MeltaRaView
import org.fendarel.OrgEntranceCache
import org.fendarel.OrgNavigator
import listitem.ExpandableItem
import statusbar.StatusBarUtils

class AddressBookFragment : BaseMVPFragment<MeltaRaView>(), MeltaRaListView {
    private lateinit var tvContact: TextView
    private lateinit var back_action_iv: ImageView
    private lateinit var ll_content: LinearLayout

    lateinit var tvActionBarRight: ImageView
    lateinit var rvAddressBook: RecyclerView

    private var receiver: BroadcastReceiver? = null
    /**
     * Starts true, so the first onResume loads data. Broadcasts and login events set it again to
     * defer a reload, and onResume clears it before reloading.
     */
    private val needsRefresh = AtomicBoolean(true)
    /**
     * Set to 1 only when the right action icon is tapped while logged out. Every resume and every
     * login_state event resets it to 0.
     */
    private var pendingLogin = 0

    private val adapter: BaseAdapter<HolderMetaDataProvider> by lazy { BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }

    /**
     * Lazy because requireActivity throws until the fragment is attached. initView is the first
     * thing to touch it.
     */
    private val stateViewHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), StateRetryListener(this)).apply {
            setConfig(
                StateViewConfig(
                    emptyViewResId = R.mipmap.commonui_empty_content,
                    emptyTipStrId = R.string.state_view_empty_str_empty
                ),
            )
        }
    }

    /**
     * Retry goes through loadData, so the login check runs again before any request.
     */
    class StateRetryListener(private val fragment: AddressBookFragment): StateViewHolder.OnRetryListener {
        override fun onRetry() {
            fragment.loadData()
        }
    }


    /**
     * Tied to this fragment's lifecycle. updateCompanyItems also uses it for the manage button
     * binder.
     */
    private val dataSource: MeltaRaRepository by lazy {
        MeltaRaRepository(requireContext(), lifecycle)
    }

    companion object {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is built here with this fragment as its view. This line keeps no reference
        // to it.
        MeltaRaPresenter(this, dataSource)
    }

    override fun onInit() {
    }


    /**
     * Clears the shared OrgEntranceCache list, then undoes what initListener set up: the receiver
     * and the SimpleViewModel observer.
     */
    override fun onDestroy() {
        OrgEntranceCache.cachedOrgList.clear()
        receiver?.let {
            LocalBroadcastManager.getInstance(BaseApplication.appContext).unregisterReceiver(it)
        }
        fragmentViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().removeObservers(this)
        super.onDestroy()
    }

    private fun registerRefreshReceiver() {
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                // The frequent-contact action only flags a reload, which waits for onResume. The
                // main-update action rebinds the manage button without reloading. The four
                // permission, department and company actions reload at once. Any other action is
                // ignored.
                when (intent.action) {
                    "com.refresh.frequent.contact.action" -> {
                        needsRefresh.set(true)
                        return
                    }

                    "com.main.update.data" -> {
                        updateCompanyItems()
                        return
                    }
                    "com.permission.change.action",
                    "com.user.update_department.action",
                    "com.company.change.name.action",
                    "com.company.change.action" -> loadData()
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction("com.refresh.frequent.contact.action")
            addAction("com.company.change.name.action")
            addAction("com.main.update.data")
            addAction("com.company.change.action")
            addAction("com.user.update_department.action")
            addAction("com.permission.change.action")
        }

        // This is the application-context LocalBroadcastManager. onDestroy must unregister from
        // the same instance.
        LocalBroadcastManager.getInstance(BaseApplication.appContext).registerReceiver(receiver!!, filter)

    }

    override fun onResume() {
        super.onResume()
        pendingLogin = 0
        // Resets the flag before loading, so a broadcast that arrives during the load can queue
        // one more reload.
        if (needsRefresh.get()) {
            needsRefresh.set(false)
            loadData()
        }
    }
    private fun startLogin() {
        // Opens OrgNavigator's group member selection screen with the numeric arguments as they
        // stand.
        OrgNavigator.startGroupSelectMember(requireActivity(), 5, 0, 5)
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_address_book

    override fun initListener() {
        super.initListener()
        registerRefreshReceiver()
        back_action_iv.setOnClickListener {
            requireActivity().finish()
        }

        LiveEventBus.get<Any>("login_state").observe(this) { loginState ->
            if (loginState is LoginState) {
                // Continues to the selection screen only if the user tapped the icon while logged
                // out and the event is LOGIN. Any other login_state event just drops the pending
                // tap.
                if (pendingLogin == 1 && loginState == LoginState.LOGIN) {
                    startLogin()
                }
                pendingLogin = 0
                // A visible fragment reloads now. A hidden one defers the reload to its next
                // onResume.
                if (isVisible) {
                    loadData()
                } else {
                    needsRefresh.set(true)
                }
            }

        }
        fragmentViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().observe(this) { action ->
            when (action?.action) {
                "StripeViewHolder_click_item_right_action" ->  {
                    // For this action, data must be a StripeViewHolder.StripeData, because the
                    // cast is unchecked.
                    val data = action.data as StripeViewHolder.StripeData
                    data.rightViewClick(requireActivity())
                    return@observe
                }
                "CommonSearchLayoutHolder_click" -> {
                    return@observe
                }
                "VerticalImageTextViewHolder_click_item_action", "StripeViewHolder_click_item_action" -> {
                    // Each item click first runs the item's own ClickHandler action. Expansion
                    // happens only if the data is also an ExpandableItem with non-null children.
                    val data = action.data as ClickHandler
                    data.clickAction(requireActivity())

                    val item = action.data as? ExpandableItem ?: return@observe
                    val newItems = item.children() ?: return@observe
                    // Collapsing removes every list element equal to a child. For example, a
                    // collapsed item at index 2 with three children inserts them at indexes 3 to
                    // 5.
                    if (item.isExpanded()) {
                        adapter.datas.removeAll(newItems)
                    } else {
                        adapter.datas.addAll(adapter.datas.indexOf(item) + 1, newItems)
                    }
                    // The flag flips after the list change, so the next click takes the opposite
                    // branch. notifyDataSetChanged then rebinds the whole list.
                    item.setExpanded(!item.isExpanded())
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        tvContact = rootView.findViewById(R.id.tvContact)
        back_action_iv = rootView.findViewById(R.id.back_action_iv)
        ll_content = rootView.findViewById(R.id.ll_content)

        // Staff mode removes the title's centering rule and hides the back button.
        if (arguments?.getBoolean("isStaff") == true) {
            val params = tvContact.layoutParams as RelativeLayout.LayoutParams
            // Setting a rule's value to 0 removes that rule from the RelativeLayout params.
            params.rules[RelativeLayout.CENTER_HORIZONTAL] = 0
            tvContact.layoutParams = params
            back_action_iv.visibility = View.GONE
        }

        tvActionBarRight = rootView.findViewById(R.id.iv_actionbar_right)
        rvAddressBook = rootView.findViewById(R.id.rv_address_book)

        stateViewHolder.attachToWithOffset(ll_content, 1f)
        tvActionBarRight.apply {
            // When logged in, this goes straight to member selection. Otherwise it marks the tap
            // as pending and opens login, and the login_state observer finishes the flow.
            setOnClickListener {
                if (LoginProvider.isLoggedIn) {
                    startLogin()
                } else {
                    pendingLogin = 1
                    requireActivity().openLogin()
                }
            }
        }

        rvAddressBook.setupAdapter(adapter)
    }

    //加载数据
    private fun loadData() {
        // With no login, the empty state is shown and no request is made.
        if (!LoginProvider.isLoggedIn) {
            stateViewHolder.showEmptyState()
            return
        }
        mPresenter.loadMeltaRa(stateViewHolder)
    }

    private fun updateCompanyItems() {
        // Only the first ExpandableItem with a manage button gets a fresh binder. If there is
        // none, nothing is refreshed.
        for (item in adapter.datas) {
            if (item is ExpandableItem && item.hasManageButton()) {
                item.setManageButtonBinder(dataSource.getManageButtonBinder())
                adapter.notifyDataSetChanged()
                break
            }
        }
    }

    override fun showMeltaRaDatas(meltaRaDatas: ArrayList<HolderMetaDataProvider>) {
        // Replaces the whole list rather than merging, so any expanded children from before are
        // dropped.
        adapter.datas.apply {
            clear()
            addAll(meltaRaDatas)
        }
        adapter.notifyDataSetChanged()
    }

    override fun showError(error: ApiException) {
        stateViewHolder.showError(error)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The isAdded check keeps requireActivity from throwing when the hint arrives before the
        // fragment is attached.
        if (isVisibleToUser && isAdded) {
            StatusBarUtils.setDarkText(requireActivity(), true)
        }
    }
}
