package com.melrinex.feature.search.content.channel.tab.enterprise

/** The card shows a trademark advantage when the company holds trademarks. */
fun hasTrademarkBonus(data: Enterprise): Boolean = data.trademarkNum > 0

/** The card shows a certificate advantage when the company holds qualification certificates. */
fun hasCertificateBonus(data: Enterprise): Boolean = data.certificatesNum > 0

/** The card shows a copyright advantage when the company holds copyrights. */
fun hasCopyrightBonus(data: Enterprise): Boolean = getCopyrightNum(data) > 0

/** The copyright count: the total when given, else works plus software copyrights. */
fun getCopyrightNum(data: Enterprise): Int =
    data.copyrightNum.takeIf { it > 0 }
        ?: ((data.copyrights_p_num?.toIntOrNull() ?: 0) + (data.copyrights_s_num?.toIntOrNull() ?: 0))
