/*
 * A singleton CompleteInfoState marking loading, with no data.
 */
package com.rallato.login.completeinfo

object LoadingState : CompleteInfoState
