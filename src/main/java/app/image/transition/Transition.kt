/*
 * Defines the transition run once per image result and the factory that picks it; DEFAULT is one
 * shared ImmediateFactory.
 */
package app.image.transition

import coil3.request.ImageResult

/** Applies an [ImageResult] to a [TransitionTarget]. */
fun interface Transition {

    fun transition()

    fun interface Factory {

        fun create(target: TransitionTarget, request: ImageResult): Transition

        companion object {
            @JvmField
            val DEFAULT: Factory = ImmediateTransition.ImmediateFactory()
        }
    }
}
