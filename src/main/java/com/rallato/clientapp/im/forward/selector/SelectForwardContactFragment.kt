/*
 * Provides a screen for picking the chats a message is forwarded to: the user searches contacts,
 * then either taps one target or checks up to nine of them. onBeforeCreate reads the mode, message
 * id, temp flag and result key from the context extras, and onInit builds the presenter with this
 * fragment as its view. Text changes and the IME search action send keywords to the presenter, and
 * setForwardContacts loads the results into the adapter. Check and click events come through the
 * fragment's SimpleViewModel and edit the shared ForwardTargetHolder list. A single-mode click
 * replaces that list with one target and opens ForwardDialog, whose success callback reports the
 * result and finishes the activity.
 */
package com.rallato.clientapp.im.forward.selector

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import checkable.CheckViewItemData
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.databinding.FragmentSelectForwardLayoutBinding
import com.rallato.clientapp.im.forward.bean.ForwardBean
import com.rallato.clientapp.im.forward.bean.ForwardCompareTargetBean
import com.rallato.clientapp.im.forward.bean.ForwardDialogContactBean
import com.rallato.clientapp.im.forward.bean.ForwardSelectTargetHolderBean
import com.rallato.clientapp.im.forward.dialog.ForwardDialog
import com.rallato.clientapp.vendor.ClearEditText
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import forwardselect.SelectForwardModel
import forwardselect.SelectForwardPresenter
import forwardselect.SelectForwardPresenterImpl
import forwardselect.SelectForwardView
import app.event.ForwardTargetHolder
import io.reactivex.Observable
import app.listitem2.ActionItem
import app.listitem2.CheckableItem
import app.listitem2.fragmentViewModel
import app.signature.viewmodel.StateViewConfig
import rxview.afterText
import app.util4.KeyboardUtils
import app.util4.LogUtils
import app.util4.NetworkUtils
import app.util4.ToastUtils
import al.RecyclerViewHelper

/**
 * 转发界面
 */
class SelectForwardContactFragment : BaseMVPFragment<SelectForwardPresenter>(), SelectForwardView {
    /**
     * In multi-select mode each result is wrapped in a ForwardSelectTargetHolderBean. A row is
     * pre-checked when its identifier is already in ForwardTargetHolder, so a target picked under
     * one keyword stays checked when a later query returns it again. In single mode the raw
     * ForwardBeans are shown.
     */
    override fun setForwardContacts(forwardContacts: MutableList<ForwardBean>) {
        LogUtils.log("forward", "forwardContacts:${forwardContacts.size}")
        // 多选转发
        if (isMoreSelect) {
            adapter.datas.clear()
            // 遍历数据，选中
            val list = forwardContacts.map {
                ForwardSelectTargetHolderBean(it)
            }
            // The nested scan costs results times targets, and the target list is held to at most
            // nine entries by the click and check handlers below.
            list.forEach { selectHolderBean ->
                ForwardTargetHolder.getForwardTargets().forEach {
                    if (it.id == selectHolderBean.mForwardBean.identifier) {
                        selectHolderBean.cvhChecked = true
                    }
                }
            }
            adapter.datas.addAll(list)
        } else {
            adapter.datas.clear()
            adapter.datas.addAll(forwardContacts)
        }
        // The whole row set was replaced, so the entire list is redrawn rather than single items.
        adapter.notifyDataSetChanged()
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_select_forward_layout
    }

    override fun onInit() {
        super.onInit()
        SelectForwardPresenterImpl(this, SelectForwardModel())
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Each extra is cast with a nullable type: an absent key gives null, which becomes false
        // for the two flags. A value of another type would throw a ClassCastException.
        messageId = mQZDContext.getExtra("messageId") as String?
        isMoreSelect = mQZDContext.getExtra("isMoreSelect") as Boolean? ?: false
        isTempMsg = mQZDContext.getExtra("isTempMsg") as Boolean? ?: false
        forwardResultKey =
            mQZDContext.getExtra("FORWARD_RESULT_INTENT_KEY") as String?
    }

    /**
     * 按输入框中的关键词查询联系人，关键词为空时收起键盘
     *
     * @param forceSearch 是否强制查询
     */
    private fun search(forceSearch: Boolean = false) {
        // An empty keyword hides the keyboard and ends here unless forceSearch is set, in which
        // case the query still runs.
        val value: CharSequence? = cet_search_key.text

        if (value.isNullOrEmpty()) hideKeyboard()

        if (!forceSearch && value.isNullOrEmpty()) return

        searchContacts(value.toString())
    }

    private fun searchContacts(searchKey: String) {
        // stateViewHolder is created lazily on this first call, so result_rv must already be set
        // by initView.
        mPresenter.queryContacts(searchKey, stateViewHolder)
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideKeyboard(requireActivity())
    }

