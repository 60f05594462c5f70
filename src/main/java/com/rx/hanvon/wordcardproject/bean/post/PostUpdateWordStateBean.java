package com.rx.hanvon.wordcardproject.bean.post;

import java.util.List;

/**
 * Request body of book/updatewordstate: {bookId, type, cardId, hexStringList: [String],
 * hexStringListCopy: [String]} (the 05 and 06 study-record files as hex pieces).
 */
public class PostUpdateWordStateBean {

    private String bookId;
    private String type;
    private String cardId;
    /**
     * Each list holds one file as pieces, so keep the pieces in file order because joining them in
     * order rebuilds the file.
     */
    private List<String> hexStringList;
    private List<String> hexStringListCopy;

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setHexStringList(List<String> hexStringList) {
        this.hexStringList = hexStringList;
    }

    public void setHexStringListCopy(List<String> hexStringListCopy) {
        this.hexStringListCopy = hexStringListCopy;
    }
}
