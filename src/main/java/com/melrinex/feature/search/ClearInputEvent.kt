/*
 * A stateless text event that SearchVM.emitEvent can push onto its events flow.
 */
package com.melrinex.feature.search

class ClearInputEvent : SearchTextContract
