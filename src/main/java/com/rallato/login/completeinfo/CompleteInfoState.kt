/*
 * Sealed marker interface with no members; implementers must share this module and package.
 */
package com.rallato.login.completeinfo

sealed interface CompleteInfoState
