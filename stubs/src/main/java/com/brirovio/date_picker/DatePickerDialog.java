// Stand-in for the maker's date picker library (com.brirovio.date_picker.DatePickerDialog), not served;
// written from the app's calls. A dialog with wheels for year, month, day (hideable) and hour/minute
// (hideable), limited to [beginTimestamp, endTimestamp]; OK reports the chosen time (epoch millis, clamped to
// the range) to the callback, Cancel closes. Built in code, so it needs no resources.
package com.brirovio.date_picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog {

    /** Hears the chosen time. */
    public interface Callback {
        void onTimeSelected(long timestamp);
    }

    private final Context context;
    private final Callback callback;
    private final long beginTime;
    private final long endTime;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;
    private TextView titleView;

    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private boolean showTitle = true;
    private boolean showDay = true;
    private boolean showSpecificTime = false;
    private boolean scrollLoop = true;
    private boolean canShowAnim = true;
    private final Calendar selected = Calendar.getInstance();

    public DatePickerDialog(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        this.context = context;
        this.callback = callback;
        this.beginTime = Math.min(beginTimestamp, endTimestamp);
        this.endTime = Math.max(beginTimestamp, endTimestamp);
        selected.setTimeInMillis(endTime);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    /** Whether the chosen date is shown as a title above the wheels. */
    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        applyVisibility();
    }

    /** Whether the day wheel shows (off: a month is picked, its first day reported). */
    public void setDayVisible(boolean visible) {
        this.showDay = visible;
        applyVisibility();
    }

    /** Same as {@link #setDayVisible(boolean)}. */
    public void setShowDay(boolean showDay) {
        setDayVisible(showDay);
    }

    /** Whether hour and minute wheels show. */
    public void setShowSpecificTime(boolean show) {
        this.showSpecificTime = show;
        applyVisibility();
    }

    /** Whether the wheels wrap around. */
    public void setScrollLoop(boolean loop) {
        this.scrollLoop = loop;
        if (yearPicker != null) {
            applyLimits();
        }
    }

    /** Whether the dialog animates in and out. */
    public void setCanShowAnim(boolean canShowAnim) {
        this.canShowAnim = canShowAnim;
        applyAnimation();
    }

    /** Moves the wheels to this time (clamped to the range). */
    public void setSelectedTime(long timestamp) {
        selected.setTimeInMillis(clamp(timestamp));
        if (yearPicker != null) {
            applyLimits();
        }
    }

    /** The time the wheels stand at. */
    public long getSelectedTime() {
        return truncated(selected.getTimeInMillis());
    }

    /** Opens the dialog at this time. */
    public void show(long timestamp) {
        if (context == null) {
            return;
        }
        if (dialog == null) {
            build();
        }
        setSelectedTime(timestamp);
        applyVisibility();
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Closes the dialog and lets go of it. */
    public void release() {
        dismiss();
        dialog = null;
        yearPicker = monthPicker = dayPicker = hourPicker = minutePicker = null;
        titleView = null;
    }

    private long clamp(long t) {
        return Math.max(beginTime, Math.min(endTime, t));
    }

    private long truncated(long t) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        if (!showDay) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (!showSpecificTime) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private void build() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = wheel(wheels);
        monthPicker = wheel(wheels);
        dayPicker = wheel(wheels);
        hourPicker = wheel(wheels);
        minutePicker = wheel(wheels);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        NumberPicker.OnValueChangeListener listener = (picker, oldVal, newVal) -> onWheelChanged();
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
        dayPicker.setOnValueChangedListener(listener);
        hourPicker.setOnValueChangedListener(listener);
        minutePicker.setOnValueChangedListener(listener);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            long time = clamp(getSelectedTime());
            dialog.dismiss();
            if (callback != null) {
                callback.onTimeSelected(time);
            }
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        applyAnimation();
        applyLimits();
    }

    private NumberPicker wheel(LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        params.leftMargin = dp(4);
        params.rightMargin = dp(4);
        parent.addView(picker, params);
        return picker;
    }

    private void onWheelChanged() {
        Calendar c = Calendar.getInstance();
        c.clear();
        int year = yearPicker.getValue();
        int month = monthPicker.getValue() - 1;
        c.set(year, month, 1);
        int maxDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int day = Math.min(dayPicker.getValue(), maxDay);
        c.set(year, month, day, hourPicker.getValue(), minutePicker.getValue(), 0);
        selected.setTimeInMillis(clamp(c.getTimeInMillis()));
        applyLimits();
    }

    /** Sets each wheel's range from the bounds and the wheels above it, and its value from `selected`. */
    private void applyLimits() {
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(beginTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        int minute = selected.get(Calendar.MINUTE);

        range(yearPicker, begin.get(Calendar.YEAR), end.get(Calendar.YEAR), year);
        boolean atBeginYear = year == begin.get(Calendar.YEAR);
        boolean atEndYear = year == end.get(Calendar.YEAR);
        range(monthPicker, atBeginYear ? begin.get(Calendar.MONTH) + 1 : 1,
                atEndYear ? end.get(Calendar.MONTH) + 1 : 12, month);
        boolean atBeginMonth = atBeginYear && month == begin.get(Calendar.MONTH) + 1;
        boolean atEndMonth = atEndYear && month == end.get(Calendar.MONTH) + 1;
        range(dayPicker, atBeginMonth ? begin.get(Calendar.DAY_OF_MONTH) : 1,
                atEndMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), day);
        boolean atBeginDay = atBeginMonth && day == begin.get(Calendar.DAY_OF_MONTH);
        boolean atEndDay = atEndMonth && day == end.get(Calendar.DAY_OF_MONTH);
        range(hourPicker, atBeginDay ? begin.get(Calendar.HOUR_OF_DAY) : 0, atEndDay ? end.get(Calendar.HOUR_OF_DAY) : 23, hour);
        boolean atBeginHour = atBeginDay && hour == begin.get(Calendar.HOUR_OF_DAY);
        boolean atEndHour = atEndDay && hour == end.get(Calendar.HOUR_OF_DAY);
        range(minutePicker, atBeginHour ? begin.get(Calendar.MINUTE) : 0, atEndHour ? end.get(Calendar.MINUTE) : 59, minute);
        updateTitle();
    }

    private void range(NumberPicker picker, int min, int max, int value) {
        if (max < min) {
            max = min;
        }
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(max, picker.getMaxValue()));
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(Math.max(min, Math.min(max, value)));
        picker.setWrapSelectorWheel(scrollLoop);
    }

    private void applyVisibility() {
        if (dayPicker == null) {
            return;
        }
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
        hourPicker.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showSpecificTime ? View.VISIBLE : View.GONE);
        updateTitle();
    }

    private void applyAnimation() {
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setWindowAnimations(canShowAnim ? android.R.style.Animation_InputMethod : 0);
    }

    private void updateTitle() {
        if (titleView == null) {
            return;
        }
        String text = showDay
                ? String.format(java.util.Locale.ROOT, "%04d-%02d-%02d", selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH) + 1, selected.get(Calendar.DAY_OF_MONTH))
                : String.format(java.util.Locale.ROOT, "%04d-%02d", selected.get(Calendar.YEAR),
                selected.get(Calendar.MONTH) + 1);
        if (showSpecificTime) {
            text += String.format(java.util.Locale.ROOT, " %02d:%02d", selected.get(Calendar.HOUR_OF_DAY),
                    selected.get(Calendar.MINUTE));
        }
        titleView.setText(text);
    }
}
