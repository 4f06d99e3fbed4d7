// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. A recognizer
// that hears what was said to SpeechStandIn: a session started while an utterance waits reports
// begin, volume, the utterance as one final iat result and end, on the main thread (a dictation
// session at once; a clip session, audio_source "-1", once its audio is written and stopListening
// is called). With nothing said, init reports ERROR_NOT_AVAILABLE, startListening and writeAudio
// return ERROR_NOT_AVAILABLE, and no result is ever given.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Map<String, String> parameters = new HashMap<>();
    /** The running session's listener and what it hears; null when no session runs. */
    private RecognizerListener session;
    private String utterance;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            int code = SpeechStandIn.hasNext() ? ErrorCode.SUCCESS : ErrorCode.ERROR_NOT_AVAILABLE;
            new Handler(Looper.getMainLooper()).post(() -> listener.onInit(code));
        }
        return new SpeechRecognizer();
    }

    /** A null value removes the parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            parameters.clear();
        } else if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }

    public int startListening(RecognizerListener listener) {
        String heard = SpeechStandIn.next();
        if (heard == null) {
            return ErrorCode.ERROR_NOT_AVAILABLE;
        }
        session = listener;
        utterance = heard;
        if (!"-1".equals(parameters.get("audio_source"))) {
            finishSession();
        }
        return ErrorCode.SUCCESS;
    }

    public int writeAudio(byte[] data, int offset, int length) {
        return session == null ? ErrorCode.ERROR_NOT_AVAILABLE : ErrorCode.SUCCESS;
    }

    public boolean isListening() {
        return session != null;
    }

    public void stopListening() {
        if (session != null) {
            finishSession();
        }
    }

    public void cancel() {
        session = null;
        utterance = null;
    }

    /** Reports the utterance of this session as speech begun, heard and ended. */
    private void finishSession() {
        RecognizerListener listener = session;
        String text = utterance;
        session = null;
        utterance = null;
        String json = "{\"sn\":1,\"ls\":true,\"bg\":0,\"ed\":0,\"ws\":[{\"bg\":0,\"cw\":[{\"sc\":0,\"w\":"
                + org.json.JSONObject.quote(text) + "}]}]}";
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onBeginOfSpeech();
            listener.onVolumeChanged(15, new byte[0]);
            listener.onResult(new RecognizerResult(json), true);
            listener.onEndOfSpeech();
        });
    }

    public boolean destroy() {
        return true;
    }
}
