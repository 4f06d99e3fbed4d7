/*
 * Sealed config state, implemented by the empty marker and the loaded pair.
 */
package com.rallato.clientapp.empower.share.viewmodel

sealed interface EmpowerConfigState
