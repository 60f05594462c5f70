/*
 * Write-only holder asking for the books under one catalogue category for a card; bookTypeId,
 * cardId and type are strings, none read back.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getbooklist: {bookTypeId, cardId, type}.
 */
public class PostWordBookListBean {

    private String bookTypeId;
    private String cardId;
    private String type;

    public void setBookTypeId(String bookTypeId) {
        this.bookTypeId = bookTypeId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
