package com.rx.hanvon.wordcardproject.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the word text the server sends encoded (phonetics, meaning, sentence, similar and antonym words):
 * the field is the Base64 of the text's UTF-8 bytes.
 */
public class DecryptUtil {

    /** Base64 decode to UTF-8 text; null or empty input is returned unchanged. */
    public static String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Base64.DEFAULT accepts line breaks in the input. Text that is not valid Base64 makes
        // decode throw IllegalArgumentException.
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
