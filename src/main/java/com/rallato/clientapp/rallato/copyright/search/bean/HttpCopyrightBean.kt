package com.rallato.clientapp.rallato.copyright.search.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import java.io.Serializable

class HttpCopyrightBean : Serializable, IApiBean {

    var copyrightOwner: String? = null
    var firstPubDate: String? = null
    var fullName: String? = null
    var registerDate: String? = null
    var registerNo: String? = null

    var shortName: String? = null
    var sid: String? = null
    var type: String? = null

    var versionNo: String? = null

    var classifyNo: String? = null
    var copyrightType: String? = null

    //作品 -- P
    //软件 -- S
    constructor(mCopyrightBean: CopyrightInQueryBean) {
        this.copyrightOwner = mCopyrightBean.copyrightOwner
        this.firstPubDate = mCopyrightBean.firstPubDate
        this.fullName = mCopyrightBean.fullName
        this.registerDate = mCopyrightBean.registerDate
        this.registerNo = mCopyrightBean.registerNo
        this.shortName = mCopyrightBean.shortName
        this.sid = mCopyrightBean.sid
        this.type = mCopyrightBean.type
        this.versionNo = mCopyrightBean.versionNo
        this.classifyNo = mCopyrightBean.classifyNo
        this.copyrightType = mCopyrightBean.copyrightType
    }

    //作品
    constructor(mCopyrightWroksBean: CopyrightWorksInQueryBean) {
        this.copyrightOwner = mCopyrightWroksBean.owner
        this.firstPubDate = mCopyrightWroksBean.fpd
        this.fullName = mCopyrightWroksBean.anm
        this.registerDate = mCopyrightWroksBean.rd
        this.registerNo = mCopyrightWroksBean.rn
        this.sid = mCopyrightWroksBean.szid
        this.type = mCopyrightWroksBean.type
        // Hard-coded "P" marks a work record, matching the P/S codes noted above.
        this.copyrightType = "P"
    }

    //软件
    constructor(mCopyrightSoftBean: CopyrightSoftInQueryBean) {
        this.copyrightOwner = mCopyrightSoftBean.swp
        this.firstPubDate = mCopyrightSoftBean.pdf
        this.fullName = mCopyrightSoftBean.swfn
        this.registerDate = mCopyrightSoftBean.rd
        this.registerNo = mCopyrightSoftBean.rn
        this.shortName = mCopyrightSoftBean.swsn
        this.sid = mCopyrightSoftBean.swid
        this.type = "软件著作"
        this.versionNo = mCopyrightSoftBean.swv
        this.classifyNo = mCopyrightSoftBean.ctn
        // Hard-coded "S" marks a software record.
        this.copyrightType = "S"
    }


}
