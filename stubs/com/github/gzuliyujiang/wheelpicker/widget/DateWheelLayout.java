// Stand-in for AndroidPicker's DateWheelLayout: year, month and day wheels kept inside a date range.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.view.View;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateWheelLayout extends BaseWheelLayout {
    private WheelView yearWheel, monthWheel, dayWheel;
    private DateEntity start, end;

    public DateWheelLayout(Context context) {
        super(context);
    }

    @Override
    protected int provideLayoutRes() {
        return 0;
    }

    @Override
    protected List<WheelView> provideWheelViews() {
        return Arrays.asList(yearWheel, monthWheel, dayWheel);
    }

    @Override
    protected void onInit(Context context) {
        yearWheel = new WheelView(context);
        monthWheel = new WheelView(context);
        dayWheel = new WheelView(context);
        for (WheelView w : provideWheelViews()) addView(w, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        setRange(DateEntity.monthOnFuture(-12 * 10), DateEntity.monthOnFuture(12 * 10), DateEntity.dayOnFuture(0));
    }

    /** 0 year-month-day, 1 year-month, 2 month-day. */
    public void setDateMode(int mode) {
        yearWheel.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        dayWheel.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
    }

    public void setRange(DateEntity startValue, DateEntity endValue, DateEntity defaultValue) {
        start = startValue;
        end = endValue;
        yearWheel.setData(range(start.getYear(), end.getYear()));
        select(yearWheel, defaultValue.getYear());
        fillMonths();
        select(monthWheel, defaultValue.getMonth());
        fillDays();
        select(dayWheel, defaultValue.getDay());
    }

    public int getSelectedYear() { return (Integer) yearWheel.getCurrentItem(); }
    public int getSelectedMonth() { return (Integer) monthWheel.getCurrentItem(); }
    public int getSelectedDay() { return (Integer) dayWheel.getCurrentItem(); }

    @Override
    public void onWheelSelected(WheelView view, int position) {
        // Only refills the month and day wheels. The library also reports the new date to its
        // OnDateSelectedListener here.
        if (view == yearWheel) fillMonths();
        if (view == yearWheel || view == monthWheel) fillDays();
    }

    private void fillMonths() {
        int year = getSelectedYear();
        monthWheel.setData(range(year == start.getYear() ? start.getMonth() : 1, year == end.getYear() ? end.getMonth() : 12));
    }

    private void fillDays() {
        int year = getSelectedYear(), month = getSelectedMonth();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        int first = year == start.getYear() && month == start.getMonth() ? start.getDay() : 1;
        int last = year == end.getYear() && month == end.getMonth() ? end.getDay() : c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setData(range(first, last));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> list = new ArrayList<>();
        for (int i = from; i <= to; i++) list.add(i);
        return list;
    }

    /** Selects the value when the wheel holds it. */
    private static void select(WheelView wheel, int value) {
        List<Integer> items = new ArrayList<>();
        for (int i = 0; wheel.getItem(i) != null; i++) items.add((Integer) wheel.getItem(i));
        int index = items.indexOf(value);
        if (index > 0) wheel.setData(items, index);
    }
}
