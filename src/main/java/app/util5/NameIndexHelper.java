package app.util5;

import android.icu.text.AlphabeticIndex;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * Index letters of names for A-Z lists: "A".."Z" (Chinese names by the pinyin of their first
 * character, through the platform's Chinese alphabetic index), "#" for anything else.
 */
public final class NameIndexHelper {

    private static AlphabeticIndex.ImmutableIndex<String> index;

    private NameIndexHelper() {
    }

    private static synchronized AlphabeticIndex.ImmutableIndex<String> index() {
        if (index == null) {
            index = new AlphabeticIndex<String>(Locale.CHINESE).addLabels(Locale.ENGLISH).buildImmutableIndex();
        }
        return index;
    }

    @NonNull
    public static String indexOf(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        String label = index().getBucket(index().getBucketIndex(name)).getLabel();
        if (label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z') {
            return label;
        }
        return "#";
    }

    /** Sorts by index letter ("#" last), then by the name itself. */
    @NonNull
    public static String toSortKey(@Nullable String name) {
        String letter = indexOf(name);
        String prefix = "#".equals(letter) ? "{" : letter;
        return prefix + (name == null ? "" : name.toUpperCase(Locale.ROOT));
    }
}
