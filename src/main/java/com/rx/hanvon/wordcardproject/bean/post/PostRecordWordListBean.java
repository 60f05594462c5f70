/*
 * Write-only holder asking for the recorded words of one book on one card; bookId, type and cardId
 * are strings set by the caller.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getrecordwordlist: {bookId, type, cardId}.
 */
public class PostRecordWordListBean {

    private String bookId;
    private String type;
    private String cardId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
