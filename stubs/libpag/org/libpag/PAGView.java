// Stand-in for libpag (com.tencent.tav:libpag), which is served but renders through its native
// library, which cannot load on the JVM under Robolectric. PAGView draws nothing: play() reports start, then
// each remaining repeat, then end, to the listeners at once; stop() reports cancel.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);

        void onAnimationEnd(PAGView view);

        void onAnimationCancel(PAGView view);

        void onAnimationRepeat(PAGView view);

        void onAnimationUpdate(PAGView view);
    }

    private final List<PAGViewListener> listeners = new ArrayList<>();
    private PAGFile composition;
    private int repeatCount = 1;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setComposition(PAGFile file) { composition = file; }
    public PAGFile getComposition() { return composition; }
    public void setRepeatCount(int count) { repeatCount = count; }
    public int repeatCount() { return repeatCount; }
    public boolean isPlaying() { return playing; }

    public void addListener(PAGViewListener l) { if (l != null && !listeners.contains(l)) listeners.add(l); }
    public void removeListener(PAGViewListener l) { listeners.remove(l); }

    public void play() {
        if (playing) return;
        playing = true;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationStart(this);
        // Zero or a negative count here gives no repeats, so play() ends at once; in libpag, a
        // repeat count of zero or less plays the animation forever.
        int repeats = repeatCount <= 0 ? 0 : repeatCount - 1;
        for (int i = 0; i < repeats && playing; i++) {
            for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationRepeat(this);
        }
        if (playing) {
            playing = false;
            for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationEnd(this);
        }
    }

    public void stop() {
        if (!playing) return;
        playing = false;
        for (PAGViewListener l : new ArrayList<>(listeners)) l.onAnimationCancel(this);
    }
}
