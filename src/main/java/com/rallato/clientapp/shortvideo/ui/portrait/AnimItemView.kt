/*
 * Shows either a static image or a frame animation. restartAnimation stops any running
 * AnimationDrawable, reloads animRes and starts it again. setImage stops the animation before
 * swapping in a plain resource.
 */
package com.rallato.clientapp.shortvideo.ui.portrait

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.rallato.clientapp.video.R

class AnimItemView constructor(
    context: Context,
) : AppCompatImageView(context) {

    @DrawableRes
    var animRes: Int = R.drawable.anim_short_video_collect

    private fun stopAnimation() {
        (drawable as? AnimationDrawable)?.let {
            if (it.isRunning) {
                it.stop()
            }
        }
    }

    fun restartAnimation() {
        stopAnimation()
        setImageResource(animRes)
        (drawable as? AnimationDrawable)?.start()
    }

    fun setImage(@DrawableRes res: Int) {
        stopAnimation()
        setImageResource(res)
    }
}
