/*
 * Shows a seek bar with current-time and total-time labels that follows the Aliyun player inside a
 * bound PreviewVideoPlayerView. The layout is inflated during construction, but nothing reacts to
 * the player until bindPlayerView is called. The prepared listener sets the bar's maximum to the
 * duration in milliseconds. Position info and completion events then move the bar and the label,
 * and user drags are turned back into seek positions. A display-toggle listener shows or hides the
 * labels and changes the margins.
 */
package com.rallato.clientapp.widget.videoplayer.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.InfoCode
import com.rallato.aliyunmedaillib.R
import player.PlayerAttachable
import java.util.Formatter
import java.util.Locale
import control.DisplayToggleListener

class VpsPlayerSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), PlayerAttachable {

    override lateinit var playerView: PreviewVideoPlayerView
    private var seekBar: SeekBar? = null
    private var currentTimeView: TextView? = null
    private var totalTimeView: TextView? = null

    init {
        initView(context)
    }

    /**
     * Returns "00:00" for zero, negative or 24-hour-plus values, and otherwise drops the
     * sub-second part; for example 3,725,000 ms gives 3725 s, which is 1:02:05, and 65,000 ms
     * gives 01:05 because hours are omitted when zero.
     */
    private fun formatTime(milliseconds: Long): String {
        if (milliseconds <= 0 || milliseconds >= 24 * 60 * 60 * 1000) {
            return "00:00"
        }
        val totalSeconds = milliseconds / 1000
        val seconds = totalSeconds % 60
        val minutes = totalSeconds / 60 % 60
        val hours = totalSeconds / 3600

        val formatBuilder = StringBuilder()
        val formatter = Formatter(
            formatBuilder,
            Locale.getDefault()
        )
        return if (hours > 0) {
            formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
        } else {
            formatter.format("%02d:%02d", minutes, seconds).toString()
        }
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.video_seekbar_layout, this)
        seekBar = findViewById(R.id.progress)
        currentTimeView = findViewById(R.id.current)
        totalTimeView = findViewById(R.id.total)
    }

    override fun bindPlayerView(playerView: PreviewVideoPlayerView) {
        super.bindPlayerView(
            playerView
        )

        // Only user drags cause a seek; the progress set by the info and completion listeners
        // arrives with fromUser false, so it does not feed back into seekTo.
        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    this@VpsPlayerSeekBar.seekBar?.let {
                        val max = it.max
                        // Because max is the duration in milliseconds, the ratio maps back to a
                        // time; for example, max 120000 and progress 30000 give 0.25, and seekTo
                        // receives 30000 ms in inaccurate (faster) mode.
                        val percent = progress * 1.0 / max
                        playerView.aliyunPlayer.seekTo(
                            (playerView.aliyunPlayer.duration * percent).toLong(),
                            IPlayer.SeekMode.Inaccurate
                        )
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })

        // Margins are raw pixel values, not dp, and change only if the current layout params
        // support margins; requestLayout makes the new margins and the GONE or VISIBLE labels take
        // effect.
        playerView.addDisplayToggleListener(object : DisplayToggleListener {
            override fun onDisplayToggle(show: Boolean) {
                if (show) {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                        setMargins(20, 20, 20, 20)
                    }
                } else {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                        setMargins(0, 0, 0, 0)
                    }
                }
                val visible = if (show) View.VISIBLE else View.GONE
                totalTimeView?.visibility = visible
                currentTimeView?.visibility = visible
                requestLayout()
            }
        })

        // The duration in milliseconds is narrowed to Int for the bar's maximum, so the bar and
        // the info positions share the same unit.
        playerView.addOnPreparedListener {
            val totalTime = playerView.aliyunPlayer.duration
            seekBar?.max = totalTime.toInt()
            totalTimeView?.text = formatTime(totalTime)
        }

        playerView.addOnInfoListener { infoBean ->
            if (infoBean.code == InfoCode.CurrentPosition) {
                // extraValue is the play position in milliseconds, the same unit as the bar
                // maximum set when the player is prepared.
                seekBar?.progress = infoBean.extraValue.toInt()
                currentTimeView?.text = formatTime(infoBean.extraValue)
            }
        }

        // On completion the label shows "00:00" (formatTime treats 0 that way), and the bar
        // returns to the start.
        playerView.addOnCompletionListener {
            currentTimeView?.text = formatTime(0)
            seekBar?.progress = 0
        }
    }
}
