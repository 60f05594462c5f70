/*
 * Write-only request holder for a card's study-plan book list; both values are strings set by the
 * caller.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getbooklistbystudyplan: {type, cardId}.
 */
public class PostCardIdBean {

    private String type;
    private String cardId;

    public void setType(String type) {
        this.type = type;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
