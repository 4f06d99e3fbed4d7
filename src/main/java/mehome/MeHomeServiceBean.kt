package mehome

import com.rallato.clientapp.me.mvvm.bean.MeHomeTodoMsgBean
import com.rallato.clientapp.me.mvvm.bean.MeHomeToolItemBean

/**
 * 个人首页:服务、待办通知
 */
internal class MeHomeServiceBean constructor(
        var serviceList: MutableList<MeHomeToolItemBean> = mutableListOf(),
        var enterpriseTodoMsgVO: MeHomeTodoMsgBean? = null
) : HomeCard
