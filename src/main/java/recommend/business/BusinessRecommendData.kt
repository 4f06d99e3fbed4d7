package recommend.business

import com.rallato.clientapp.home.recommend.business.BusinessEnterprise

/**
 * 商机推荐的数据结构
 */
class BusinessRecommendData(
    val moreLink: String,
    val data: List<BusinessEnterprise>,
)
