/*
 * Forwards a company picked in the search dialog to the page. The chosen item's toString() text
 * becomes the argument of config's callBackMethod.
 */
package com.rallato.client.webview

import com.rallato.clientapp.widget.webview.dialog.CompanyCustomConfigBean
import com.rallato.clientapp.widget.webview.dialog.CompanySearchBean
import com.rallato.clientapp.widget.webview.dialog.CompanySearchDialog

internal class CompanySearchSelectCallback(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val config: CompanyCustomConfigBean?
) : CompanySearchDialog.ItemClickListener {
    override fun onItemClick(item: CompanySearchBean) {
        owner.runOnContainer {
            // With no current web view the selection is dropped. A null config sends a null method
            // name on.
            val webView = owner.getWebView() ?: return@runOnContainer
            invokeWebMethod(owner, webView, config?.callBackMethod, item.toString())
        }
    }
}
