/*
 * Holds the choice in one Calendar, selectedCalendar, shared by show, the column listeners and the
 * confirm button. show parses the opening value, clamps it into the range and fills the five
 * PickerView columns from it. Each column's listener writes its field back into that Calendar, and
 * confirm clamps again before formatting it for the ResultHandler. The range is set in the
 * constructor and stays fixed; only show fills the columns, so it must run before the dialog is
 * used.
 */
package com.torbeto.dianniu.customView;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.torbeto.dianniu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 日期时间选择对话框：在开始和结束时间之间选择年月日（可选时分），
 * 时间格式为 yyyy-MM-dd HH:mm
 */

public class CustomDatePicker {

    public interface ResultHandler {
        /**
         * @param time the chosen time as yyyy-MM-dd HH:mm
         */
        void handle(String time);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private ResultHandler handler;
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * Replaced on each show; the listeners then edit this object in place.
     */
    private Calendar selectedCalendar = Calendar.getInstance();

    private Dialog dialog;
    private PickerView yearPv, monthPv, dayPv, hourPv, minutePv;
    private View hourText, minuteText;

    public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        this.handler = resultHandler;
        startCalendar = parse(startDate);
        // Both bounds go through parse, so a missing or unreadable bound becomes the current time
        // with seconds cleared.
        endCalendar = parse(endDate);
        initDialog(context);
    }

    private void initDialog(Context context) {
        dialog = new Dialog(context, R.style.custom_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        yearPv = (PickerView) view.findViewById(R.id.custom_date_picker_year);
        monthPv = (PickerView) view.findViewById(R.id.custom_date_picker_month);
        dayPv = (PickerView) view.findViewById(R.id.custom_date_picker_day);
        hourPv = (PickerView) view.findViewById(R.id.custom_date_picker_hour);
        minutePv = (PickerView) view.findViewById(R.id.custom_date_picker_minute);
        hourText = view.findViewById(R.id.custom_date_picker_hour_text);
        minuteText = view.findViewById(R.id.custom_date_picker_minute_text);

        yearPv.setOnSelectListener(new FieldListener(Calendar.YEAR));
        monthPv.setOnSelectListener(new FieldListener(Calendar.MONTH));
        dayPv.setOnSelectListener(new FieldListener(Calendar.DAY_OF_MONTH));
        hourPv.setOnSelectListener(new FieldListener(Calendar.HOUR_OF_DAY));
        minutePv.setOnSelectListener(new FieldListener(Calendar.MINUTE));

        view.findViewById(R.id.custom_date_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.custom_date_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The columns offer every month, day, hour and minute of the listed years, so a
                // choice can fall outside the range; it is moved to the nearer bound here.
                clamp(selectedCalendar);
                // The China locale keeps plain Western digits in the result.
                handler.handle(new SimpleDateFormat(FORMAT, Locale.CHINA).format(selectedCalendar.getTime()));
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the picker at time (yyyy-MM-dd HH:mm, or only yyyy-MM-dd), kept inside the range.
     */
    public void show(String time) {
        selectedCalendar = parse(time);
        clamp(selectedCalendar);

        List<String> years = new ArrayList<String>();
        for (int y = startCalendar.get(Calendar.YEAR); y <= endCalendar.get(Calendar.YEAR); y++) {
            years.add(String.valueOf(y));
        }
        yearPv.setData(years);
        // Columns are indexed from 0: the year's offset from the start year, the 0-based Calendar
        // month against a list starting at "01", and hour and minute equal to their own index.
        yearPv.setSelected(selectedCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR));
        monthPv.setData(numbers(1, 12));
        monthPv.setSelected(selectedCalendar.get(Calendar.MONTH));
        // Must follow the month, since the length of the day list depends on it.
        refreshDays();
        hourPv.setData(numbers(0, 23));
        hourPv.setSelected(selectedCalendar.get(Calendar.HOUR_OF_DAY));
        minutePv.setData(numbers(0, 59));
        minutePv.setSelected(selectedCalendar.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * false hides hour and minute; the result then keeps the time of the opening value.
     */
    public void showSpecificTime(boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        hourPv.setVisibility(visibility);
        hourText.setVisibility(visibility);
        minutePv.setVisibility(visibility);
        minuteText.setVisibility(visibility);
    }

    public void setIsLoop(boolean isLoop) {
        yearPv.setLoop(isLoop);
        monthPv.setLoop(isLoop);
        dayPv.setLoop(isLoop);
        hourPv.setLoop(isLoop);
        minutePv.setLoop(isLoop);
    }

    private void refreshDays() {
        int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
        // For example, February 2024 gives 29 entries; the day read first is kept as the selected
        // index.
        dayPv.setData(numbers(1, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dayPv.setSelected(day - 1);
    }

    private class FieldListener implements PickerView.onSelectListener {
        private final int field;

        FieldListener(int field) {
            this.field = field;
        }

        @Override
        public void onSelect(String text) {
            // Column texts come from numbers() or plain year strings, so they always parse; "07"
            // gives 7.
            int value = Integer.parseInt(text);
            if (field == Calendar.YEAR || field == Calendar.MONTH) {
                // A day past the end of the new month becomes its last day, e.g. 31 in April gives 30.
                int day = selectedCalendar.get(Calendar.DAY_OF_MONTH);
                // Moving to day 1 first stops the calendar's lenient rollover: 31 January set to
                // February would otherwise land in March.
                selectedCalendar.set(Calendar.DAY_OF_MONTH, 1);
                // The month column shows 1 to 12, but Calendar months count from 0.
                selectedCalendar.set(field, field == Calendar.MONTH ? value - 1 : value);
                selectedCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                // The day column is rebuilt for the new month's length.
                refreshDays();
            } else {
                selectedCalendar.set(field, value);
            }
        }
    }

    private void clamp(Calendar calendar) {
        // Compares instants; a bound is copied in by its milliseconds, so the argument never
        // shares the bound object.
        if (calendar.before(startCalendar)) {
            calendar.setTimeInMillis(startCalendar.getTimeInMillis());
        } else if (calendar.after(endCalendar)) {
            calendar.setTimeInMillis(endCalendar.getTimeInMillis());
        }
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<String>();
        for (int i = from; i <= to; i++) {
            // Two digits each, matching how the values are shown and formatted.
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    /**
     * Reads yyyy-MM-dd HH:mm or yyyy-MM-dd; anything else gives the current time.
     */
    private static Calendar parse(String time) {
        Calendar calendar = Calendar.getInstance();
        String[] formats = {FORMAT, "yyyy-MM-dd"};
        for (String format : formats) {
            try {
                // The full format is tried first; a date-only string fails it and then parses at
                // midnight.
                Date date = new SimpleDateFormat(format, Locale.CHINA).parse(time);
                calendar.setTime(date);
                break;
            } catch (ParseException | NullPointerException e) {
                // try the next format
            }
        }
        // Seconds and milliseconds are cleared so clamp compares at minute precision, the finest
        // the columns can set.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
