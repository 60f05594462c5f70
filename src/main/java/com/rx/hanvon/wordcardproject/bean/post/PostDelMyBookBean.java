/*
 * Pairs a my-book id with a card id as plain strings, returned as set and null until assigned.
 */
package com.rx.hanvon.wordcardproject.bean.post;

public class PostDelMyBookBean {

    private String myBookId;
    private String cardId;

    public String getMyBookId() {
        return myBookId;
    }

    public void setMyBookId(String myBookId) {
        this.myBookId = myBookId;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
