/*
 * Shows a local media item as a preview. Videos loop through a MediaPlayer on a SurfaceView, and
 * any other item is decoded to a bitmap and drawn onto the same surface. The item arrives as a
 * Parcelable under "datas" through start, and onCreate reads it back and hands it to playMedia.
 * Each exit path (close, redo, ok, back) posts a CloseType on the "close_activity" event bus,
 * releases the player and then finishes. The mediaPlayer field is shared by playMedia and
 * releaseMediaPlayer.
 */
package com.rallato.recoder.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.ImageView
import app.util3.ThreadUtils
import app.util3.ToastHelper
import app.video5.CloseType
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.recoder.R
import com.rallato.recoder.bean.LocalMediaInfo
import java.io.FileInputStream
import java.io.IOException
import app.media.picker.MediaType

class AlivcRecordEditorActivity : BaseActivity() {
    companion object {
        /**
         * 开启数据编辑页面
         *
         * @param context Activity
         * @param view View
         * @param mediaInfo MediaInfo
         */
        fun start(context: Activity, view: View, mediaInfo: LocalMediaInfo) {
            // The item travels under the "datas" key, which is the key onCreate reads back; if the
            // two keys differ, onCreate finds no item and shows the empty-data toast.
            val intent = Intent()
            intent.setClass(context, AlivcRecordEditorActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable("datas", mediaInfo)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    /**
     * Created by playMedia only for video items and set back to null by releaseMediaPlayer, so
     * null means no player is held.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Draws the bitmap unscaled at the surface's top-left corner. If lockCanvas returns null,
     * nothing is drawn or unlocked; otherwise the finally block posts the canvas even when
     * drawBitmap throws, so the surface is not left locked.
     */
    private fun drawBitmapToHolder(bitmap: Bitmap, holder: SurfaceHolder) {
        var canvas: Canvas? = null
        try {
            canvas = holder.lockCanvas()
            canvas?.drawBitmap(bitmap, 0f, 0f, null)
        } finally {
            canvas?.let { holder.unlockCanvasAndPost(it) }
        }
    }

    /**
     * Hides the switch and flash icons and wires the three buttons; the buttons differ only in the
     * CloseType they post before releasing the player and finishing.
     */
    private fun init() {
        findViewById<ImageView>(R.id.iv_switch)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_flash)?.visibility = View.GONE
        val mCloseBtn = findViewById<ImageView>(R.id.iv_close)
        mCloseBtn?.setOnClickListener {
            closeOnly()
        }
        val editBtn = findViewById<ImageView>(R.id.tv_re_opation)
        editBtn?.setOnClickListener {
            cleanDataAndClose()
        }
        val okBtn = findViewById<ImageView>(R.id.tv_ok)
        okBtn?.setOnClickListener {
            // The ok button is the only path that posts CLOSE_WITH_SET_RESULT.
            postCloseEvent(CloseType.CLOSE_WITH_SET_RESULT)
            releaseMediaPlayer()
            finish()
        }
    }

    private fun closeOnly() {
        postCloseEvent(CloseType.ONLY_CLOSE)
        releaseMediaPlayer()
        finish()
    }

    /**
     * Only an item whose type equals MediaType.VIDEO.value is played as video; a null item or any
     * other type goes to the image branch, which does nothing for a null or empty path. Both
     * branches run their setup through ThreadUtils.execute.
     */
    private fun playMedia(mediaInfo: LocalMediaInfo?) {
        if (mediaInfo != null && MediaType.VIDEO.value == mediaInfo.type) {
            ThreadUtils.execute(object : Runnable {
                override fun run() {
                    // An existing player is reset so that it can accept a new data source.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer()
                    } else {
                        mediaPlayer?.reset()
                    }
                    val surfaceView = findViewById<SurfaceView>(R.id.sv_recoder_player)
                    surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
                        // Setup waits for surfaceCreated because the player is given the holder's
                        // Surface before prepare is called.
                        override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                            try {
                                mediaPlayer?.setDataSource(mediaInfo.filePath)
                                mediaPlayer?.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                                // Looping keeps the preview repeating until the screen is left.
                                mediaPlayer?.isLooping = true
                                mediaPlayer?.setSurface(surfaceHolder.surface)
                                mediaPlayer?.prepare()
                            } catch (e: IOException) {
                                e.printStackTrace()
                                // On an IOException the player is released and the field cleared
                                // before the user is told the video cannot play.
                                releaseMediaPlayer()
                                ToastHelper.show(this@AlivcRecordEditorActivity, "视频无法播放")
                            }
                        }

                        override fun surfaceChanged(
                            surfaceHolder: SurfaceHolder,
                            format: Int,
                            width: Int,
                            height: Int
                        ) {

                        }

                        override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                        }
                    })

                    // Starts playback once preparation finishes; no other code in this class
                    // starts the player.
                    mediaPlayer?.setOnPreparedListener {
                        mediaPlayer?.start()
                    }

                }
            })
        } else {
            ThreadUtils.execute(object : Runnable {
                override fun run() {
                    var fis: FileInputStream? = null
                    try {
                        val path = mediaInfo?.filePath
                        // A null or empty path skips decoding entirely, which leaves the surface
                        // blank and shows no message.
                        if (path != null && path.isNotEmpty()) {
                            fis = FileInputStream(path)
                            // decodeStream returns null for unreadable data; the draw call then
                            // throws, and the catch below logs it and notifies the user.
                            val bitmap = BitmapFactory.decodeStream(fis)
                            // If the surface is already valid, the bitmap is drawn at once.
                            // Otherwise drawing is deferred to surfaceCreated, so lockCanvas is
                            // only called on a surface that exists.
                            val isValid = findViewById<SurfaceView>(R.id.sv_recoder_player)?.holder?.surface?.isValid ?: false
                            if (isValid) {
                                findViewById<SurfaceView>(R.id.sv_recoder_player)?.holder?.let { holder ->
                                    drawBitmapToHolder(bitmap, holder)
                                }
                            } else {
                                findViewById<SurfaceView>(R.id.sv_recoder_player)?.holder?.addCallback(object : SurfaceHolder.Callback {
                                    override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                                        drawBitmapToHolder(bitmap, surfaceHolder)
                                    }

                                    override fun surfaceChanged(
                                        surfaceHolder: SurfaceHolder,
                                        format: Int,
                                        width: Int,
                                        height: Int
                                    ) {
                                    }

                                    override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {
                                    }
                                })
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // The toast goes through runOnUiThread so that it is shown on the main
                        // thread, whatever thread ThreadUtils runs this block on.
                        runOnUiThread {
                            ToastHelper.show(this@AlivcRecordEditorActivity, "图片无法显示")
                        }
                    } finally {
                        // Closing is best effort: a failure to close is caught and ignored, so it
                        // cannot replace the error already handled above.
                        try {
                            fis?.close()
                        } catch (e: IOException) {
                        }
                    }
                }
            })
        }
    }

    /**
     * Shared by the redo button and the back key, so both paths leave with ONLY_CLEAN_DATA.
     */
    private fun cleanDataAndClose() {
        postCloseEvent(CloseType.ONLY_CLEAN_DATA)
        releaseMediaPlayer()
        finish()
    }

    /**
     * Every exit path posts on the "close_activity" key, and observers of that key receive the
     * CloseType.
     */
    private fun postCloseEvent(closeType: CloseType) {
        val observable = LiveEventBus.get<CloseType>("close_activity")
        observable.post(closeType)
    }


    /**
     * The player is stopped if playing and always released; in any case the field is cleared so a
     * later playMedia creates a new one.
     */
    private fun releaseMediaPlayer() {
        mediaPlayer.let {
            if (it != null) {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
            }
            mediaPlayer = null
        }
    }

    /**
     * Back is treated like redo rather than like close, so it posts ONLY_CLEAN_DATA instead of
     * ONLY_CLOSE.
     */
    override fun onBackPressed() {
        cleanDataAndClose()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.alivc_recorder_activity_record_result_pre)
        // init runs before the extras are read, so the buttons still work when no media item
        // arrives.
        init()
        val intent = intent
        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                val mediaInfo: LocalMediaInfo? = extras.getParcelable("datas")
                if (mediaInfo != null) {
                    playMedia(mediaInfo)
                    // The early return means the empty-data toast appears only when the intent,
                    // its extras or the item is missing.
                    return
                }
            }
        }
        ToastHelper.show(this, "本地媒体数据为空")
    }
}
