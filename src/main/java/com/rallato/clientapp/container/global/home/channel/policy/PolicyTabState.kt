package com.rallato.clientapp.container.global.home.channel.policy

/**
 * 搜索筛选的状态
 */
sealed class PolicyTabState {

    /** 拉取类型异常 */
    class Error : PolicyTabState()

    /** 拉取类型加载 */
    class Loading : PolicyTabState()

    /** 拉取类型成功 */
    class Success(val tabAndSort: PolicyTabAndSort) : PolicyTabState()
}
