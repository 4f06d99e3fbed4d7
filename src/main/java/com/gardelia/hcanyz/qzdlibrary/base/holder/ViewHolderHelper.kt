package com.gardelia.hcanyz.qzdlibrary.base.holder

import app.ui4.QzdContext

/**
 * @describe : holder 中的辅助类
 *
 * @param qzdContext context 上下文
 *
 */
data class ViewHolderHelper(
    val qzdContext: QzdContext? = null,
)
