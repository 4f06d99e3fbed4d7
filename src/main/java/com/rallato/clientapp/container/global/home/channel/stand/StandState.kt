/*
 * Models the stand filter request as loading, loaded with a filter bean, or failed.
 */
package com.rallato.clientapp.container.global.home.channel.stand

sealed class StandState {

    class Loaded(val bean: StandFilterBean): StandState()
    class Failed(): StandState()
    class Loading(): StandState()
}
