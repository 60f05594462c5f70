/*
 * Converts dp to whole pixels, rounding to nearest: 11dp at density 1.5 gives 16.5+0.5, truncated
 * to 17.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;

public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
