/*
 * Ramps linearly from 0 to 1 by input 0.42857, holds at 1 until 0.71428, then falls linearly back
 * toward 0 at input 1.
 */
package app.anim

import android.animation.TimeInterpolator

class ThreePhaseInterpolator : TimeInterpolator {
    override fun getInterpolation(input: Float): Float {
        val x = input.toDouble()
        return when {
            x < 0.42857 -> 2.33333F * input
            x in 0.42857..0.71428 -> 1F
            else -> 3.49999F * (1 - input)
        }
    }
}
