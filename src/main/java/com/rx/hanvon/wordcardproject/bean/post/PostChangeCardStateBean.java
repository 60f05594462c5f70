/*
 * Write-only holder for changing a card's state. The state is sent as a string, and no value is
 * checked here.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of card/changecardstate: {cardId, state}.
 */
public class PostChangeCardStateBean {

    private String cardId;
    private String state;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
