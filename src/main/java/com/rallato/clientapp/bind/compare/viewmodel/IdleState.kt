/*
 * The ViewState held before any config has loaded.
 */
package com.rallato.clientapp.bind.compare.viewmodel

object IdleState : ViewState
