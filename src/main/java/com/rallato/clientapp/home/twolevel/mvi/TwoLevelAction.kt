package com.rallato.clientapp.home.twolevel.mvi

/**
 * Actions for the two-level screen; the variants carry no data and are told apart only by type.
 */
sealed interface TwoLevelAction {
    class ActionVariantA : TwoLevelAction

    class ActionVariantB : TwoLevelAction

    class ActionVariantC : TwoLevelAction

    class ActionVariantD : TwoLevelAction

    class ActionVariantE : TwoLevelAction

    class ActionVariantF : TwoLevelAction

    class ActionVariantG : TwoLevelAction

    class ActionVariantH : TwoLevelAction
}