    /**
     * Returning true consumes only the search action; any other IME action is left to the default
     * handling.
     */
    private fun onSearchEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search()
            return true
        }
        return false
    }

    /**
     * A null emission is ignored. Clearing the field empties the list without asking the
     * presenter, and a non-empty text is queried on every change while searchEnabled is true.
     */
    private fun onSearchTextChanged(value: CharSequence?) {
        value ?: return
        if (value.isEmpty()) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        } else if (searchEnabled) {
            searchContacts(value.toString())
        }

        searchPending = false
    }

    override fun initListener() {
        super.initListener()
        cet_search_key.setOnEditorActionListener(this::onSearchEditorAction)
        RecyclerViewHelper.bind(requireActivity(), result_rv)
        // Each afterText emission goes to onSearchTextChanged, so typing searches live while the
        // keyboard action goes through search().
        val searchTextChangedFlow: Observable<String> =
            cet_search_key.afterText()
        with(searchTextChangedFlow) {
            subscribe(this@SelectForwardContactFragment::onSearchTextChanged)
        }
        // In single mode the shared target list is cleared before leaving; in multi-select mode
        // the chosen targets are left in the holder.
        binding.tvSearchCancel.setOnClickListener {
            if (!isMoreSelect) {
                ForwardTargetHolder.clearForwardTargets()
            }
            requireActivity().finish()
        }

        // Both observers use the same fragment-scoped SimpleViewModel and follow this fragment's
        // lifecycle: checkedItem carries checkbox toggles and actionEvent carries row clicks.
        fragmentViewModel(SimpleViewModel::class.java).checkedItem
            .observe(this, this::onForwardTargetChanged)

        fragmentViewModel(SimpleViewModel::class.java).actionEvent()
            .observe(this, this::onItemClickEvent)
    }


    /*---- event mode start */
    private fun onForwardTargetChanged(event: CheckableItem<*>?) {
        // The checkbox has already flipped cvhChecked, so the bean's current value is read as the
        // new state. Only the first row whose identifier matches is handled.
        this.hideKeyboard()
        if (event == null ||
            event.data !is CheckViewItemData
        ) return

        val data = event.data as ForwardSelectTargetHolderBean
        val id = data.mForwardBean.identifier
        var changedIndex = -1
        for (item in adapter.datas.withIndex()) {
            if (item.value !is ForwardSelectTargetHolderBean) continue
            val bean = item.value as ForwardSelectTargetHolderBean
            val targetId = bean.mForwardBean.identifier
            if (targetId != id) continue
            // 判断到底是选中了还是取消选中
            // 区分是不是到达选择上限
            if (!bean.cvhChecked) {
                // 已取消选中，从转发目标中移除
                changedIndex = item.index
                // Targets are matched by id, so an unchecked row removes its holder entry even
                // when that entry came from an earlier search.
                val target = ForwardTargetHolder.getForwardTargets().find { it.id == id }
                target?.let { ForwardTargetHolder.getForwardTargets().remove(it) }
            } else {
                // 已选中，判断是否到上限，到上限则改为取消选中
                if (getSelectedCount() < 9) {
                    changedIndex = item.index
                    ForwardTargetHolder.getForwardTargets().add(
                        ForwardCompareTargetBean(

                            bean.titleTextStr,
                            targetId, bean.headUrl,
                            bean.mForwardBean.conversationTypeEnum
                        )
                    )
                } else {
                    // 改为未选中
                    event.checkCallback.setChecked(false, false)
                    // setChecked(false, false) reverts the box, and changedIndex stays -1, so no
                    // rebind follows and only this toast appears.
                    ToastUtils.showLongToast(requireContext(),
                        getString(R.string.at_mostselect_count, "9")
                    )
                }
            }
            break
        }
        if (changedIndex >= 0) {
            // Only the changed row is rebound, which keeps the other rows' check state and scroll
            // position as they are.
            adapter.notifyItemRangeChanged(changedIndex, 1)
        }
    }

    private fun getSelectedCount(): Int {
        return ForwardTargetHolder.getForwardTargets().size
    }

    /**
     * Only the stripe row click action is handled, and the keyboard is hidden first for any event.
     * Checkable rows toggle selection here, while plain ForwardBean rows start a single-target
     * forward.
     */
    private fun onItemClickEvent(event: ActionItem<*>?) {
        this.hideKeyboard()
        if (event != null && event.action ==
            "StripeViewHolder_click_item_action"
        ) {
            LogUtils.log("fraward", "StripeViewHolder " +
                    "event_action_check_change")
            if (event.data is CheckViewItemData) {
                val data = event.data as ForwardSelectTargetHolderBean
                val id = data.mForwardBean.identifier
                var changedIndex = -1
                for (item in adapter.datas.withIndex()) {
                    if (item.value !is ForwardSelectTargetHolderBean) continue
                    val bean = item.value as ForwardSelectTargetHolderBean
                    val targetId = bean.mForwardBean.identifier
                    if (targetId != id) continue
                    // 判断到底是选中了还是取消选中
                    // 区分是不是到达选择上限
                    if (bean.cvhChecked) {
                        bean.cvhChecked = !bean.cvhChecked
                        // 已经选中，改为取消选中
                        changedIndex = item.index
                        val target = ForwardTargetHolder.getForwardTargets().find {
                            it.id == id
                        }
                        target?.let {
                            ForwardTargetHolder.getForwardTargets().remove(it)
                        }
                    } else {
                        // 未选中，判断是否到上限
                        if (getSelectedCount() < 9) {
                            bean.cvhChecked = !bean.cvhChecked
                            changedIndex = item.index
                            ForwardTargetHolder.getForwardTargets().add(
                                ForwardCompareTargetBean(
                                    bean.titleTextStr,
                                    targetId, bean.headUrl,
                                    bean.mForwardBean.conversationTypeEnum
                                )
                            )
                        } else {
                            ToastUtils.showLongToast(requireContext(),
                                getString(R.string.at_mostselect_count, "9")
                        )
                        }
                    }
                    break
                }
                if (changedIndex >= 0) {
                    adapter.notifyItemRangeChanged(changedIndex, 1)
                }
            } else {
                // The holder is emptied before the tapped contact is added, so the dialog sees
                // exactly one target and a count of 1.
                val data = event.data as ForwardBean
                ForwardTargetHolder.getForwardTargets().clear()
                ForwardTargetHolder.getForwardTargets().add(
                    ForwardCompareTargetBean(data.titleTextStr,
                        data.identifier, data.headUrl, data.conversationTypeEnum)
                )
                showForwardDialog(false)
            }

        }
    }
    /*---- event mode end */

    private fun showForwardDialog(isMoreSelect: Boolean) {
        // The dialog is sized from the current holder count, so the holder must be filled before
        // this call.
        val forwardDialog = ForwardDialog(requireActivity(),
            getSelectedCount(), messageId.toString(), isTempMsg)
        forwardDialog.show()

        // Each target is wrapped with the mode flag and the total target count.
        val forwardDialogContactBeans =
            ForwardTargetHolder.getForwardTargets().map {
                ForwardDialogContactBean(it, isMoreSelect,
                    ForwardTargetHolder.getForwardTargets().size)
            }

        forwardDialog.updateForwardContact(forwardDialogContactBeans, isMoreSelect)
        // On success a toast is shown only while the network is connected. The dialog is then
        // dismissed, true is posted on LiveEventBus under forwardResultKey when a key was passed,
        // a "finish_forward" broadcast is sent, and the activity finishes.
        forwardDialog.setForwardListener(object : ForwardDialog.ForwardListener {
            override fun onForwardSuccess() {
                if (NetworkUtils.isConnected(requireActivity())) {
                    ToastUtils.showShortToast(requireActivity(), getString(R.string.im_forward_success))
                }
                forwardDialog.dismiss()
                val key = forwardResultKey
                key?.let {
                    // send forward result
                    LiveEventBus.get<Boolean>(key).post(true)
                }
                requireActivity().sendBroadcast(Intent("finish_forward"))
                requireActivity().finish()
            }

        })
    }

    /**
     * The adapter uses the shared ViewHolderHelper built from mQZDContext. setForwardContacts and
     * the event handlers edit its datas list directly and then notify it.
     */
    private fun createAdapter(): BaseAdapter<HolderMetaDataProvider> {
        return BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * Built on first access, which happens in initView through bindAdapter.
     */
    private val adapter by lazy { createAdapter() }

    private fun createStateViewHolder(): StateViewHolder {
        // The holder is attached to result_rv and shows the empty image and text from
        // StateViewConfig when a query returns nothing.
        val holder = StateViewHolder(requireActivity(), EmptyStateListener())
        holder.attachTo(target = result_rv).setConfig(
        StateViewConfig(
            emptyViewResId = R.mipmap.commonui_empty_content,
            emptyTipStrId = R.string.state_view_empty_str
        ))
        return holder
    }

    private val stateViewHolder by lazy { createStateViewHolder() }

    /**
     * Set in initView; initListener reads binding, so initView has to run before it.
     */
    private lateinit var binding: FragmentSelectForwardLayoutBinding

    private var messageId: String? = null
    /**
     * Chooses between wrapped checkable rows with a nine-target limit and plain rows that open the
     * dialog at once.
     */
    private var isMoreSelect: Boolean = false

    private var isTempMsg: Boolean = false

    private var searchEnabled = true
    private var searchPending = false

    /**
     * Key for the LiveEventBus channel that receives true after a successful forward; when null,
     * nothing is posted.
     */
    private var forwardResultKey: String? = null

    class EmptyStateListener :
        StateViewHolder.OnRetryListener {
        override fun onRetry() {
        }
    }

    /**
     * Both views are cached from the binding in initView, and search and the listeners depend on
     * them being set.
     */
    private lateinit var result_rv: RecyclerView
    private lateinit var cet_search_key: ClearEditText

    /**
     * The binding is bound to the already inflated root, the two views are cached, and the lazily
     * built adapter is attached to the list.
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentSelectForwardLayoutBinding.bind(rootView)
        result_rv = binding.resultRv
        cet_search_key = binding.cetSearchKey
        result_rv.bindAdapter(adapter)
    }

}
