/*
 * A singleton CompleteInfoState marking the idle state, with no data.
 */
package com.rallato.login.completeinfo

object IdleState : CompleteInfoState
