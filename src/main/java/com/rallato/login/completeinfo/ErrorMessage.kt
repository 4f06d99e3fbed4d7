/*
 * A CompleteInfoState that carries an error message in msg.
 */
package com.rallato.login.completeinfo

class ErrorMessage(val msg: String) : CompleteInfoState
