package com.rx.hanvon.wordcardproject;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;


@RunWith(WordCardTestRunner.class)
public class SmokeTest {
    @Test
    public void resources() {
        assertEquals("单词卡", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
