/*
 * Sealed set of stateless result markers, one success and one failure class for each of four
 * operations: add, delete quick app, delete recently, sort.
 */
package com.rallato.clientapp.home.twolevel.mvi

sealed interface TwoLevelAction {
    class AddQuickAppSuccess : TwoLevelAction

    class AddQuickAppFailed : TwoLevelAction

    class DeleteQuickAppSuccess : TwoLevelAction

    class DeleteQuickAppFailed : TwoLevelAction

    class DeleteRecentlySuccess : TwoLevelAction

    class DeleteRecentlyFailed : TwoLevelAction

    class SortSuccess : TwoLevelAction

    class SortFailed : TwoLevelAction
}
