/*
 * Horizontal picker that lays items out at a fixed width around the selected one and shifts them
 * by the finger's drag offset. Touch handling keeps mOffset within the range that can bring the
 * first or last item to the center, reports each new center item during a drag, and on release
 * either selects the tapped item or snaps to the one nearest the center. In both cases it goes
 * through selectIndex, which resets the offset. onDraw highlights nearestPosition, the same item a
 * drag release selects.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向滚动的选择器：选中的一项在中间。拖动后停在最近的一项，点某一项选中它
 */
public class WheelView extends View {

    public interface OnWheelItemSelectedListener {
        /**
         * 中间的一项变了（拖动中）
         */
        void onWheelItemChanged(WheelView wheelView, int position);

        /**
         * 选中了一项
         */
        void onWheelItemSelected(WheelView wheelView, int position);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mItemWidth;
    private final float mTextSize;
    private final float mSelectedTextSize;
    private final int mTouchSlop;
    private List<String> mItems = new ArrayList<>();
    private int mSelectedPosition = 0;
    private OnWheelItemSelectedListener mListener;
    private float mDownX;
    /**
     * Pixels the row is shifted from resting on mSelectedPosition; positive when dragged right,
     * which brings earlier items toward the center.
     */
    private float mOffset;
    /**
     * Center item last reported, so onWheelItemChanged fires only when it changes.
     */
    private int mCenterPosition;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mItemWidth = 60 * density;
        mTextSize = 16 * density;
        mSelectedTextSize = 22 * density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setItems(List<String> items) {
        mItems = items;
        // Keeps the selection inside the new list; an empty list leaves it at 0.
        if (mSelectedPosition >= mItems.size()) {
            mSelectedPosition = Math.max(0, mItems.size() - 1);
        }
        invalidate();
    }

    /**
     * 选中第 index 项，并通知监听者
     */
    public void selectIndex(int index) {
        // Clamped to the list, and both listener methods fire even when the index did not change.
        mSelectedPosition = Math.max(0, Math.min(index, mItems.size() - 1));
        mCenterPosition = mSelectedPosition;
        mOffset = 0;
        invalidate();
        if (mListener != null) {
            mListener.onWheelItemChanged(this, mSelectedPosition);
            mListener.onWheelItemSelected(this, mSelectedPosition);
        }
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mPaint.setTextSize(mSelectedTextSize);
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Tall enough for one line at the selected text size, plus extra space equal to the normal
        // text size, plus padding.
        int height = (int) (metrics.bottom - metrics.top + mTextSize) + getPaddingTop() + getPaddingBottom();
        // 不限宽时显示 5 项
        setMeasuredDimension(resolveSize((int) (mItemWidth * 5), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int center = nearestPosition();
        for (int i = 0; i < mItems.size(); i++) {
            // Item i sits (i - selected) item widths from center: with 60dp items at density 2,
            // item 4 with selection 2 and no drag is 240px right of center.
            float x = centerX + (i - mSelectedPosition) * mItemWidth + mOffset;
            // Items more than one item width beyond either edge are not drawn.
            if (x < -mItemWidth || x > getWidth() + mItemWidth) {
                continue;
            }
            boolean selected = i == center;
            mPaint.setTextSize(selected ? mSelectedTextSize : mTextSize);
            mPaint.setColor(selected ? Color.parseColor("#1DD69E") : Color.parseColor("#999999"));
            Paint.FontMetrics metrics = mPaint.getFontMetrics();
            // Subtracting the average of the negative top and positive bottom centers the glyphs
            // on centerY.
            canvas.drawText(mItems.get(i), x, centerY - (metrics.top + metrics.bottom) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) {
            // Returning false lets an empty wheel pass touches through.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mOffset = 0;
                mCenterPosition = mSelectedPosition;
                // Stops a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // These limits keep the ends reachable but not passable: with 5 items, selection 3
                // and 120px items, the offset stays in [-120, 360].
                float minOffset = -(mItems.size() - 1 - mSelectedPosition) * mItemWidth;
                float maxOffset = mSelectedPosition * mItemWidth;
                mOffset = Math.max(minOffset, Math.min(maxOffset, event.getX() - mDownX));
                int center = nearestPosition();
                if (center != mCenterPosition) {
                    mCenterPosition = center;
                    if (mListener != null) {
                        mListener.onWheelItemChanged(this, center);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < mTouchSlop) {
                    // 点击：选中点到的那一项
                    performClick();
                    // A tap picks the item under the finger: width 600, 120px items and x 450 give
                    // round(1.25)=1, one past the selection; selectIndex clamps taps beyond the
                    // ends.
                    selectIndex(mSelectedPosition + Math.round((event.getX() - getWidth() / 2f) / mItemWidth));
                } else {
                    selectIndex(nearestPosition());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture also snaps to the item nearest the center.
                selectIndex(nearestPosition());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private int nearestPosition() {
        // A 130px drag right with 120px items rounds to 1, so the center is one item before the
        // selection.
        int position = mSelectedPosition - Math.round(mOffset / mItemWidth);
        return Math.max(0, Math.min(position, mItems.size() - 1));
    }
}
