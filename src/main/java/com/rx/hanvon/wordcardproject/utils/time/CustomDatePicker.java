/*
 * Bottom dialog with year, month and day NumberPickers limited to a range parsed from two
 * "yyyy-MM-dd HH:mm" strings. show clamps the initial time to that range, opens all three columns
 * and calls updateRange, which narrows month and day to what the chosen year and month allow.
 * Changing the year or month calls updateRange again. Confirm sends the picked date as
 * "yyyy-MM-dd" to the ResultHandler and cancel calls cancleHandle; both close the dialog first.
 */
package com.rx.hanvon.wordcardproject.utils.time;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.rx.hanvon.wordcardproject.R;
import com.rx.hanvon.wordcardproject.utils.dialog.RDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 选择日期（年月日）的对话框，可选范围 [startDate, endDate]
 */
public class CustomDatePicker {

    public interface ResultHandler {
        /**
         * @param time 选中的日期 "yyyy-MM-dd"
         */
        void handle(String time);

        void cancleHandle();
    }

    /**
     * Start, end and show times share this format; hours and minutes are parsed, but the pickers
     * never offer them.
     */
    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final ResultHandler mHandler;
    /**
     * Initialized to now, which is also what parse falls back to when a bound cannot be parsed.
     */
    private final Calendar mStart = Calendar.getInstance();
    private final Calendar mEnd = Calendar.getInstance();
    private final RDialog mDialog;
    private final TextView mTvTitle;
    private final NumberPicker mYear;
    private final NumberPicker mMonth;
    private final NumberPicker mDay;
    /**
     * Applied on each setRange, so setIsLoop takes effect from the next show or value change.
     */
    private boolean mIsLoop = true;

    /**
     * @param startDate 最早可选，"yyyy-MM-dd HH:mm"
     * @param endDate   最晚可选，"yyyy-MM-dd HH:mm"
     */
    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        mHandler = handler;
        // An unparsable start leaves mStart at now.
        mStart.setTime(parse(startDate, mStart));
        mEnd.setTime(parse(endDate, mEnd));

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null);
        mTvTitle = view.findViewById(R.id.tv_date_picker_title);
        mYear = view.findViewById(R.id.np_date_picker_year);
        mMonth = view.findViewById(R.id.np_date_picker_month);
        mDay = view.findViewById(R.id.np_date_picker_day);
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRange();
            }
        };
        mYear.setOnValueChangedListener(listener);
        // Day changes need no update, because no other column depends on the day.
        mMonth.setOnValueChangedListener(listener);

        view.findViewById(R.id.tv_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mDialog is assigned further down; clicks can only happen after construction.
                mDialog.dismiss();
                mHandler.cancleHandle();
            }
        });
        view.findViewById(R.id.tv_date_picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // %02d pads month 3 to "03"; Locale.CHINA keeps the digits ASCII.
                mHandler.handle(String.format(Locale.CHINA, "%04d-%02d-%02d",
                        mYear.getValue(), mMonth.getValue(), mDay.getValue()));
            }
        });

        mDialog = new RDialog(context);
        mDialog.setContentView(view);
        mDialog.setFullScreenWidth();
        mDialog.getLayoutParams().gravity = Gravity.BOTTOM;
    }

    public void setTitle(String title) {
        mTvTitle.setText(title);
    }

    /**
     * 是否显示时和分：只有年月日（调用者传 false）
     */
    public void showSpecificTime(boolean show) {
    }

    /**
     * 是否允许循环滚动
     */
    public void setIsLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    /**
     * @param time 初始选中的时间 "yyyy-MM-dd HH:mm"（无法解析时为最晚可选时间），超出范围时取范围的边界
     */
    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        // A time that cannot be parsed falls back to the end bound.
        selected.setTime(parse(time, mEnd));
        // The comparison includes hours and minutes, so a later time on the end day still clamps
        // to mEnd.
        if (selected.before(mStart)) {
            selected = (Calendar) mStart.clone();
        } else if (selected.after(mEnd)) {
            selected = (Calendar) mEnd.clone();
        }
        setRange(mYear, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), selected.get(Calendar.YEAR));
        // 先放开范围再设值，updateRange 再按年月收紧
        setRange(mMonth, 1, 12, selected.get(Calendar.MONTH) + 1);
        setRange(mDay, 1, 31, selected.get(Calendar.DAY_OF_MONTH));
        updateRange();
        mDialog.show();
    }

    /**
     * 按选中的年、月收紧后面各列的范围（起止日期所在的年月，以及每月的天数）
     */
    private void updateRange() {
        int year = mYear.getValue();
        // Only the boundary years restrict the months.
        boolean startYear = year == mStart.get(Calendar.YEAR);
        boolean endYear = year == mEnd.get(Calendar.YEAR);

        // Keeps the current month, clamped: moving to the end year with end month 6 turns month 9
        // into 6.
        setRange(mMonth, startYear ? mStart.get(Calendar.MONTH) + 1 : 1,
                endYear ? mEnd.get(Calendar.MONTH) + 1 : 12, mMonth.getValue());
        int month = mMonth.getValue();
        boolean startMonth = startYear && month == mStart.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == mEnd.get(Calendar.MONTH) + 1;

        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year and month set below decide the
        // month's length.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // Days in the chosen month, for example 29 for month 2 of a leap year.
        int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(mDay, startMonth ? mStart.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? mEnd.get(Calendar.DAY_OF_MONTH) : days, mDay.getValue());
    }

    private void setRange(NumberPicker picker, int min, int max, int value) {
        // 改范围前先放宽，避免新的最小值大于旧的最大值
        picker.setMinValue(0);
        // Going from 1..12 to 5..8 passes through 0..12, then 5..12, then 5..8, so no step sets a
        // min above the current max.
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Clamped so the value always lies inside the new range.
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(mIsLoop);
    }

    private static Date parse(String time, Calendar fallback) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            // Returns the fallback calendar's time without changing that calendar.
            return fallback.getTime();
        }
    }
}
