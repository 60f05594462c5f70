/*
 * Holds one word card id string, which is null until set.
 */
package com.rx.hanvon.wordcardproject.bean.post;

public class PostUnBindBleBean {

    private String wordCardId;

    public String getWordCardId() {
        return wordCardId;
    }

    public void setWordCardId(String wordCardId) {
        this.wordCardId = wordCardId;
    }
}
