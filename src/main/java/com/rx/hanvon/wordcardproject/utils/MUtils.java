/*
 * Returns the saved login token from PrefsHelper, so PrefsHelper.init must run first.
 */
package com.rx.hanvon.wordcardproject.utils;

/**
 * 请求头用到的登录信息
 */
public class MUtils {

    /**
     * @return 登录令牌，未登录时为 ""
     */
    public static String getToken() {
        return PrefsHelper.getToken();
    }
}
