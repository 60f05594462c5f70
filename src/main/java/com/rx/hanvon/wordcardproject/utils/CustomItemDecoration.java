/*
 * Draws a gray title bar with a group name above the first item of each group in a RecyclerView
 * list, with the group id and name for each position coming from the callback. getItemOffsets
 * reserves the title height above each such item, and onDraw paints the bar and text into that
 * gap, so both rely on isGroupFirst to agree. Titles are drawn only above visible group-first
 * children, so they scroll away with their items.
 */
package com.rx.hanvon.wordcardproject.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组标题：每组第一项上面画一条写着组名（如字母）的标题
 */
public class CustomItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Gives data per adapter position: ids decide where a group starts, names are the text drawn.
     */
    public interface TitleDecorationCallback {
        String getGroupId(int position);

        String getGroupName(int position);
    }

    private final TitleDecorationCallback mCallback;
    private final Paint mBgPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTitleHeight;
    private final int mTextLeft;

    public CustomItemDecoration(Context context, TitleDecorationCallback callback) {
        mCallback = callback;
        float density = context.getResources().getDisplayMetrics().density;
        // 30dp bar and 15dp text inset; at density 3 these become 90px and 45px.
        mTitleHeight = (int) (30 * density);
        mTextLeft = (int) (15 * density);
        mBgPaint.setColor(Color.parseColor("#F2F2F2"));
        mTextPaint.setColor(Color.parseColor("#666666"));
        // scaledDensity makes the 14sp title follow the user's font scale.
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with NO_POSITION, such as one being removed, gets no gap, which matches onDraw
        // skipping it too.
        if (position != RecyclerView.NO_POSITION && isGroupFirst(position)) {
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || !isGroupFirst(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The reserved gap lies above the item's top margin, so the bar ends at the child's
            // top minus that margin.
            int bottom = child.getTop() - params.topMargin;
            int top = bottom - mTitleHeight;
            c.drawRect(left, top, right, bottom, mBgPaint);
            // metrics.top is negative and metrics.bottom positive, so subtracting their average
            // from the bar's middle centers the glyphs vertically.
            float baseline = top + mTitleHeight / 2f - (metrics.top + metrics.bottom) / 2;
            c.drawText(mCallback.getGroupName(position), left + mTextLeft, baseline, mTextPaint);
        }
    }

    private boolean isGroupFirst(int position) {
        // Ids "A", "A", "B" give titles at positions 0 and 2; position 0 always starts a group.
        return position == 0 || !mCallback.getGroupId(position).equals(mCallback.getGroupId(position - 1));
    }
}
