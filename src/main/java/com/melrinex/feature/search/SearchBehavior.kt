/*
 * The sealed root of the behaviors that SearchVM.setBehavior stores and exposes through behavior.
 */
package com.melrinex.feature.search

sealed interface SearchBehavior
