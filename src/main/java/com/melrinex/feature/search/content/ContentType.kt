/*
 * Enumerates search content categories, each pairing a Chinese display label with a numeric code
 * string derived from the entry's position in the declaration.
 */
package com.melrinex.feature.search.content

/**
 *
 * 按分类枚举
 *
 */
enum class ContentType(val value: String) {
    /**
     * Declaration order fixes every code: TYPE_COMPANY gives "1" and TYPE_BOSS gives "23", so
     * inserting or reordering entries shifts the codes of all later entries.
     */
    TYPE_COMPANY("企业"),
    TYPE_PROJECT_SUBSIDY("政策"),
    TYPE_PATENT("专利"),
    TYPE_PROJECT_PUBLICK("公示项目"),
    TYPE_TRADMARK("商标"),
    TYPE_PRODUCT("商品"),
    TYPE_EXERT("专家"),
    TYPE_CONTENT_IMG_TXT("资讯"),
    TYPE_VIDEO("视频"),
    TYPE_SPECIAL_SUB("专题"),
    TYPE_PEER("同行"),
    TYPE_DECLARE("申报通知"),
    TYPE_PUBLISH("立项公示"),
    TYPE_CHAT_BOX("图文-机器库"),
    TYPE_COPY_RIGHT("版权"),
    TYPE_RESEMBLE_COMPANY("相似企业"),
    TYPE_RELEVANT_REPORT("相关报告"),
    TYPE_TECH_RESULT("技术成果"),
    TYPE_REPORT("报告"),
    TYPE_EIGHT_PLUS_TWO("20+8"),
    TYPE_BID("招投标"),
    TYPE_TREATIS("文献"),
    TYPE_BOSS("老板");

    // 分类编号为枚举序号加一
    val businessType: String
        get() = (ordinal + 1).toString()

    /**
     * Returns the numeric code string, the same as businessType, not a label.
     */
    val businessTypeTxt: String
        get() = businessType

    /**
     * Returns the constructor's Chinese label.
     */
    val resultTypeTxt: String
        get() = value


}
