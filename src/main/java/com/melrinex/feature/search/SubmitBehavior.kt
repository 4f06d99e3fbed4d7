/*
 * A search behavior carrying text; as a plain class, each instance counts as a change.
 */
package com.melrinex.feature.search

class SubmitBehavior(val text: String) : SearchBehavior
