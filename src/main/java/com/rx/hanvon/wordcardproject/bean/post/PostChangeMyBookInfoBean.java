package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getchangedmybookinfo: {cardId}.
 */
public class PostChangeMyBookInfoBean {

    /**
     * This is the body's only field, and it is null until setCardId is called.
     */
    private String cardId;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
