// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. The
// stand-in's microphone: what a test "says" here is what the next recognition session hears.
package com.iflytek.cloud;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Utterances waiting for the next session of {@link SpeechRecognizer}, first said first heard. With
 * none waiting the recognizer cannot run, as before.
 */
public final class SpeechStandIn {
    private static final Deque<String> UTTERANCES = new ArrayDeque<>();

    private SpeechStandIn() {
    }

    /** The next recognition session (dictation or a submitted clip) hears [text]. */
    public static synchronized void say(String text) {
        UTTERANCES.addLast(text);
    }

    /** Forgets everything said and not yet heard. */
    public static synchronized void clear() {
        UTTERANCES.clear();
    }

    static synchronized String next() {
        return UTTERANCES.pollFirst();
    }

    static synchronized boolean hasNext() {
        return !UTTERANCES.isEmpty();
    }
}
