/*
 * Lazily builds the holder metadata on first access: it binds CompanySearchBean to a
 * CompanySearchHolder, created from the parent group and view type, using the company search item
 * layout.
 */
package app.widget.dialog

import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.dialog.CompanySearchBean
import com.rallato.clientapp.widget.webview.dialog.CompanySearchHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

val companySearchHolder: HolderMetaData<CompanySearchBean, CompanySearchHolder> by lazy {
    HolderMetaData(
        CompanySearchBean::class.java,
        R.layout.layout_company_search_item_view
    ) { group, viewType -> CompanySearchHolder(group, viewType) }
}
