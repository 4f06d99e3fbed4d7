/*
 * Static helpers for text: null-tolerant number parsing, blank and empty checks, price and
 * duration formatting, random strings, and builders that wrap text in a SpannableStringBuilder
 * with color, size or bold spans on a keyword or range. Many helpers treat null, whitespace-only
 * text and the literal text "null" as blank through isBlank, and most span builders return an
 * empty builder for null or empty text. Span helpers that take a color or dimension id resolve it
 * through the Context's Resources, while colorRangeNoContext and setHighlightText take a color
 * value instead.
 */
package app.util4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class StringHelper {
    /**
     * Only these four entities are decoded, and "&amp;" goes first, so "&amp;lt;" becomes "&lt;"
     * and then "<".
     */
    public static String unescapeHtml(Spannable originalString) {
        // The input is turned into a plain String first, so any spans on it are dropped.
        return originalString.toString()
                .replace("&amp;", "&")
                .replace("&gt;", ">")
                .replace("&lt;", "<")
                .replace("&quot;", "\"");
    }

    /**
     * Blank input, including "null", gives 0 without parsing. Unparsable text prints a stack trace
     * and also gives 0, so callers cannot tell "0" from bad input.
     */
    public static double toDoubleOrZero(String value) {
        if (!isBlank(value)) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static int toIntOrZero(String value) {
        return toIntOrDefault(value, 0);
    }

    /**
     * Input that fails isBlank returns defaultValue without parsing. Only NumberFormatException
     * from the parse is caught.
     */
    public static int toIntOrDefault(String value, int defaultValue) {
        if (!isBlank(value)) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }

    public static long toLongOrZero(String value) {
        if (!isBlank(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Both keywords are colored only at their first case-sensitive occurrence. textHighlightColor
     * and boldTextColor are the substrings to find, and the second gets only a color span, with no
     * bold style.
     */
    public static SpannableStringBuilder highlightWithSizes(Context context, String text,
                                                            String textHighlightColor, int textHighlightColorId,
                                                            int textHighlightSize, String boldTextColor,
                                                            int boldTextColorID) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textHighlightColor != null && textHighlightColor.length() > 0) {
                int index = text.indexOf(textHighlightColor);
                if (index >= 0) {
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textHighlightColorId)), index, index + textHighlightColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // The size is in pixels, because the one-argument AbsoluteSizeSpan constructor
                    // takes px. Example: in "Total 99" the keyword "99" at index 6 gets color and
                    // size over 6..8.
                    output.setSpan(new AbsoluteSizeSpan(textHighlightSize), index, index + textHighlightColor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            if (boldTextColor != null && boldTextColor.length() > 0) {
                int index = text.indexOf(boldTextColor);
                if (index >= 0) {
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(boldTextColorID)), index, index + boldTextColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Like highlightWithSizes without a second keyword, but the size comes from a dimension
     * resource converted to whole pixels by getDimensionPixelSize.
     */
    public static SpannableStringBuilder highlightWithDimen(Context context, String text,
                                                            String textHighlightColor,
                                                            int textHighlightColorId,
                                                            int textHighlightDimen) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textHighlightColor != null && textHighlightColor.length() > 0) {
                int index = text.indexOf(textHighlightColor);
                if (index >= 0) {
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textHighlightColorId)), index, index + textHighlightColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    output.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(textHighlightDimen)), index, index + textHighlightColor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Unlike the other keyword helpers, this colors every non-overlapping occurrence of each
     * keyword and ignores case. Neither text, the array nor any entry may be null.
     */
    public static SpannableStringBuilder highlightAll(Context context, String text,
                                                      String[] textsToHighlight,
                                                      @ColorRes int textHighlightColor) {
        SpannableStringBuilder output = new SpannableStringBuilder(text);
        List<Integer> indexes = new ArrayList<>();
        List<Integer> lengths = new ArrayList<>();
        for (String t : textsToHighlight) {
            int len = t.length();

            int index = 0;
            // position in text where tmp starts
            int offset = 0;
            String tmp = text;
            // After each hit, the search starts again just past the match, so hits never overlap.
            // An empty entry is skipped, since it would match at the same offset again and again.
            while (index != -1 && len > 0) {
                // Example: for text "Abab" and keyword "ab", the first hit is at 0 and offset
                // becomes 2. Then tmp "ab" hits at 0, which is shifted to index 2, and offset
                // becomes 4. Then tmp "" ends the loop, leaving spans over 0..2 and 2..4.
                index = tmp.toLowerCase().indexOf(t.toLowerCase());
                if (index != -1) {
                    index += offset;
                    indexes.add(index);
                    lengths.add(len);
                    offset = index + len;
                    tmp = text.substring(offset);
                }
            }
        }

        // Each start index is paired with the length of the keyword that matched there.
        for (int i = 0; i < indexes.size(); i++) {
            int index = indexes.get(i);
            int len = lengths.get(i);
            output.setSpan(
                    new ForegroundColorSpan(
                            context.getResources().getColor(textHighlightColor)
                    ),
                    index,
                    index + len,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            );
        }

        return output;
    }

    /**
     * Sets the text on textView with a color span. When textToColor is not found, the whole text
     * is colored instead. When textToColor is null or empty, setText is not called at all.
     */
    public static void setHighlightText(TextView textView, String text, String textToColor,
                                        int textColor) {
        if (textView == null || text == null || text.length() <= 0)
            return;

        if (textToColor != null && textToColor.length() > 0) {
            int index = TextUtils.indexOf(text, textToColor);
            SpannableStringBuilder builder;
            if (index >= 0) {
                builder = new SpannableStringBuilder(text);
                ForegroundColorSpan fcs = new ForegroundColorSpan(textColor);
                // textColor is used as a color value, not as a resource id.
                builder.setSpan(fcs, index, index + textToColor.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(builder);
            } else {
                builder = new SpannableStringBuilder(text);
                ForegroundColorSpan fcs = new ForegroundColorSpan(textColor);
                builder.setSpan(fcs, 0, text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                textView.setText(builder);
            }
        }
    }

    public static String formatPrice(String price) {
        return formatPriceWithOption(price, true);
    }

    /**
     * Blank input gives "", and a value that parses to 0, including unparsable text, gives "0".
     * Otherwise the result is either the original string with trailing fractional zeros removed,
     * or the parsed value with two decimals in the default locale. Example: "12.50" gives "12.5"
     * with stripping and "12.50" without.
     */
    @SuppressLint("DefaultLocale")
    public static String formatPriceWithOption(String price, boolean stripTrailingZeros) {
        if (isBlank(price))
            return "";

        double value = toDoubleOrZero(price);
        if (value == 0) {
            return "0";
        }

        return stripTrailingZeros ? stripTrailingZeros(String.valueOf(price)) :
                String.format("%.02f", value);
    }

    /**
     * Whitespace-only text and the text "null" also become "", because the check is isBlank.
     */
    @NonNull
    public static String emptyIfNull(String text) {
        return isBlank(text) ? "" : text;
    }

    @Nullable
    public static String nullIfEmpty(String text) {
        return isBlank(text) ? null : text;
    }

    /**
     * Gives "-" in the same blank cases as emptyIfNull.
     */
    @NonNull
    public static String dashIfEmpty(String text) {
        return isBlank(text) ? "-" : text;
    }

    /**
     * Durations of 0 or less, or of 24 hours or more, give "00:00", and the hour field appears
     * only when it is non-zero. Example: 3,725,000 ms is 3725 s and gives "1:02:05", and 65,000 ms
     * gives "01:05".
     */
    public static String formatDuration(long millis) {
        if (millis <= 0 || millis >= 24 * 60 * 60 * 1000) {
            return "00:00";
        } else {
            long seconds = millis / 1000;
            long second = seconds % 60;
            long minute = (seconds / 60) % 60;
            long hour = seconds / 3600;
            StringBuilder stringBuilder = new StringBuilder();
            // A new Formatter over a fresh StringBuilder is made on each call, so calls share no
            // state.
            Formatter mFormatter = new Formatter(stringBuilder, Locale.getDefault());
            if (hour > 0) {
                return mFormatter.format("%d:%02d:%02d", hour, minute, second).toString();
            } else {
                return mFormatter.format("%02d:%02d", minute, second).toString();
            }
        }
    }

    /**
     * Only strings containing a dot are changed: trailing zeros go first, then a dot left at the
     * end. Example: "10.500" becomes "10.5" and "10.00" becomes "10", while "100" has no dot and
     * stays as is. price must be non-null.
     */
    public static String stripTrailingZeros(String price) {
        if (price.contains(".")) {
            price = price.replaceAll("0+?$", "");
            price = price.replaceAll("[.]$", "");
        }
        return price;
    }

    /**
     * Each character is picked uniformly from the 62 letters and digits, and a count of 0 or less
     * returns an empty string.
     */
    public static String randomAlphanumeric(int numChars) {
        Random random = new Random();
        final String AB = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < numChars; i++) {
            sb.append(AB.charAt(random.nextInt(AB.length())));
        }
        return sb.toString();
    }

    /**
     * start and length are char positions in text, and a range outside it makes setSpan throw.
     * Blank text, including "null", gives an empty builder.
     */
    public static SpannableStringBuilder colorRange(Context context, String text, int start, int length, int textColorID) {
        if (isBlank(text))
            return new SpannableStringBuilder("");

        SpannableStringBuilder output = new SpannableStringBuilder(text);
        output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorID)), start,
                start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return output;
    }

    /**
     * Colors only the first case-sensitive occurrence of the keyword.
     */
    public static SpannableStringBuilder colorKeyword(Context context, String text, String textToColor, int textColorID) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textToColor != null && textToColor.length() > 0) {
                int index = text.indexOf(textToColor);
                if (index >= 0)
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorID)), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Each keyword is colored at its first occurrence only, and a null entry in the array throws
     * from indexOf.
     */
    public static SpannableStringBuilder colorKeywords(Context context, String text, String[] textsToColor, int textColorID) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textsToColor != null && textsToColor.length > 0) {
                for (String textToColor : textsToColor) {
                    int index = text.indexOf(textToColor);
                    if (index >= 0)
                        output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorID)), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Same as colorRange, but textColor is a color value, so no Context is needed.
     */
    public static SpannableStringBuilder colorRangeNoContext(String text, int start, int length, int textColor) {
        if (isBlank(text))
            return new SpannableStringBuilder("");

        SpannableStringBuilder output = new SpannableStringBuilder(text);
        output.setSpan(new ForegroundColorSpan(textColor), start,
                start + length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return output;
    }

    /**
     * textSize is in pixels and goes straight to AbsoluteSizeSpan.
     */
    public static SpannableStringBuilder highlightWithPixelSize(Context context, String text,
                                                                String textToColor, int textColorID,
                                                                int textSize) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textToColor != null && textToColor.length() > 0) {
                int index = text.indexOf(textToColor);
                if (index >= 0) {
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorID)), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    output.setSpan(new AbsoluteSizeSpan(textSize), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }

    /**
     * Only null counts; an Integer holding 0 is not empty.
     */
    public static Boolean isNullValue(Integer value) {
        return value == null;
    }

    /**
     * Dispatches on the runtime type. Strings use isBlank, builders use the same "null"-text rule
     * without trimming, and lists, maps and sets use their size. Any other type, including arrays,
     * counts as not empty.
     */
    public static Boolean isEmptyValue(Object value) {
        if (value == null)
            return true;

        if (value instanceof String) {
            String val = (String) value;
            return isBlank(val);
        } else if (value instanceof StringBuilder) {
            return isBlankBuilder((StringBuilder) value);
        } else if (value instanceof Integer) {
            return isNullValue((Integer) value);
        } else if (value instanceof List) {
            return isListEmpty((List<?>) value);
        } else if (value instanceof Map) {
            return isMapEmpty((Map<?, ?>) value);
        } else if (value instanceof Set) {
            return isSetEmpty((Set<?>) value);
        } else
            return false;
    }

    public static Boolean isBlankBuilder(StringBuilder value) {
        // Nothing is trimmed, so a builder holding " null" with spaces is not blank.
        return value == null || value.length() == 0 || "null".equals(value.toString());
    }

    public static Boolean isListEmpty(List<?> value) {
        return value == null || value.size() == 0;
    }

    public static Boolean isMapEmpty(Map<?, ?> value) {
        return value == null || value.size() == 0;
    }

    public static Boolean isSetEmpty(Set<?> value) {
        return value == null || value.size() == 0;
    }

    public static Boolean isArrayEmpty(Object[] value) {
        return value == null || value.length == 0;
    }

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isBlank(String value) {
        // Example: null, "", "   " and " null " are blank, but "NULL" is not, because the
        // comparison is case-sensitive.
        return value == null || value.trim().length() == 0 || "null".equals(value.trim());
    }

    /** True for null or "" (no trimming, unlike isBlank). */
    public static boolean isEmpty(java.util.Collection<?> value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmpty(String value) {
        // Strict check: "  " and "null" are not empty here.
        return value == null || value.length() == 0;
    }

    /**
     * True only when neither value is blank.
     */
    public static boolean areNotBlank(String value1, String value2) {
        return !isBlank(value1) && !isBlank(value2);
    }

    /**
     * Like highlightWithDimen, with a bold StyleSpan added over the same first occurrence.
     */
    public static SpannableStringBuilder highlightBoldWithDimen(Context context, String text, String textToColor, int textColorID, int textSizeDimen) {
        if (text != null && text.length() > 0) {
            SpannableStringBuilder output = new SpannableStringBuilder(text);
            if (textToColor != null && textToColor.length() > 0) {
                int index = text.indexOf(textToColor);
                if (index >= 0) {
                    output.setSpan(new ForegroundColorSpan(context.getResources().getColor(textColorID)), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge does not become
                    // bold, while the color span grows with text inserted at its start and the
                    // size span with text at both edges.
                    output.setSpan(new StyleSpan(Typeface.BOLD), index, index + textToColor.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    output.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(textSizeDimen)), index, index + textToColor.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            return output;
        } else {
            return new SpannableStringBuilder("");
        }
    }
}
