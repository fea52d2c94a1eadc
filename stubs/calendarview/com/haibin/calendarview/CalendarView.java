// Stand-in for CalendarView (com.haibin.calendarview): a month grid built in code with marked (scheme) days, day selection by tap, scrolling to a day, and a sideways swipe to the next or previous month; written for this project from its callers.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MARK = 0xFFFC8D40;
    private final TextView[] cells = new TextView[42];
    private final Set<Integer> schemes = new HashSet<>();
    private final GestureDetector swipe;
    private OnCalendarSelectListener listener;
    /** Month shown (month 1 to 12) and the day selected. */
    private int shownYear;
    private int shownMonth;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(row(context, -1));
        for (int r = 0; r < 6; r++) {
            root.addView(row(context, r));
        }
        addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                java.util.Calendar c = java.util.Calendar.getInstance();
                c.clear();
                c.set(shownYear, shownMonth - 1 + (vx < 0 ? 1 : -1), 1);
                Calendar day = Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, 1);
                java.util.Calendar now = java.util.Calendar.getInstance();
                if (day.getYear() == now.get(java.util.Calendar.YEAR) && day.getMonth() == now.get(java.util.Calendar.MONTH) + 1) {
                    day.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
                }
                select(day, false);
                return true;
            }
        });
        java.util.Calendar now = java.util.Calendar.getInstance();
        selected = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        shownYear = selected.getYear();
        shownMonth = selected.getMonth();
        render();
    }

    /** The header row of week day names (r = -1) or a row of seven day cells. */
    private LinearLayout row(Context context, int r) {
        LinearLayout row = new LinearLayout(context);
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 7; i++) {
            TextView t = new TextView(context);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, pad, 0, pad);
            if (r < 0) {
                t.setText(WEEK[i]);
                t.setTextColor(Color.GRAY);
            } else {
                cells[r * 7 + i] = t;
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = v.getTag();
                        if (day instanceof Integer) {
                            select(Calendar.of(shownYear, shownMonth, (Integer) day), true);
                        }
                    }
                });
            }
            row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return row;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a fling is taken from the day cells; taps still reach them.
        return swipe.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipe.onTouchEvent(event) || super.onTouchEvent(event);
    }

    private void render() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(shownYear, shownMonth - 1, 1);
        int first = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView t = cells[i];
            int day = i - first + 1;
            if (day < 1 || day > days) {
                t.setText("");
                t.setTag(null);
                t.setBackground(null);
                continue;
            }
            Calendar cal = Calendar.of(shownYear, shownMonth, day);
            boolean isSelected = cal.equals(selected);
            boolean marked = schemes.contains(cal.key());
            t.setTag(day);
            t.setText(marked ? day + "\n•" : String.valueOf(day));
            t.setTextColor(isSelected ? Color.WHITE : marked ? MARK : cal.isCurrentDay() ? 0xFF057DFF : Color.BLACK);
            if (isSelected) {
                GradientDrawable bg = new GradientDrawable();
                bg.setShape(GradientDrawable.OVAL);
                bg.setColor(0xFF057DFF);
                t.setBackground(bg);
            } else {
                t.setBackground(null);
            }
        }
    }

    private void select(Calendar day, boolean isClick) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setLenient(false);
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        // A non-lenient Calendar throws here for a date that does not exist. For example, month 2
        // day 30 or month 13 is reported as out of range. The library reports out of range for
        // days outside its set year range instead, which this view never checks.
        try {
            c.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onCalendarOutOfRange(day);
            }
            return;
        }
        selected = day;
        shownYear = day.getYear();
        shownMonth = day.getMonth();
        render();
        if (listener != null) {
            listener.onCalendarSelect(Calendar.of(day.getYear(), day.getMonth(), day.getDay()), isClick);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    /** Marks the day; only its date is kept, so the caller may reuse the bean. */
    public void addSchemeDate(Calendar calendar) {
        // The library keeps the added bean with its own scheme text and color. Here only the date
        // key is stored, and every marked day shows the same dot in the MARK color.
        if (calendar != null && schemes.add(calendar.key())) {
            render();
        }
    }

    /** Shows the month of the day and selects it (month 1 to 12), reporting it as not clicked. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        // smoothScroll is ignored, so the month switches at once. The library animates the page
        // change when smoothScroll is true.
        select(Calendar.of(year, month, day), false);
    }

    public void scrollToCurrent(boolean smoothScroll) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        scrollToCalendar(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), smoothScroll);
    }
}
