/*
 * Supplies the rows of the company list. Every row of one adapter has the same kind, fixed by the
 * constructor's itemType. BIND and AUTH types build CertManagerItem rows with click reporting, and
 * any other type builds CompanyEmpowerItem rows. The host layout fills items directly and calls
 * the notify methods. Each holder casts its item to the bean class it expects and binds it only
 * when the cast succeeds.
 */
package com.rallato.clientapp.management.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.enterprise.tabs.ClickType
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.rallato.clientapp.empower.view.CompanyEmpowerItem
import com.rallato.clientapp.management.CompanyManagerType

/**
 * 企业列表适配器
 */
class CompanyManagerListAdapter(private val itemType: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so the host layout can append to it or replace its contents before
     * calling notifyDataSetChanged.
     */
    val items: MutableList<IApiBean> = ArrayList()

    private fun isCertType(viewType: Int): Boolean {
        return viewType == CompanyManagerType.BIND_TYPE.value
                || viewType == CompanyManagerType.AUTH_TYPE.value
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The same view type is returned for every position, so a single adapter never mixes card
     * kinds.
     */
    override fun getItemViewType(position: Int): Int = itemType

    fun getItemType(): Int = itemType

    /**
     * Holds the callback passed to every certification row on each bind; it starts as a no-op.
     */
    private var itemClickListener: (clickType: ClickType, item: CompanyAuthInfoBean) -> Unit = { _, _ -> }

    /**
     * 设置选项点击监听
     */
    fun setItemClickListener(value: (clickType: ClickType, item: CompanyAuthInfoBean) -> Unit) {
        // Rebinds all rows so those already on screen receive the new listener through their
        // holder's bind.
        itemClickListener = value
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            // The item is cast with as?, so an item of another class becomes null and the row's
            // own bind is skipped.
            isCertType(getItemViewType(position)) -> {
                (holder as CertManagerItemHolder).bind(items[position] as? CompanyAuthInfoBean, itemClickListener)
            }
            else -> {
                (holder as CompanyEmpowerItemHolder).bind(items[position] as? CompanyEmpowerBean)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when {
            // The view type here is the adapter's fixed itemType, so BIND_TYPE and AUTH_TYPE share
            // the certification card.
            isCertType(viewType) -> {
                return CertManagerItemHolder(
                    CertManagerItem(parent.context).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                )
            }
            else -> {
                // Every type other than BIND and AUTH, EMPOWER_TYPE included, gets the empower
                // card.
                return CompanyEmpowerItemHolder(
                    CompanyEmpowerItem(parent.context).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                )
            }
        }
    }

    /**
     * 认证管理企业item和绑定企业item共用
     */
    class CertManagerItemHolder(view: CertManagerItem) : RecyclerView.ViewHolder(view) {
        fun bind(data: CompanyAuthInfoBean?, itemClickListener: (clickType: ClickType, item: CompanyAuthInfoBean) -> Unit) {
            (itemView as CertManagerItem).apply {
                // A null item leaves the row's earlier content in place.
                data?.let {
                    bind(it)
                }
                // The listener is set even when the item is null, so clicks still go to the
                // current callback with the last bound bean.
                setItemClickListener(itemClickListener)
            }
        }
    }

    /**
     * 授权会员item
     */
    class CompanyEmpowerItemHolder(view: CompanyEmpowerItem) : RecyclerView.ViewHolder(view) {
        fun bind(data: CompanyEmpowerBean?) {
            (itemView as CompanyEmpowerItem).apply {
                data?.let {
                    bind(it)
                }
            }
        }

    }
}
