// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin), under the name the app uses
// (pinyin.PinyinHelper). TinyPinyin is not served by Maven Central (JCenter only); this one reads
// the readings from pinyin4j (com.belerweb:pinyin4j), which is. As in TinyPinyin: syllables are
// uppercase and toneless, a non-Chinese character stands for itself, words of the dictionaries given
// to init() take their dictionary reading (longest match first).
package pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import region.CityMapProvider;

public final class PinyinHelper {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();
    private static volatile List<CityMapProvider> dictionaries = new ArrayList<>();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private PinyinHelper() {}

    public static final class Config {
        private final List<CityMapProvider> dictionaries = new ArrayList<>();

        public Config withDictionary(CityMapProvider dictionary) {
            dictionaries.add(dictionary);
            return this;
        }
    }

    public static Config createConfig() {
        return new Config();
    }

    public static void init(Config config) {
        dictionaries = new ArrayList<>(config.dictionaries);
    }

    public static String toPinyin(char c) {
        try {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (Exception ignored) {
            // not a Chinese character
        }
        return String.valueOf(c);
    }

    public static String toPinyin(String text, String separator) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String[] word = null;
            int wordLength = 0;
            for (CityMapProvider dictionary : dictionaries) {
                Map<String, String[]> map = dictionary.getCityMap();
                for (Map.Entry<String, String[]> e : map.entrySet()) {
                    String key = e.getKey();
                    if (key.length() > wordLength && text.startsWith(key, i)) {
                        word = e.getValue();
                        wordLength = key.length();
                    }
                }
            }
            if (word != null) {
                for (String syllable : word) {
                    if (out.length() > 0) out.append(separator);
                    out.append(syllable.toUpperCase());
                }
                i += wordLength;
            } else {
                if (out.length() > 0) out.append(separator);
                out.append(toPinyin(text.charAt(i)));
                i++;
            }
        }
        return out.toString();
    }
}
