package com.rallato.clientapp.org.orgnazition

import android.content.Intent
import android.view.View
import org.fendarel.OrgNavigator
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.ActionItem
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.orgnazition.bean.OrgStructureBean
import com.rallato.clientapp.org.orgnazition.bean.StructureLabelBean
import com.rallato.clientapp.org.orgnazition.structure.OrgStructureResultFragment
import com.rallato.clientapp.org.orgnazition.viewholder.StructureLabelViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import androidx.lifecycle.ViewModelProvider
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import app.ui4.QzdContext
import app.fragment.replaceChildFragment

/**
 * The organisation structure of a company: a title, the path of labels from the company down to
 * the department shown, and the department's level (OrgStructureResultFragment, opened from the
 * "resultPagePath" extra). Opening a department adds its label; tapping a label goes back up to it.
 *
 * Extras: resultPagePath (Uri), titleStr, companyName, departmentIds and departmentNames
 * (';'-separated path from the top), fromType, noSelectedUserIdList.
 */
class OrgStructureActivity : BaseActivity() {

    /**
     * The level list's parent: the list and the label path talk through its SimpleViewModel (the
     * list reads label taps from its parent's view model and posts "addLabel" there).
     */
    class StructureHostFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context).apply { id = R.id.fl_structure_result }
    }

    private val host: StructureHostFragment by lazy {
        supportFragmentManager.findFragmentByTag("OrgStructureHost") as? StructureHostFragment
            ?: StructureHostFragment().also {
                supportFragmentManager.beginTransaction().add(R.id.fl_container, it, "OrgStructureHost").commitNow()
            }
    }

    private val labels: BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(QzdContext.createBuilder().setTarget(host).build()))
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_org_structure

    override fun initView(rootView: View) {
        super.initView(rootView)
        @Suppress("DEPRECATION")
        val page = intent.getParcelableExtra<Uri>("resultPagePath")
        val companyId = page?.getQueryParameter("companyId").takeUnless { it == "null" } ?: ""
        val companyName = intent.getStringExtra("companyName")
        val title = intent.getStringExtra("titleStr") ?: companyName ?: ""
        rootView.findViewById<TextView>(R.id.tv_actionbar_title).text = title
        rootView.findViewById<View>(R.id.iv_actionbar_left).setOnClickListener { finish() }

        // The path starts at the company; a page opened on a department adds each level down to it.
        labels.datas.add(StructureLabelBean(companyName ?: title, companyId, ""))
        val ids = intent.getStringExtra("departmentIds")?.split(";")?.filter { it.isNotEmpty() }.orEmpty()
        val names = intent.getStringExtra("departmentNames")?.split(";")?.filter { it.isNotEmpty() }.orEmpty()
        ids.forEachIndexed { index, id ->
            if (index < names.size) labels.datas.add(StructureLabelBean(names[index], companyId, id))
        }
        val labelList = rootView.findViewById<RecyclerView>(R.id.rv_structure_label)
        labelList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        labelList.adapter = labels

        host.replaceChildFragment({ createResultFragment() }, "OrgStructureResult", R.id.fl_structure_result)

        // Colleague search in the company, from the department shown; a pick comes back to the
        // result fragment (REQUEST_CODE_SELECT_LINKMEN).
        rootView.findViewById<View>(R.id.tv_structure_search).setOnClickListener {
            OrgNavigator.startSearchOrg(
                this, companyId, (labels.datas.lastOrNull() as? StructureLabelBean)?.departmentId,
                intent.getIntExtra("fromType", 0), OrgStructureResultFragment.REQUEST_CODE_SELECT_LINKMEN,
                intent.getStringArrayListExtra("noSelectedUserIdList")
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        host.childFragmentManager.findFragmentByTag("OrgStructureResult")?.onActivityResult(requestCode, resultCode, data)
    }

    private fun createResultFragment() = OrgStructureResultFragment().apply {
        arguments = Bundle().apply {
            putParcelable("resultPagePath", intent.getParcelableExtra<Uri>("resultPagePath")?.let { withDepartment(it) })
            putInt(OrgStructureResultFragment.ARG_FROM_TYPE, intent.getIntExtra("fromType", 0))
            putStringArrayList(
                OrgStructureResultFragment.ARG_NO_SELECTED_USERID_LIST,
                intent.getStringArrayListExtra("noSelectedUserIdList")
            )
        }
    }

    /** The page opens on the last department of the path, when there is one. */
    private fun withDepartment(page: Uri): Uri {
        val last = labels.datas.lastOrNull() as? StructureLabelBean ?: return page
        if (last.departmentId.isEmpty() || !page.getQueryParameter("departmentId").isNullOrEmpty()) return page
        val builder = page.buildUpon().clearQuery()
        page.queryParameterNames.forEach {
            builder.appendQueryParameter(it, if (it == "departmentId") last.departmentId else page.getQueryParameter(it))
        }
        if (!page.queryParameterNames.contains("departmentId")) builder.appendQueryParameter("departmentId", last.departmentId)
        return builder.build()
    }

    override fun initListener() {
        super.initListener()
        ViewModelProvider(host)[SimpleViewModel::class.java].liveData.observe(this) { item ->
            onLabelAction(item)
        }
    }

    private fun onLabelAction(item: ActionItem<*>?) {
        when (item?.action) {
            // A department was opened below the current level.
            "addLabel" -> {
                val department = item.data as? OrgStructureBean ?: return
                labels.datas.add(
                    StructureLabelBean(department.departmentName ?: "", department.companyId, department.departmentId)
                )
                labels.notifyDataSetChanged()
            }
            // Going back up to a label drops the labels after it.
            StructureLabelViewHolder.LABEL_ITEM_CLICK_ACTION_NAME,
            StructureLabelViewHolder.LABEL_ITEM_CLICK_ACTION_NAME_REFRESH -> {
                val index = labels.datas.indexOf(item.data)
                if (index >= 0) {
                    while (labels.datas.size > index + 1) labels.datas.removeAt(labels.datas.size - 1)
                    labels.notifyDataSetChanged()
                }
            }
        }
    }
}
