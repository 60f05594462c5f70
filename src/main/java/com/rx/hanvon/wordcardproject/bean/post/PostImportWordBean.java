package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Only its nested WordListBean is named by the code (as a list element type).
 */
public class PostImportWordBean {

    /**
     * Has no fields, so each element serializes as {}.
     */
    public static class WordListBean {
    }
}
