/*
 * Shows a paged list of company admin records from a GET endpoint, with pull-to-refresh, load-more
 * and an empty or retry state view. The lazily built paging helper and state view holder read the
 * views assigned in initView, so they must not be touched before initView runs. Every load goes
 * through requestListData, which takes page params from the paging helper and either replaces or
 * appends adapter rows. The add button and each row's edit action start other screens with request
 * codes, and an OK result for either resets paging and reloads.
 */
package com.rallato.clientapp.org.management.allocation

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.util4.ClickGuard
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.org.AdminCreateModel
import com.rallato.clientapp.org.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupLinearLayoutManager
import network2.HttpClient
import network2.getApiService
import network2.parseJson
import app.signature.viewmodel.StateViewConfig

class AllocationManageListActivity : BaseActivity() {

    private lateinit var srl_allocation_manage_list_control: SmartRefreshLayout
    private lateinit var rlv_allocation_manage_list_content: RecyclerView


    /**
     * Pull-to-refresh resets paging before reloading, so the first page replaces the list;
     * load-more does not reset, so the next page is appended. Both pass false, so the full-screen
     * state view is not shown over rows already on screen.
     */
    private val mPagingDataHelper: PagingDataHelper by lazy {
        PagingDataHelper(srl_allocation_manage_list_control, 20, view = rlv_allocation_manage_list_content,
            refreshCallback = {
                mPagingDataHelper.reset()
                requestListData(false)
            },
            loadMoreCallback = {
                requestListData(false)
            })
    }

    private val mEmptyStateConfig by lazy {
        StateViewConfig(
            R.mipmap.commonui_empty_content,
            R.string.empty_data
        )
    }

    /**
     * This is the full-screen loading, empty and error view over the refresh layout, and it is
     * passed only to loads that ask for it. Retry resets paging first, so it always reloads from
     * the first page.
     */
    private val mStateViewHolder by lazy {
        StateViewHolder(this, object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                mPagingDataHelper.reset()
                requestListData(true)
            }
        }).also {
            it.attachTo(srl_allocation_manage_list_control)
                .setConfig(mEmptyStateConfig)
        }
    }

    private val mAdapter by lazy { BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext)) }

    companion object {
        private val REQUEST_CODE_ADD = 200
        /**
         * This is public because row holders launch the edit screen with it, and onActivityResult
         * checks for it alongside the add code.
         */
        val REQUEST_CODE_EDIT = 300
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_allocation_manage_list
    }

    override fun initData() {
        super.initData()
        requestListData(true)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        srl_allocation_manage_list_control = rootView.findViewById(R.id.srl_allocation_manage_list_control)
        rlv_allocation_manage_list_content = rootView.findViewById(R.id.rlv_allocation_manage_list_content)
        setupActivityActionBar(
            rootView, R.string.set_vip, R.string.org_add_str, AddClickListener(this, REQUEST_CODE_ADD)
        )

        rlv_allocation_manage_list_content.setupLinearLayoutManager(mAdapter)
    }

    /**
     * A successful add or edit reloads from the first page with the state view shown. Cancelled
     * results and other request codes leave the list as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_EDIT)) {
            mPagingDataHelper.reset()
            requestListData(true)

        }
    }

    /**
     * When _isShowState is true, the state view holder is bound to the request; when it is false,
     * null is passed and the request runs without it.
     */
    private fun requestListData(_isShowState: Boolean) {
        val params = mutableMapOf<String, String>().apply {
            mPagingDataHelper.fillCurrentStringParams(this)
        }
        getApiService().get(
                "/qzd-bff-app/qzd/v1/app/admin/getAppCompanyAdminList",
                params
            ).parseJson(AdminCreateModel.WrapperAdminCreateModel::class.java)
            .bindPaging(mPagingDataHelper)
            .bindStateViewObservable(
                if (_isShowState) mStateViewHolder else null,
                this
            )
            .subscribe({
                // On the first page the old rows are dropped, so a reset followed by a load
                // replaces the list; later pages are added after the rows already shown.
                if (mPagingDataHelper.isFirstPage()) {
                    mAdapter.datas.clear()
                }
                mAdapter.datas.addAll(it.data.records)
                mAdapter.notifyDataSetChanged()

            }, {
                HttpClient.handleError(it)
            }).addTo(compositeDisposable)
    }

    inner class AddClickListener(private val activity: FragmentActivity, private val requestCode: Int) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // Ignore rapid repeated clicks
            if (ClickGuard.isFastClick()) {
                return
            }
            // The result returns to onActivityResult under the request code this listener was
            // built with.
            AllocationManageAddActivity.start(activity, requestCode)
        }
    }
}
