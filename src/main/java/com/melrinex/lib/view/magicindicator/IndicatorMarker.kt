/*
 * Declares an empty marker interface that has no members to implement.
 */
package com.melrinex.lib.view.magicindicator

interface IndicatorMarker
