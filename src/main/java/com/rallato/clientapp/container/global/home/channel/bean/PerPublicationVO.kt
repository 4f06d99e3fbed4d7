/*
 * Holds a publication's details, each nullable and starting null; every setter is private, so code
 * outside this class can only read them.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

/*论文信息*/
class PerPublicationVO:IApiBean{
    var issn_number:String?=null
        private set
    /**
     * The only multi-valued field, a nullable list of strings rather than a single string.
     */
    var level:List<String>?=null
        private set
    var meeting_place:String?=null
        private set
    var page_count:String?=null
        private set
    var page_numbers:String?=null
        private set
    var publication_id:String?=null
        private set
    var publication_name_ori:String?=null
        private set
    var publication_type:String?=null
        private set
    var publication_year:String?=null
        private set
    var publisher_organ:String?=null
        private set
    var vol:String?=null
        private set
    var volume:String?=null
        private set
}
