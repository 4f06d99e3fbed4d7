/*
 * English UI text tables for a speech input dialog, held as public static String arrays and looked
 * up by position rather than by key. Each array matches the same-named array in SpeechStringsZh
 * entry for entry: dialogTexts has 14, uiTexts 8, errorTexts 72 and errorCodeTexts 2. Inserting,
 * removing or reordering an entry here without doing the same there shifts every later index and
 * shows the wrong text in one of the languages.
 */
package speech;

/**
 * Language variable file for English
 */
public class SpeechStrings {
    /**
     * Dialog labels and tips; the first entry carries an HTML anchor tag, so it only shows as a
     * link where the text is rendered as HTML.
     */
    static public String[] dialogTexts = {
        "Powered by <a href=\"http://dev.voicecloud.cn/msc/help.html\">iFLYTEK</a> ",
        "http://dev.voicecloud.cn/msc/help.html",
        "I know",
        "Details",
        "Cancel",
        "Done",
        "Settings",
        "More",
        "Restart",
        "Retry",
        "Replay",
        "Request result",
        "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n"
             +"3.Please use it in a relative quiet environment\n"
             +"4.Severel words can be once",
        "1.Please keep moderate speech\n2.Away from mic about 10 centimeters\n"
            +"3.Please use it in a relative quiet environment\n",
    };
    
    /**
     * Status and title labels for the dialog, in the same order as the Chinese uiTexts.
     */
    static public String[] uiTexts = {
        "Help",
        "Connecting server...",
        "Speak now",
        "Getting result...",        
        "Getting audio...",
        "Error",
        "iFLYTEK TTS",
        "Uploading data"
    };

    /**
     * Error messages looked up by index; the order has to stay aligned with the Chinese
     * errorTexts, which has the same 72 entries.
     */
    static public String[] errorTexts = {
        "",
        "Network failure",
        "Access result timeout",
        "Invalid network connection",
        "Permission denied",
        "Invalid result",
        "Connect to server failed",
        "Invalid parameter",
        "Unexpected error",
        "Recording failed",
        "No match",
        "No speech detected",
        "Coding error",
        "Invalid text",
        "Open file failed",
        "Audioplayer error",
        "Out of memory",
        "Text overflow",
        "Login check failed",
        "Network is busy",
        "Invalid data",
        "Invalid grammar",
        "Local resource failed",
        "invalid user",
        "invalid password",
        "Permission denied VoiceApp",
        "Browser not installed",
        "engine busy,please wait",
        "engine init fail",
        "engine not installed",
        "local engine error",
        "script error",
        "invalid authorization",
        "No picture detected",
        "Picture no content",
        "Silent or low volume",
        "Noisy or short audio",
        "Not paper data",
        "Wrong paper content",
        "Wrong audio format",
        "Other data exception",
        "Wrong paper format",
        "Exist unlisted word",
        "Face not detected",
        "Face inclined to left",
        "Face inclined to right",
        "Face clockwise rotated",
        "Face anti-clockwise rotated",
        "Wrong image size",
        "Abnormal illumination",
        "Face occultation",
        "Invalid model",
        "Illegal input type",
        "Incomplete input",
        "Too much input data",
        "Kernel exception",
        "Rgn exceeded 9",
        "Truncated sonic wave",
        "Too much noise",
        "Low volume",
        "Zero audio",
        "Short audio",
        "Mismatching audio",
        "No enough audio",
        "Model not found",
        "Model is creating",
        "Already existed",
        "Group not existed",
        "Group is empty",
        "User not in group",
        "Overflow",
        "Unavailable authid",
    };
    
    /**
     * Two generic labels used for error codes, paired by position with the Chinese errorCodeTexts.
     */
    static public String[] errorCodeTexts = {
        "Error code",
        "Unexpected error",
    };
}
