/*
 * A singleton CompleteInfoState marking the empty state, with no data.
 */
package com.rallato.login.completeinfo

object EmptyState : CompleteInfoState
