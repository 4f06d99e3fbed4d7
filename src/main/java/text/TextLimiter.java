package text;

import java.nio.charset.StandardCharsets;

/**
 * Cuts a text to a byte limit (UTF-8), for input fields with a length cap.
 */
public final class TextLimiter {
    private TextLimiter() {}

    /**
     * The text shortened, one trailing code point at a time, until it fits in limitNum bytes; "" when
     * it already fits, so a caller can skip setText.
     */
    public static String limitText(String input, int limitNum) {
        String text = input;
        while (text.getBytes(StandardCharsets.UTF_8).length > limitNum) {
            text = text.substring(0, text.offsetByCodePoints(text.length(), -1));
        }
        return text.equals(input) ? "" : text;
    }
}
