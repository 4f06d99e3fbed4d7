package mehome

import com.rallato.clientapp.me.mvvm.bean.MeHomeTodoMsgBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean

/**
 * 个人首页:服务、待办通知
 */
class MeHomeServiceBean constructor(
        var serviceList: List<MeHomeToolItemBean> = mutableListOf(),
        var todoMsg: MeHomeTodoMsgBean? = null
) : HomeCard
