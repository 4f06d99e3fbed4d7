// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. The
// player interface: states, modes and listener types.
package com.aliyun.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.TrackInfo;

/**
 * Declares the player contract the app codes against: integer player states from unknow (-1)
 * through error (7), scale and seek modes, the listener callback types, and the surface,
 * lifecycle, seek, track and listener-setting methods; as an interface it carries no behaviour of
 * its own.
 */
public interface IPlayer {
    int unknow = -1;
    int idle = 0;
    int initalized = 1;
    int prepared = 2;
    int started = 3;
    int paused = 4;
    int stopped = 5;
    int completion = 6;
    int error = 7;

    enum ScaleMode { SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_TO_FILL }

    enum SeekMode { Accurate, Inaccurate }

    interface OnPreparedListener { void onPrepared(); }

    interface OnErrorListener { void onError(ErrorInfo errorInfo); }

    interface OnLoadingStatusListener {
        void onLoadingBegin();

        void onLoadingProgress(int percent, float netSpeed);

        void onLoadingEnd();
    }

    interface OnStateChangedListener { void onStateChanged(int newState); }

    interface OnCompletionListener { void onCompletion(); }

    interface OnInfoListener { void onInfo(InfoBean infoBean); }

    interface OnRenderingStartListener { void onRenderingStart(); }

    interface OnTrackChangedListener {
        void onChangedSuccess(TrackInfo trackInfo);

        void onChangedFail(TrackInfo trackInfo, ErrorInfo errorInfo);
    }

    interface OnSeekCompleteListener { void onSeekComplete(); }

    void setDisplay(SurfaceHolder holder);

    void setSurface(Surface surface);

    void redraw();

    void surfaceChanged();

    com.aliyun.player.nativeclass.MediaInfo getMediaInfo();

    void clearScreen();

    void prepare();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long position);

    void seekTo(long position, SeekMode mode);

    long getDuration();

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    void setLoop(boolean loop);

    boolean isLoop();

    void setMute(boolean mute);

    boolean isMute();

    void setScaleMode(ScaleMode mode);

    ScaleMode getScaleMode();

    void selectTrack(int index);

    TrackInfo currentTrack(TrackInfo.Type type);

    void setOnPreparedListener(OnPreparedListener l);

    void setOnErrorListener(OnErrorListener l);

    void setOnLoadingStatusListener(OnLoadingStatusListener l);

    void setOnStateChangedListener(OnStateChangedListener l);

    void setOnCompletionListener(OnCompletionListener l);

    void setOnInfoListener(OnInfoListener l);

    void setOnRenderingStartListener(OnRenderingStartListener l);

    void setOnTrackChangedListener(OnTrackChangedListener l);

    void setOnSeekCompleteListener(OnSeekCompleteListener l);
}
