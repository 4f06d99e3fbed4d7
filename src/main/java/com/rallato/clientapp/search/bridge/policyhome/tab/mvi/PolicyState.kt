package com.rallato.clientapp.search.bridge.policyhome.tab.mvi

import com.rallato.clientapp.search.bridge.policyhome.bean.NewPolicy
import com.rallato.clientapp.search.bridge.policyhome.bean.SupportFeed

/**
 * States that TabPolicyViewModel emits to its tab: loading, the result total, a page of policies
 * or supported companies, or a failed request.
 */
abstract class PolicyState

class LoadingState : PolicyState()

class TabIndexState(val index: Int) : PolicyState()

class NewPolicyState(val policies: List<NewPolicy>) : PolicyState()

class SupportFeedState(val feeds: List<SupportFeed>) : PolicyState()

class ErrorState(val throwable: Throwable) : PolicyState()
