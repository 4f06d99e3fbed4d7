// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which is not served on Maven Central and
// needs its native library and iFlytek's cloud service, neither of which exists here. Parameter names and values for setParameter.
package com.iflytek.cloud;

public final class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String RESULT_TYPE = "result_type";
    public static final String LANGUAGE = "language";
    public static final String ACCENT = "accent";
    public static final String VAD_BOS = "vad_bos";
    public static final String VAD_EOS = "vad_eos";
    public static final String ASR_PTT = "asr_ptt";
    public static final String AUDIO_FORMAT = "audio_format";
    public static final String CLOUD_GRAMMAR = "cloud_grammar";
    public static final String SUBJECT = "subject";

    private SpeechConstant() {
    }
}
