package app.shared.core.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Gives the tone-marked pinyin reading of Mandarin text. */
public class TextConverter {
    // pinyin4j marks the third tone with a breve; standard pinyin uses a caron.
    private static final String BREVE = "\u0103\u0115\u012d\u014f\u016d",
            CARON = "\u01ce\u011b\u01d0\u01d2\u01d4";

    /**
     * Returns the reading as a one-element JSON array, like [{"text":"ni hao"}] with tone marks.
     * Consecutive syllables are separated by one space, a character with several readings takes
     * its first, and characters without a reading are copied unchanged.
     */
    public String convert(String text) throws BadHanyuPinyinOutputFormatCombination, JSONException {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_MARK);
        format.setVCharType(HanyuPinyinVCharType.WITH_U_UNICODE);
        StringBuilder reading = new StringBuilder();
        boolean lastWasSyllable = false;
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin == null || pinyin.length == 0) {
                reading.append(c);
                lastWasSyllable = false;
            } else {
                if (lastWasSyllable) {
                    reading.append(' ');
                }
                String syllable = pinyin[0];
                for (int i = 0; i < BREVE.length(); i++) {
                    syllable = syllable.replace(BREVE.charAt(i), CARON.charAt(i));
                }
                reading.append(syllable);
                lastWasSyllable = true;
            }
        }
        return new JSONArray().put(new JSONObject().put("text", reading.toString())).toString();
    }
}
