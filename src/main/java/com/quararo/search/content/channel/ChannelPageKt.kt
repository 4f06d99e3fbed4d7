/*
 * Renders one search channel, creating a view model and a content composable chosen by the
 * channel's dataType, with ChannelVM as the fallback for any other value. After the view model is
 * obtained, ObserveChannelLifecycle ties it to the shared SearchVM. It resumes or pauses the view
 * model as the selected channel code matches this channel or not, and forwards each non-null
 * search input into search and refresh. A remembered nullable flag holds the last active state so
 * resume and pause fire only on a real change.
 */
package com.quararo.search.content.channel

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.melrinex.feature.search.ActionWithText
import com.melrinex.feature.search.LocalSearchVm
import com.melrinex.feature.search.SearchTriggeredAction
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.content.SearchChannel
import com.melrinex.feature.search.content.channel.content.ChannelPageContent
import com.melrinex.feature.search.content.channel.content.boss.BossContent
import com.melrinex.feature.search.content.channel.content.boss.BossVM
import com.melrinex.feature.search.content.channel.content.enterprise.EnterpriseContent
import com.melrinex.feature.search.content.channel.content.enterprise.EnterpriseVM
import com.quararo.search.content.channel.content.policy.PolicyContent
import com.quararo.search.content.channel.content.policy.PolicyVM
import com.melrinex.feature.search.content.channel.content.report.ReportContent
import com.melrinex.feature.search.content.channel.content.report.ReportVM
import com.melrinex.feature.search.content.channel.content.standard.StandardContent
import com.melrinex.feature.search.content.channel.content.standard.StandardVM
import com.melrinex.feature.search.content.channel.mvvm.ChannelVM
import com.melrinex.vendor.channel.login.observeLoginState
import kotlinx.coroutines.flow.distinctUntilChanged

@Composable
fun ChannelPage(
  channel: SearchChannel,
  vm: SearchVM = LocalSearchVm.current
) {
  // The key makes the framework return the same instance on recomposition; e.g. "ENTERPRISE"
  // yields key "enterprise-ENTERPRISE".
  val viewModel: ChannelVM = when (channel.dataType) {
    "ENTERPRISE" -> {
      viewModel<EnterpriseVM>(
        key = "enterprise-${channel.dataType}",
        factory = viewModelFactory {
          initializer { createEnterpriseViewModel(channel, this) }
        }
      )
    }

    "BOSS" -> {
      viewModel<BossVM>(
        key = "boss-${channel.dataType}",
        factory = viewModelFactory {
          initializer { createBossViewModel(channel, this) }
        }
      )
    }

    "subsidy_document" -> {
      viewModel<PolicyVM>(
        key = "policy-${channel.dataType}",
        factory = viewModelFactory {
          initializer { createPolicyViewModel(channel, this) }
        }
      )
    }

    "REPORTS_NEW" -> {
      viewModel<ReportVM>(
        key = "report-${channel.dataType}",
        factory = viewModelFactory {
          initializer { createReportViewModel(channel, this) }
        }
      )
    }

    "STANDARD" -> {
      viewModel<StandardVM>(
        key = "standard-${channel.dataType}",
        factory = viewModelFactory {
          initializer { createStandardViewModel(channel, this) }
        }
      )
    }

    else -> {
      // Only this fallback adds channel.type to the key, so dataType "X" with type "Y" gives
      // "channel-X-Y", and channels sharing dataType but differing in type get separate view
      // models.
      viewModel<ChannelVM>(
        key = "channel-${channel.dataType}-${channel.type}",
        factory = viewModelFactory {
          initializer { createChannelViewModel(channel, this) }
        }
      )
    }
  }
  // Runs for every branch, including the five specialised view models, before any content is
  // chosen.
  ObserveChannelLifecycle(channel, viewModel, vm)
  // Each cast relies on the first when having built that exact subclass for the same dataType
  // string, so both when blocks must keep their strings in step.
  when (channel.dataType) {
    "ENTERPRISE" -> EnterpriseContent(viewModel as EnterpriseVM)
    "BOSS" -> BossContent(viewModel as BossVM)
    "subsidy_document" -> PolicyContent(viewModel as PolicyVM)
    "REPORTS_NEW" -> ReportContent(viewModel as ReportVM)
    "STANDARD" -> StandardContent(viewModel as StandardVM)
    else -> {
      // Only the fallback branch reacts to login changes and renders the generic
      // ChannelPageContent.
      Box(
        modifier = Modifier
          .fillMaxSize(),
        contentAlignment = Alignment.TopStart
      ) {
        // Reload the channel whenever the login state changes
        observeLoginState(observer = {
          viewModel.onLoginChanged()
          viewModel.refresh()
        })
        ChannelPageContent(viewModel)
      }
    }
  }
}

