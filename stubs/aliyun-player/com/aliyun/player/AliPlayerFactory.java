// Stand-in for the Aliyun player SDK (com.aliyun.player, AliyunPlayer), which is not served on Maven
// Central and plays through its native core, which cannot load on the JVM under Robolectric. Gives a
// player that draws nothing: prepare() with a data source set moves it to prepared (onPrepared) and,
// with autoplay, to started (onRenderingStart); without a source it moves to the error state and
// reports onError with ErrorCode.ERROR_PLAYER_NOT_AVAILABLE. Callbacks run on the main thread;
// start/pause/stop only change the state.
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

public final class AliPlayerFactory {
    private AliPlayerFactory() {
    }

    public static AliPlayer createAliPlayer(Context context) {
        return new UnavailablePlayer();
    }

    private static final class UnavailablePlayer implements AliPlayer {
        private final Handler main = new Handler(Looper.getMainLooper());
        private int state = IPlayer.idle;
        private boolean autoPlay;
        private boolean loop;
        private boolean mute;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
        private OnErrorListener onError;
        private OnStateChangedListener onState;
        private OnPreparedListener onPrepared;
        private OnRenderingStartListener onRendering;
        private boolean hasSource;

        private void setState(int s) {
            state = s;
            final OnStateChangedListener l = onState;
            if (l != null) main.post(() -> l.onStateChanged(s));
        }

        @Override public void setDataSource(UrlSource source) { hasSource = source != null; setState(IPlayer.initalized); }
        @Override public void setDataSource(VidSts source) { hasSource = source != null; setState(IPlayer.initalized); }
        @Override public void setDisplay(SurfaceHolder holder) { }
        @Override public void setSurface(Surface surface) { }
        @Override public void redraw() { }
        @Override public void surfaceChanged() { }
        /**
         * This stub always returns null, unlike the SDK, which gives the prepared source's media
         * info with its tracks.
         */
        @Override public com.aliyun.player.nativeclass.MediaInfo getMediaInfo() { return null; }
        @Override public void clearScreen() { }

        @Override
        public void prepare() {
            if (hasSource) {
                setState(IPlayer.prepared);
                final OnPreparedListener p = onPrepared;
                if (p != null) main.post(p::onPrepared);
                if (autoPlay) {
                    setState(IPlayer.started);
                    final OnRenderingStartListener r = onRendering;
                    if (r != null) main.post(r::onRenderingStart);
                }
                return;
            }
            setState(IPlayer.error);
            final OnErrorListener l = onError;
            if (l != null) {
                final ErrorInfo info = new ErrorInfo(ErrorCode.ERROR_PLAYER_NOT_AVAILABLE,
                        "video playback is not available in this build");
                main.post(() -> l.onError(info));
            }
        }

        @Override public void start() { if (state == IPlayer.prepared || state == IPlayer.paused) setState(IPlayer.started); }
        @Override public void pause() { if (state == IPlayer.started) setState(IPlayer.paused); }
        @Override public void stop() { if (state != IPlayer.idle) setState(IPlayer.stopped); }
        @Override public void reset() { hasSource = false; setState(IPlayer.idle); }
        @Override public void release() { state = IPlayer.idle; hasSource = false; onError = null; onState = null; onPrepared = null; onRendering = null; }
        /**
         * Seeking does nothing here, and no seek-complete callback follows. The SDK moves playback
         * to the given position.
         */
        @Override public void seekTo(long position) { }
        @Override public void seekTo(long position, SeekMode mode) { }
        /**
         * This stub always returns 0; the SDK reports the duration of the prepared media.
         */
        @Override public long getDuration() { return 0; }
        @Override public void setAutoPlay(boolean v) { autoPlay = v; }
        @Override public boolean isAutoPlay() { return autoPlay; }
        @Override public void setLoop(boolean v) { loop = v; }
        @Override public boolean isLoop() { return loop; }
        @Override public void setMute(boolean v) { mute = v; }
        @Override public boolean isMute() { return mute; }
        @Override public void setScaleMode(ScaleMode m) { if (m != null) scaleMode = m; }
        @Override public ScaleMode getScaleMode() { return scaleMode; }
        @Override public void selectTrack(int index) { }
        @Override public TrackInfo currentTrack(TrackInfo.Type type) { return null; }
        @Override public void setOnPreparedListener(OnPreparedListener l) { onPrepared = l; }
        @Override public void setOnErrorListener(OnErrorListener l) { onError = l; }
        /**
         * This stub drops the loading, completion, info, track-change and seek-complete listeners,
         * so none of them is ever called, as the SDK would call them.
         */
        @Override public void setOnLoadingStatusListener(OnLoadingStatusListener l) { }
        @Override public void setOnStateChangedListener(OnStateChangedListener l) { onState = l; }
        @Override public void setOnCompletionListener(OnCompletionListener l) { }
        @Override public void setOnInfoListener(OnInfoListener l) { }
        @Override public void setOnRenderingStartListener(OnRenderingStartListener l) { onRendering = l; }
        @Override public void setOnTrackChangedListener(OnTrackChangedListener l) { }
        @Override public void setOnSeekCompleteListener(OnSeekCompleteListener l) { }
    }
}
