/*
 * Registers default header and footer creators through SmartRefreshLayout's static setters. Each
 * creator builds a new classic header or footer for the context it is given.
 */
package com.rallato.clientapp

import android.content.Context
import com.rallato.clientapp.widget.createClassicsFooter
import com.rallato.clientapp.widget.createClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshHeader

class RefreshLayoutInitializer {

    /**
     * Must run before the refresh layouts that rely on these defaults are created.
     */
    fun setupRefreshLayout() {
        // 设置刷新布局的默认Header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ ->
            createRefreshHeader(context)
        }
        // 设置刷新布局的默认Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator { context, _ ->
            createRefreshFooter(context)
        }
    }

    private fun createRefreshHeader(context: Context): RefreshHeader {
        return createClassicsHeader(context)
    }

    private fun createRefreshFooter(context: Context): RefreshFooter {
        return createClassicsFooter(context)
    }
}
