/*
 * Holds one id from the millisecond clock, fixed once the object initialises.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

object SessionId {
    val sessionId = System.currentTimeMillis().toString()
}
