package com.melrinex.feature.search.content.channel.tab.enterprise

/**
 * 获取版权总数
 * <p>计算逻辑：</p>
 * <ol>
 *   <li>版权数量 = copyrights_p_num + copyrights_s_num</li>
 *   <li>空值按0计算</li>
 * </ol>
 * @return 版权总数
 */
val Enterprise.copyrightNum: Int
    get() {
        val pNum = this.copyrights_p_num?.toInt() ?: 0
        val sNum = this.copyrights_s_num?.toInt() ?: 0
        return pNum + sNum
    }

/**
 * 判断是否有证书奖励
 * @return 是否有证书奖励
 */
fun Enterprise.hasCertificateBonus(): Boolean {
    var rewardsCount = 0
    // Example: with patents and historical aid present, no subsidy, and the trademark flag true,
    // the count reaches 3, so this returns false even when certificatesNum is positive.
    if (this.patentNum > 0) rewardsCount++
    if (this.historicalAid > 0) rewardsCount++
    if (this.subsidyAmount > 0.0) rewardsCount++
    if (this.getTrademarkBonus()) rewardsCount++

    return rewardsCount < 3 && this.certificatesNum > 0
}

/**
 * 判断是否有版权奖励
 * @return 是否有版权奖励
 */
fun Enterprise.hasCopyrightBonus(): Boolean {
    var rewardsCount = 0
    if (this.patentNum > 0) rewardsCount++
    if (this.historicalAid > 0) rewardsCount++
    if (this.subsidyAmount > 0.0) rewardsCount++
    if ( this.getTrademarkBonus()) rewardsCount++
    if (this.hasCertificateBonus() ) rewardsCount++

    return rewardsCount < 3 && this.copyrightNum > 0
}

/**
 * 判断是否有商标奖励
 * @return 是否有商标奖励
 */
fun Enterprise.getTrademarkBonus(): Boolean {
    var rewardsCount = 0
    if (this.patentNum > 0) rewardsCount++
    if (this.historicalAid > 0) rewardsCount++
    if (this.subsidyAmount > 0.0) rewardsCount++

    return rewardsCount < 3 && this.trademarkNum > 0
}
