/*
 * Mostly write-only: the caller sets the target own-book id and the words, each wrapped in its own
 * WordListBean, before sending. The list is stored as given, not copied.
 */
package com.rx.hanvon.wordcardproject.bean.post;

import java.util.List;

/**
 * Request body of book/addwords and book/deletewords: {myBookId, wordList: [{word}]}.
 */
public class PostAddWordBean {

    private String myBookId;
    private List<WordListBean> wordList;

    public void setMyBookId(String myBookId) {
        this.myBookId = myBookId;
    }

    public void setWordList(List<WordListBean> wordList) {
        this.wordList = wordList;
    }

    public static class WordListBean {

        private String word;

        public String getWord() {
            return word;
        }

        public void setWord(String word) {
            this.word = word;
        }
    }
}
