/*
 * Builds a CrossfadeDrawable that fades from the target's placeholder to the result image, and
 * hands it to the target. CrossfadeFactory decides which transition each result gets. It returns a
 * CrossfadeTransition only for a SuccessResult that did not come from the memory cache. Every
 * other result goes to Transition.Factory.DEFAULT. Both the transition and its factory reject a
 * non-positive duration when they are constructed.
 */
package app.image.transition

import coil3.asDrawable
import coil3.asImage
import coil3.decode.DataSource
import coil3.request.ErrorResult
import coil3.request.ImageResult
import coil3.request.SuccessResult
import coil3.transition.CrossfadeDrawable

/**
 * A [Transition] that crossfades from the target's placeholder drawable to the result's image.
 */
class CrossfadeTransition(
    private val target: TransitionTarget,
    private val request: ImageResult,
    val durationMillis: Int,
    val preferExactIntrinsicSize: Boolean,
) : Transition {

    /**
     * This check is repeated here because a CrossfadeTransition can also be built directly,
     * without the factory; durationMillis = 0 throws IllegalArgumentException.
     */
    init {
        require(durationMillis > 0) { "durationMillis must be > 0." }
    }

    override fun transition() {
        // end is null when the result has no image; the resources of target.view turn the coil
        // Image into a Drawable.
        val crossfadeDrawable = CrossfadeDrawable(
            start = target.placeholder,
            end = request.image?.asDrawable(target.view.resources),
            scale = request.request.scale,
            durationMillis = durationMillis,
            fadeStart = when {
                // A success fades only when its placeholder was not cached; any other result
                // always fades.
                request is SuccessResult -> !request.isPlaceholderCached
                else -> true
            },
            preferExactIntrinsicSize = preferExactIntrinsicSize,
        )

        when (request) {
            is SuccessResult -> target.onError(crossfadeDrawable.asImage())
            is ErrorResult -> target.onStart(crossfadeDrawable.asImage())
        }
    }

    class CrossfadeFactory(
        private val durationMillis: Int = 200,
        private val preferExactIntrinsicSize: Boolean = false,
    ) : Transition.Factory {

        init {
            require(durationMillis > 0) { "durationMillis must be > 0." }
        }

        override fun create(target: TransitionTarget, request: ImageResult): Transition {
            // Error results never crossfade: DEFAULT applies them immediately.
            if (request !is SuccessResult) return Transition.Factory.DEFAULT.create(target, request)
            // Skip the transition if the request completed from the memory cache.
            if (request.dataSource == DataSource.MEMORY_CACHE) {
                return Transition.Factory.DEFAULT.create(target, request)
            }
            return CrossfadeTransition(
                target = target,
                request = request,
                durationMillis = durationMillis,
                preferExactIntrinsicSize = preferExactIntrinsicSize,
            )
        }
    }
}
