/*
 * Names one book and two cards, card1Id first and card2Id second. Every field is a string set
 * before sending and is never read back here.
 */
package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/bookfromcard1tocard2: {type, bookId, card1Id, card2Id}.
 */
public class PostCardOneToCardTwo {

    private String type;
    private String bookId;
    private String card1Id;
    private String card2Id;

    public void setType(String type) {
        this.type = type;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setCard1Id(String card1Id) {
        this.card1Id = card1Id;
    }

    public void setCard2Id(String card2Id) {
        this.card2Id = card2Id;
    }
}
