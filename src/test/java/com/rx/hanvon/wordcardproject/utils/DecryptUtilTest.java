package com.rx.hanvon.wordcardproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.rx.hanvon.wordcardproject.WordCardTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(WordCardTestRunner.class)
public class DecryptUtilTest {

    @Test
    public void decodesWhatTheServerSends() {
        // "apple" as the server sends it: phonetic and meaning, each the Base64 of its UTF-8 text
        assertEquals("/ˈæpl/", DecryptUtil.decrypt("L8uIw6ZwbC8="));
        assertEquals("n. 苹果", DecryptUtil.decrypt("bi4g6Iu55p6c"));
    }

    @Test
    public void returnsEmptyInputUnchanged() {
        // Empty and null are returned as given, neither decoded nor turned into an exception.
        assertEquals("", DecryptUtil.decrypt(""));
        assertNull(DecryptUtil.decrypt(null));
    }
}
