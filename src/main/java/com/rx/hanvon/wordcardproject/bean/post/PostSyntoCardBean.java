/*
 * Pairs a my-book id with a card id as strings; it has the same two fields as PostDelMyBookBean
 * but is a separate type.
 */
package com.rx.hanvon.wordcardproject.bean.post;

public class PostSyntoCardBean {

    private String myBookId;
    private String cardId;

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getMyBookId() {
        return myBookId;
    }

    public void setMyBookId(String myBookId) {
        this.myBookId = myBookId;
    }
}
