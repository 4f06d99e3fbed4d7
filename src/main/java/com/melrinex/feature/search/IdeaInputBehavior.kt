/*
 * A singleton search behavior whose toString returns its own object name.
 */
package com.melrinex.feature.search

data object IdeaInputBehavior : SearchBehavior {
    override fun toString(): String {
        return "IdeaInputBehavior"
    }
}
