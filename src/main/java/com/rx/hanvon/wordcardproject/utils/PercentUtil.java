package com.rx.hanvon.wordcardproject.utils;

/**
 * 学习进度的百分比文字
 */
public class PercentUtil {

    /**
     * @return 如 "45%"（向下取整，学完才是 "100%"）；total 为 0 时 "0%"
     */
    public static String get(int learned, int total) {
        if (total <= 0) {
            return "0%";
        }
        // The long cast keeps learned * 100 from overflowing int. For example, 9 of 20 gives
        // "45%".
        return (long) learned * 100 / total + "%";
    }
}
