package com.rx.hanvon.wordcardproject.bean;

/**
 * One place in the region picker (not JSON): its name, the first letter of its pinyin (the group)
 * and its full pinyin (the sort key).
 */
public class CityInfoBean {

    private String cityName;
    /**
     * For 北京 the group letter is the pinyin initial b and the sort key is beijing; the letter's
     * case is up to the caller.
     */
    private String sortId;
    private String sortName;

    public CityInfoBean(String cityName, String sortId, String sortName) {
        this.cityName = cityName;
        this.sortId = sortId;
        this.sortName = sortName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getSortId() {
        return sortId;
    }

    public String getSortName() {
        return sortName;
    }
}
