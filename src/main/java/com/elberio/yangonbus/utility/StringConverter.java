package com.elberio.yangonbus.utility;

import com.ibm.icu.text.Transliterator;

/**
 * Converts Zawgyi-encoded Myanmar text to Unicode.
 */
public class StringConverter {

    static Transliterator zawgyiToUnicode;

    public static synchronized String convert(String zawgyi) {
        if (zawgyiToUnicode == null) {
            zawgyiToUnicode = Transliterator.getInstance("Zawgyi-my");
        }
        return zawgyiToUnicode.transliterate(zawgyi);
    }
}
