package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

/**
 * Copies every field from the search bean at construction; later changes to either object do not
 * reach the other.
 */
class GlobalHttpCopyrightBean(mCopyrightBean: GlobalSearchCopyrightBean) : Serializable, IApiBean {
    /**
     * 著作权人
     */
    var copyrightOwner: String? = null

    /**
     * 首次发表时间
     */
    var firstPubDate: String? = null

    /**
     * 全称
     */
    var fullName: String? = null

    /**
     * 登记时间
     */
    var registerDate: String? = null

    /**
     * 登记号
     */
    var registerNo: String? = null

    /**
     * 简称
     */
    var shortName: String? = null

    /**
     * 软著ID
     */
    var sid: String? = null

    /**
     * 软著类型
     */
    var type: String? = null

    /**
     * 版本号
     */
    var versionNo: String? = null

    /**
     * 分类号
     */
    var classifyNo: String? = null

    /**
     * 软著类型
     */
    var copyrightType: String? = null

    init {
        // Strings are copied by reference. A null source field stays null here, because every
        // property is nullable.
        mCopyrightBean.also {
            copyrightOwner = it.getCopyrightOwner()
            firstPubDate = it.getFirstPubDate()
            fullName = it.getFullName()
            registerDate = it.getRegisterDate()
            registerNo = it.getRegisterNo()
            shortName = it.getShortName()
            sid = it.getSid()
            type = it.getType()
            versionNo = it.getVersionNo()
            classifyNo = it.getClassifyNo()
            copyrightType = it.getCopyrightType()
        }

    }
}
