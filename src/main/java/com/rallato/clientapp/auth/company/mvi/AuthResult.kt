/*
 * Three auth outcomes: idle, cancelled, or success carrying a result string.
 */
package com.rallato.clientapp.auth.company.mvi

sealed interface AuthResult {
  object AuthIdle : AuthResult
  data class AuthSuccess(val result: String) : AuthResult
  object AuthCancelled : AuthResult
}
