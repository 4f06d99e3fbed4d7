/*
 * A CompleteInfoState value that reports through bindSuccess whether binding succeeded.
 */
package com.rallato.login.completeinfo

class BindResult(val bindSuccess: Boolean) : CompleteInfoState
