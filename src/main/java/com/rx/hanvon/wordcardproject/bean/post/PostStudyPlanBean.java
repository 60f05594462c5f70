/*
 * Holds eleven string values for a study plan: book, card, type, plan number, finish date, mode,
 * word count, three select values and a flag. Every field is a String, even those that
 * GetStudyPlanBean holds as ints, so callers must turn numbers into text before setting them.
 * Accessors only store and return values, and nothing checks their format or range.
 */
package com.rx.hanvon.wordcardproject.bean.post;

public class PostStudyPlanBean {

    /**
     * The getters below are not in field order; each accessor is tied to its field by name, not by
     * position.
     */
    private String bookId;
    private String cardId;
    private String type;
    private String planNo;
    private String finishDate;
    private String mode;
    /**
     * A string here, unlike the int wordNum in GetStudyPlanBean and CommonWordListBean; nothing
     * parses it.
     */
    private String wordNum;
    private String selectSimple;
    private String selectNormal;
    private String selectRich;
    /**
     * Null until setFlag is called, like every other field in this class.
     */
    private String flag;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getWordNum() {
        return wordNum;
    }

    public void setWordNum(String wordNum) {
        this.wordNum = wordNum;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPlanNo() {
        return planNo;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

    public String getFinishDate() {
        return finishDate;
    }

    public void setFinishDate(String finishDate) {
        this.finishDate = finishDate;
    }

    public String getSelectSimple() {
        return selectSimple;
    }

    public void setSelectSimple(String selectSimple) {
        this.selectSimple = selectSimple;
    }

    public String getSelectNormal() {
        return selectNormal;
    }

    public void setSelectNormal(String selectNormal) {
        this.selectNormal = selectNormal;
    }

    public String getSelectRich() {
        return selectRich;
    }

    public void setSelectRich(String selectRich) {
        this.selectRich = selectRich;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