/**
 * Each create function builds its view model from the channel alone; the extras argument is not
 * read.
 */
private fun createEnterpriseViewModel(channel: SearchChannel, extras: CreationExtras): EnterpriseVM {
  return EnterpriseVM(channel)
}

private fun createChannelViewModel(channel: SearchChannel, extras: CreationExtras): ChannelVM {
  return ChannelVM(channel)
}

private fun createPolicyViewModel(channel: SearchChannel, extras: CreationExtras): PolicyVM {
  return PolicyVM(channel)
}

private fun createBossViewModel(channel: SearchChannel, extras: CreationExtras): BossVM {
  return BossVM(channel)
}

private fun createReportViewModel(channel: SearchChannel, extras: CreationExtras): ReportVM {
  return ReportVM(channel)
}

private fun createStandardViewModel(channel: SearchChannel, extras: CreationExtras): StandardVM {
  return StandardVM(channel)
}

/**
 * Both effects are keyed on Unit, so each collector starts once when this composable enters
 * composition and is cancelled when it leaves.
 */
@Composable
private fun ObserveChannelLifecycle(
  channel: SearchChannel,
  channelVm: ChannelVM,
  searchVM: SearchVM,
) {
  // Starts as null so the first applyActiveChannel call always differs from it and triggers resume
  // or pause.
  val lastIsActive = remember { mutableStateOf<Boolean?>(null) }

  // distinctUntilChanged drops repeated channel codes, so only an actual change of selection
  // reaches applyActiveChannel.
  LaunchedEffect(Unit) {
    snapshotFlow { searchVM.selectedChannel?.channelCode }
      .distinctUntilChanged()
      .collect {
        applyActiveChannel(searchVM, channel, channelVm, lastIsActive)
      }
  }

  LaunchedEffect(Unit) {
    // The active state is rechecked before the null test, so every emission updates it, even a
    // null one.
    searchVM.inputState.collect { searchText ->
      applyActiveChannel(searchVM, channel, channelVm, lastIsActive)
      if (searchText != null) {
        // When not on the default tab and the search action carries text, it becomes a
        // SearchTriggeredAction built from this view model's keyword; otherwise the search action
        // is copied as is.
        channelVm.action = if ((!searchVM.isDefaultTab && searchVM.action.value is ActionWithText) ) {
          SearchTriggeredAction(channelVm.keyword)
        } else {
          searchVM.action.value
        }
        channelVm.search(searchText.text)
        channelVm.refresh()
      }
    }
  }
}

/**
 * Example: with the stored flag null and matching codes, the flag becomes true and resume runs; a
 * later match returns early, and a different code then stores false and calls pause.
 */
private fun applyActiveChannel(
  searchVm: SearchVM,
  channel: SearchChannel,
  vm: ChannelVM,
  state: MutableState<Boolean?>,
) {
  // If no channel is selected, the left side is null, so this is true only when
  // channel.channelCode is also null.
  val shouldBeActive = searchVm.selectedChannel?.channelCode == channel.channelCode
  if (readActiveState(state) == shouldBeActive) return

  writeActiveState(state, shouldBeActive)
  if (shouldBeActive) vm.resume() else vm.pause()
}

/**
 * This accessor and writeActiveState are the only code paths that read or write the flag.
 */
private fun readActiveState(state: MutableState<Boolean?>): Boolean? {
  return state.value
}

private fun writeActiveState(state: MutableState<Boolean?>, value: Boolean?) {
  state.value = value
}
