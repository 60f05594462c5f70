/*
 * Draws a vertical column of labels, each in an equal slice of the view's height, and maps a
 * touch's y to the slice under it. mIndex holds the highlighted slice. A press reports onDown and
 * then the letter under the finger. A move reports only when the slice changes. A lift or cancel
 * reports onUp and clears the highlight.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表右侧的字母索引：按住、滑动时告诉监听者手指下的字母
 */
public class CityLetterView extends View {

    public interface OnNavigationScrollerListener {
        /**
         * @param letter   手指下的字母
         * @param position 它在索引里的位置
         */
        void onScroll(String letter, int position);

        void onDown();

        void onUp();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> mList = new ArrayList<>();
    private OnNavigationScrollerListener mListener;
    /**
     * -1 means nothing is highlighted; onDraw tints only the slice equal to mIndex.
     */
    private int mIndex = -1;

    public CityLetterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNavigationList(List<String> list) {
        // Copies the list, so later changes to the caller's list don't alter what is drawn.
        mList = new ArrayList<>(list);
        invalidate();
    }

    public void setOnNavigationScrollerListener(OnNavigationScrollerListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mList.isEmpty()) {
            return;
        }
        float itemHeight = (float) getHeight() / mList.size();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        for (int i = 0; i < mList.size(); i++) {
            mPaint.setColor(i == mIndex ? Color.parseColor("#1DD69E") : Color.parseColor("#666666"));
            // FontMetrics top and bottom are offsets from the baseline, so subtracting their mean
            // from the slice's middle centres the glyph box there.
            float y = itemHeight * i + itemHeight / 2 - (metrics.top + metrics.bottom) / 2;
            canvas.drawText(mList.get(i), getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mList.isEmpty()) {
            return false;
        }
        // Example: height 260 with 26 labels, y = 35 gives 35/260*26 = 3.5, cast to 3, the fourth
        // slice. The clamp keeps drags above or below the view on the first or last label.
        int index = (int) (event.getY() / getHeight() * mList.size());
        index = Math.max(0, Math.min(index, mList.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onDown();
                }
                // The reset makes the fall-through into MOVE always report the pressed letter,
                // even when it equals the last one highlighted.
                mIndex = -1;
                // fall through: 按下的字母也要滚动到
            case MotionEvent.ACTION_MOVE:
                if (index != mIndex) {
                    mIndex = index;
                    if (mListener != null) {
                        mListener.onScroll(mList.get(index), index);
                    }
                    invalidate();
                }
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIndex = -1;
                if (mListener != null) {
                    mListener.onUp();
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
