/*
 * Holds the parsed book-state response. data wraps one list, and each entry pairs a card's id and
 * name with a book's id and two word counts.
 */
package com.rx.hanvon.wordcardproject.bean;

import java.util.List;

/**
 * Response of book/getbookstatelist: the cards that hold progress in one book. JSON: {data:
 * {bookStateList: [{cardName, cardId, bookId, learnedWordNum, wordNum}]}}.
 */
public class GetBookStateListBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<BookStateListBean> bookStateList;

        public List<BookStateListBean> getBookStateList() {
            return bookStateList;
        }

        public static class BookStateListBean {

            private String cardName;
            private int cardId;
            private int bookId;
            private int learnedWordNum;
            private int wordNum;

            public String getCardName() {
                return cardName;
            }

            /**
             * The only setter in the class, so a caller can replace the card name after parsing.
             * The ids and counts stay read-only.
             */
            public void setCardName(String cardName) {
                this.cardName = cardName;
            }

            public int getCardId() {
                return cardId;
            }

            public int getBookId() {
                return bookId;
            }

            public int getLearnedWordNum() {
                return learnedWordNum;
            }

            public int getWordNum() {
                return wordNum;
            }
        }
    }
}
