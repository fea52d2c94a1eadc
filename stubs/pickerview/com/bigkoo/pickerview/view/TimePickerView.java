// Stand-in for Android-PickerView (com.bigkoo.pickerview): columns for year, month, day, hours, minutes and seconds as the type asks, kept within the range; the date taken goes to the listener; written for this project from its callers.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private Calendar start;
    private Calendar end;

    public TimePickerView(PickerOptions options) {
        super(options);
    }

    @Override
    protected void addPickers(LinearLayout row) {
        start = mPickerOptions.startDate;
        end = mPickerOptions.endDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.set(1900, 0, 1, 0, 0, 0);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, 11, 31, 23, 59, 59);
        }
        Calendar date = mPickerOptions.date != null ? mPickerOptions.date : Calendar.getInstance();
        NumberPicker.OnValueChangeListener update = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        // These columns show bare numbers, while Android-PickerView by default puts a unit label
        // (year, month, day, hour, minute, second) beside each column.
        for (int i = 0; i < 6; i++) {
            NumberPicker p = newPicker(row);
            p.setWrapSelectorWheel(mPickerOptions.cyclic);
            p.setOnValueChangedListener(update);
            boolean shown = mPickerOptions.type == null || (i < mPickerOptions.type.length && mPickerOptions.type[i]);
            p.setVisibility(shown ? View.VISIBLE : View.GONE);
            pickers[i] = p;
        }
        pickers[3].setMaxValue(23);
        pickers[4].setMaxValue(59);
        pickers[5].setMaxValue(59);
        updateRanges();
        for (int i = 0; i < 6; i++) {
            // Months are shown 1 to 12.
            pickers[i].setValue(date.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            updateRanges();
        }
    }

    /** Keeps the year, month and day columns within the range date and the month's length. */
    private void updateRanges() {
        setRange(pickers[0], start.get(Calendar.YEAR), end.get(Calendar.YEAR));
        int y = pickers[0].getValue();
        boolean startYear = y == start.get(Calendar.YEAR);
        boolean endYear = y == end.get(Calendar.YEAR);
        setRange(pickers[1], startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12);
        int m = pickers[1].getValue();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(y, m - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(pickers[2], startYear && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endYear && m == end.get(Calendar.MONTH) + 1 ? Math.min(days, end.get(Calendar.DAY_OF_MONTH)) : days);
    }

    /** Moves through valid states only (min never above max); the value is clamped into the range. */
    private static void setRange(NumberPicker p, int min, int max) {
        p.setMinValue(0);
        p.setMaxValue(max);
        p.setMinValue(min);
    }

    @Override
    protected void returnData(View v) {
        if (mPickerOptions.timeSelectListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, pickers[2].getValue(),
                pickers[3].getValue(), pickers[4].getValue(), pickers[5].getValue());
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), v);
    }
}
