package com.rallato.clientapp.qiyukf

import android.content.Context
import com.qiyukf.unicorn.api.ConsultSource
import com.qiyukf.unicorn.api.Unicorn

/**
 * The customer-service chat page: the Qiyu SDK's own service screen, with the page title.
 */
class QiyuKfActivity {
    companion object {
        fun startQiyuKfAtivity(context: Context, title: String, source: ConsultSource) {
            Unicorn.openServiceActivity(context, title, source)
        }
    }
}
