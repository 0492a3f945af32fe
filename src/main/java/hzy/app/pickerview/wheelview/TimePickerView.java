/*
 * A date picker dialog with year, month and optional day wheels, limited to the range from start
 * to end. Each wheel shows labels from its minimum upward and stores that minimum as the view tag,
 * so the real value is the tag plus the wheel index. A year change rebuilds the months, and every
 * month rebuild also rebuilds the days, keeping the chosen month and day where the new range
 * allows. onConfirm builds a Date from the three values.
 */
package hzy.app.pickerview.wheelview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年月日选择
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;

    public TimePickerView(Context context, OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end,
                          String title, boolean showDay, boolean isDialog) {
        super(context, title, 0, isDialog);
        this.listener = listener;
        this.start = start;
        this.end = end;
        yearPicker = addWheel();
        monthPicker = addWheel();
        dayPicker = addWheel();
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
        // The initial date is clamped into start..end before the wheels are filled.
        Calendar selected = date.before(start) ? start : date.after(end) ? end : date;
        // Index 0 on the year wheel is start's year, so getYear needs no tag.
        setRange(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR), "年");
        updateMonth(selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH));
        // Passes the current month and day so they survive the rebuild, clamped if the new year
        // narrows the range.
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateMonth(getMonth(), getDay()));
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) -> updateDay(getDay()));
    }

    private int getYear() {
        return start.get(Calendar.YEAR) + yearPicker.getValue();
    }

    private int getMonth() {
        // The tag holds the lowest month shown: with months starting at 4 and index 2, this gives
        // 6.
        return (Integer) monthPicker.getTag() + monthPicker.getValue();
    }

    private int getDay() {
        return (Integer) dayPicker.getTag() + dayPicker.getValue();
    }

    // 按起止时间限制月份
    private void updateMonth(int month, int day) {
        int year = getYear();
        // Months begin at start's month only in the start year and end at end's month only in the
        // end year; Calendar months are 0-based, hence the +1.
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(monthPicker, min, max, month, "月");
        updateDay(day);
    }

    // 按当月天数和起止时间限制日
    private void updateDay(int day) {
        int year = getYear();
        int month = getMonth();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Set to the first day of the month after clear(), so getActualMaximum gives the month's
        // length: 29 for a leap-year February, 28 otherwise.
        calendar.set(year, month - 1, 1);
        boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1;
        int min = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
        // The bounds cut only the edge months. If end falls on the 15th, that month shows days
        // 1..15, or start's day..15 when start is in the same month.
        int max = endMonth ? end.get(Calendar.DAY_OF_MONTH) : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // The hidden day wheel gets numbers without a unit.
        setRange(dayPicker, min, max, day, dayPicker.getVisibility() == View.VISIBLE ? "日" : "");
    }

    private void setRange(NumberPicker picker, int min, int max, int value, String unit) {
        List<String> items = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            items.add(i + unit);
        }
        picker.setTag(min);
        // The wanted value is clamped into min..max and shifted to an index: for months 4..12, a
        // value of 2 gives index 0 and a value of 14 gives index 8.
        setItems(picker, items, Math.min(Math.max(value, min), max) - min);
    }

    @Override
    protected void onConfirm() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // With the day wheel hidden, the result is the first day of the month; clear() leaves the
        // time at zero.
        calendar.set(getYear(), getMonth() - 1, dayPicker.getVisibility() == View.VISIBLE ? getDay() : 1);
        listener.onTimeSelect(calendar.getTime(), null);
    }
}
