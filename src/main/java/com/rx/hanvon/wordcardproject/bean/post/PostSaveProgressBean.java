package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/getmybookinfo and book/getofficialbookinfo: {bookId, cardId}.
 */
public class PostSaveProgressBean {

    /**
     * The same body goes to both endpoints, and nothing in it says which one is meant.
     */
    private String bookId;
    private String cardId;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }
}
