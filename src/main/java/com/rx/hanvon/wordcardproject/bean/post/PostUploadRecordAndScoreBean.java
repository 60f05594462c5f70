package com.rx.hanvon.wordcardproject.bean.post;

/**
 * Request body of book/uploadrecordandscore: {cardId, bookId, type, word, score, recordFile}
 * (recordFile is the recording as hex).
 */
public class PostUploadRecordAndScoreBean {

    private String cardId;
    private String bookId;
    private String type;
    private String word;
    private String score;
    /**
     * Holds the whole recording as hex, two characters per byte, so 10 KB of audio becomes 20 KB
     * of text.
     */
    private String recordFile;

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setRecordFile(String recordFile) {
        this.recordFile = recordFile;
    }
}
