/*
 * Write-only holder for renaming a card: the caller sets the card id and the new name, both
 * strings, before sending.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of card/changecardname: {cardId, cardName}.
 */
public class PostChangeCardNameBean {

    private String cardId;
    private String cardName;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }
}
