/*
 * Applies the result image to the target with no animation. ImmediateFactory is Transition's
 * DEFAULT, so CrossfadeFactory also falls back to it.
 */
package app.image.transition

import coil3.request.ErrorResult
import coil3.request.ImageResult
import coil3.request.SuccessResult

/** A [Transition] that immediately sets the final image with no transition. */
class ImmediateTransition(
    private val target: TransitionTarget,
    private val request: ImageResult,
) : Transition {

    override fun transition() {
        when (request) {
            is SuccessResult -> target.onError(request.image)
            is ErrorResult -> target.onStart(request.image)
        }
    }

    /**
     * Holds no state; each create call returns a new ImmediateTransition for that target and
     * result.
     */
    class ImmediateFactory : Transition.Factory {
        override fun create(target: TransitionTarget, request: ImageResult): Transition {
            return ImmediateTransition(target, request)
        }
    }
}
