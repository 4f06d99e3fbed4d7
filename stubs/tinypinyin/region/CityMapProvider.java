// Stand-in for TinyPinyin's map dictionary (com.github.promeg.pinyinhelper.PinyinMapDict), under the
// name the app uses (region.CityMapProvider). TinyPinyin is not served by Maven Central (JCenter only).
// A dictionary maps a word to its syllables; pinyin.PinyinHelper uses it for words whose characters
// have several readings (e.g. city names).
package region;

import java.util.Map;

public abstract class CityMapProvider {
    /** Word -> its syllables, one per character. */
    public abstract Map<String, String[]> getCityMap();
}
