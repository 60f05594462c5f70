/*
 * Names a book, its type and a card, then lists the words whose recordings and scores are to go.
 * Unlike PostAddWordBean, the words are plain strings rather than item objects, and the list is
 * stored as given.
 */
package com.rx.hanvon.wordcardproject.bean.post;

import java.util.List;

/**
 * Request body of book/deleterecordandscore: {bookId, type, cardId, wordList: [String]}.
 */
public class PostDelRecordAndScoreBean {

    private String bookId;
    private String type;
    private String cardId;
    private List<String> wordList;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setWordList(List<String> wordList) {
        this.wordList = wordList;
    }
}
