/*
 * Lists requests to join the current company and lets the user approve or refuse each one. Every
 * load goes through initData. The first page uses the full-page stateHolder and later pages use
 * the lighter loadingView. Results return through showInviteUsers, which appends rows, and
 * showReviewResult, which patches one row. Button taps on a row arrive as ActionItem events on the
 * fragment's SimpleViewModel and become reviewInvite calls.
 */
package com.rallato.clientapp.org.addapply

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.setupFragmentActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.addapply.bean.ApplyForJoinCompanyBean
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.garladex.GarlaDexRepo
import app.garladex.GarlaDexPresenter
import app.garladex.GarlaDexView
import app.config.LoginProvider
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.Router
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.signature.viewmodel.StateViewListenerAdapter
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel

/**
 * 申请加入企业
 */
class ApplyForJoinCompanyFragment : BaseMVPFragment<ApplyForJoinCompanyPresenter>(),
    GarlaDexView {
    //<editor-fold defaultstate="collapsed" desc="view元素">
    private lateinit var smart_refresh_layout: SmartRefreshLayout
    private lateinit var recycler_view: RecyclerView
    private lateinit var tip_tv: TextView
    //</editor-fold>

    private val stateHolder by lazy {
        // Retrying from the error state reruns initData with the current page unchanged.
        StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                initData()
            }
        }).apply {
            attachTo(smart_refresh_layout).apply {
                setConfig(StateViewConfig(emptyViewResId = R.mipmap.commonui_empty_content, needShowToast = false, justFirstShowLoadingState = true))
            }
            // The hint text shows only in the empty state; the loading and content states hide it.
            setListener(object : StateViewListenerAdapter() {
                override fun onLoading() {
                    tip_tv.isVisible = false
                }
                override fun onContent() {
                    tip_tv.isVisible = false
                }
                override fun onEmpty() {
                    tip_tv.isVisible = true
                }
            })
        }
    }
    /**
     * Used for later pages and for review requests in place of the full-page stateHolder.
     */
    private val loadingView by lazy {
        StateViewImpl(
            requireContext(),
            isShowToast = false
        ).apply {
            showOn(smart_refresh_layout)
            setListener(object : StateViewListenerAdapter() {
                override fun onLoading() {
                    // Switching stateHolder to content when this loader starts clears an earlier
                    // empty or error state while it runs.
                    stateHolder.showContent()
                }
            })
        }
    }

    /**
     * The helper uses pages of 20 rows. It gets refreshFirstPage and reloadPage as callbacks, and
     * both end in initData, which reads the helper's page to pick its path.
     */
    private val pagingHelper by lazy {
        PagingDataHelper(
            smart_refresh_layout,
            20,
            0.3f,
            recycler_view,
            ::refreshFirstPage,
            loadMoreCallback = {
                reloadPage()
            }
        )
    }
    /**
     * 邀请列表RecyclerView的adapter
     */
    private val adapter by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }
    /**
     * 企业id
     */
    private val companyId: String by lazy {
        // Read once on first use, so a company change while this fragment is alive is not picked
        // up.
        LoginProvider.provider.getCompanyId()
    }
    /**
     * 当前用户的Identifier
     */
    private val identifier by lazy {
        LoginProvider.provider.getIdentifier()
    }
    override fun initListener() {
        super.initListener()
        // Pull-to-refresh calls initData directly, without the page reset that refreshFirstPage
        // does.
        smart_refresh_layout.setOnRefreshListener(::onRefreshEvent)
        // Row holders post button taps as ActionItem values here; with the fragment as owner,
        // delivery stops once it is destroyed.
        fragmentViewModel<SimpleViewModel>().actionLiveData.observe(this, ::onActionClicked)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        smart_refresh_layout = rootView.findViewById(R.id.smart_refresh_layout)
        recycler_view = rootView.findViewById(R.id.recycler_view)
        tip_tv = rootView.findViewById(R.id.tip_tv)

        setupFragmentActionBar(rootView, R.string.apply_for_join_company, 0, null)
        smart_refresh_layout.setEnableLoadMore(false)
        recycler_view.bindAdapter(adapter)
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_apply_for_join_company
    }


    /**
     * Confirming the error dialog resets to page 1 and reloads, which also clears the list.
     */
    override fun showError(message: String) {
        DialogUtils.showOneButtonDialog(
            requireContext(),
            message,
            getString(R.string.common_confirm),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    if (buttonType == BaseDialog.DialogButtonType.ONLY_ONE) {
                        refreshFirstPage()
                    }
                }

            }
        )
    }

    /**
     * Appends rather than replaces; initData clears the list for page 1 before it sends the
     * request.
     */
    override fun showInviteUsers(beans: List<ApplyForJoinCompanyBean>) {
        adapter.datas.addAll(beans)
        adapter.notifyDataSetChanged()
    }

    /**
     * Finds the reviewed row by inviteId and records the new status, this user as reviewer, and
     * the refusal text. For example, status "2" with a reason sets status 2 and that message.
     * Status "1" also opens the approval screen with isAgreeProgressDone set.
     */
    override fun showReviewResult(inviteId: String, status: String, refuseMsg: String?) {
        val model = adapter.datas.find {
            (it as ApplyForJoinCompanyBean).inviteId == inviteId
        }
        (model as? ApplyForJoinCompanyBean)?.run {
            this.status = status.toInt()
            this.reviewerId = this@ApplyForJoinCompanyFragment.identifier
            this.refuseMsg = refuseMsg
        }

        // Only a found row is redrawn, but the approval screen opens for "1" even if no row
        // matched.
        model?.let { adapter.notifyDataItemChanged(it) }
        if (status == "1") {
            Router.open(Uri.parse("qzd://app/oa/skipToApplyCompanyApprovalActivity"), requireContext(),
                "inviteId" to inviteId,
                "isAgreeProgressDone" to true
            )
        }
    }

    override fun onInit() {
        GarlaDexPresenter(this, GarlaDexRepo())
    }

    /**
     * The first page clears the adapter and reports through stateHolder; any other page keeps
     * existing rows and reports through loadingView. Both paths send reviewer type "0" and a null
     * status. For example, after refreshFirstPage sets currentPage to 1, isFirstPage takes the
     * first branch.
     */
    override fun initData() {
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            mPresenter.loadApplyList(stateHolder, pagingHelper, companyId, "0", null)
        } else {
            mPresenter.loadApplyList(loadingView, pagingHelper, companyId, "0", null)
        }
    }

    private fun reloadPage() {
        initData()
    }

    private fun refreshFirstPage() {
        pagingHelper.currentPage = 1
        initData()
    }

    private fun onRefreshEvent(it: RefreshLayout) {
        initData()
    }

    private fun onActionClicked(b: ActionItem<*>?) {
        b?.run {
            val bean = data as ApplyForJoinCompanyBean
            // Refuse asks for a reason of up to 50 characters and sends status "2" only when the
            // right button returns a string. Pass sends status "1" at once. A row without an
            // inviteId is ignored.
            when (action) {
                "ApplyForJoinCompanyHolder_refuse_click" -> {
                    val inviteId = bean.inviteId ?: return
                    DialogUtils.showMultiLineEditorDialog(requireContext(),"拒绝理由", hitText = "请输入拒绝理由", maxInputCount = 50, callBack = object : BaseDialog.ButtonClickListener{
                        override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                            if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                                val refuseMsg = data as? String ?: return
                                mPresenter.reviewInvite(loadingView, inviteId, "2", refuseMsg)
                            }
                        }

                    })
                }
                "ApplyForJoinCompanyHolder_pass_click" -> {
                    val inviteId = bean.inviteId ?: return
                    mPresenter.reviewInvite(loadingView, inviteId, "1")
                }
            }
        }

    }
}
