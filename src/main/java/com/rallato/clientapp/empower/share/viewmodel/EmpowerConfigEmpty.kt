/*
 * Marks the config state before both backend configs have arrived.
 */
package com.rallato.clientapp.empower.share.viewmodel

object EmpowerConfigEmpty : EmpowerConfigState
