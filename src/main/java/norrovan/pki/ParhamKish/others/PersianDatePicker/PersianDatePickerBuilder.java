/*
 * Collects options through chained setters and builds everything in show(): three NumberPickers in
 * LinearLayouts, an AlertDialog around them and optional extra buttons. The wheels and the
 * reported flag are fields so the lambdas made in show() share them. The dismiss listener runs on
 * every close and calls onDismissed only when neither a date nor a clear was reported first.
 */
package norrovan.pki.ParhamKish.others.PersianDatePicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

/**
 * A Persian (Jalali) date picker dialog: year, month and day wheels, opened at today's date.
 * A year bound of -1 stands for the current Persian year; the two bounds may be given in either
 * order. Optional buttons: "today" moves the wheels to today, "clear" reports onDateCleared.
 */
public class PersianDatePickerBuilder {
    /**
     * Shown for month values 1 to 12; setDisplayedValues needs at least as many entries as that
     * range, so the array must keep all twelve.
     */
    private static final String[] MONTH_NAMES = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private final Context context;
    private boolean cancelable = true;
    /**
     * With the defaults 1300 and -1 the year wheel runs from 1300 to the current Persian year;
     * setMinYear(-1) with setMaxYear(1380) gives 1380 up to the current year, since show() orders
     * the bounds.
     */
    private int minYear = 1300;
    private int maxYear = -1;
    private boolean todayVisible;
    private boolean clearButtonVisible;
    private DatePickerListener listener;

    private NumberPicker yearPicker, monthPicker, dayPicker;
    /**
     * Set just before onDateSelected or onDateCleared, so the dismiss that follows does not also
     * call onDismissed.
     */
    private boolean reported;

    public PersianDatePickerBuilder(Context context) {
        this.context = context;
    }

    public PersianDatePickerBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public PersianDatePickerBuilder setMinYear(int minYear) {
        this.minYear = minYear;
        return this;
    }

    public PersianDatePickerBuilder setMaxYear(int maxYear) {
        this.maxYear = maxYear;
        return this;
    }

    public PersianDatePickerBuilder setTodayVisible(boolean todayVisible) {
        this.todayVisible = todayVisible;
        return this;
    }

    public PersianDatePickerBuilder setClearButtonVisible(boolean clearButtonVisible) {
        this.clearButtonVisible = clearButtonVisible;
        return this;
    }

    public PersianDatePickerBuilder setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs a listener set first; every outcome calls it without a null check.
     */
    public void show() {
        PersianDate today = PersianDate.today();
        int first = minYear == -1 ? today.getYear() : minYear;
        int last = maxYear == -1 ? today.getYear() : maxYear;

        yearPicker = newPicker(Math.min(first, last), Math.max(first, last));
        monthPicker = newPicker(1, 12);
        monthPicker.setDisplayedValues(MONTH_NAMES);
        dayPicker = newPicker(1, 31);
        // Re-fits the day wheel whenever year or month changes; lowering the maximum makes
        // NumberPicker clamp the day, so day 31 becomes 30 when the month moves from 6 to 7.
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) ->
                dayPicker.setMaxValue(PersianDate.daysInMonth(yearPicker.getValue(), monthPicker.getValue()));
        yearPicker.setOnValueChangedListener(fitDays);
        monthPicker.setOnValueChangedListener(fitDays);
        setDate(today);

        LinearLayout wheels = new LinearLayout(context);
        // Keeps year, month, day in left-to-right order even under a right-to-left layout.
        wheels.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        wheels.addView(yearPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(monthPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheels);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(root)
                .setCancelable(cancelable)
                .setPositiveButton("تایید", (d, which) -> {
                    reported = true;
                    listener.onDateSelected(new PersianDate(yearPicker.getValue(), monthPicker.getValue(), dayPicker.getValue()));
                })
                .setNegativeButton("انصراف", null)
                .create();
        // Runs on every close, including the negative button and a back press when cancelable.
        dialog.setOnDismissListener(d -> {
            if (!reported)
                listener.onDismissed();
        });

        // These buttons join root after create(), which still shows them because root is already
        // the dialog's content view.
        if (todayVisible) {
            Button btnToday = new Button(context);
            btnToday.setText("امروز");
            btnToday.setOnClickListener(v -> setDate(PersianDate.today()));
            root.addView(btnToday);
        }
        if (clearButtonVisible) {
            Button btnClear = new Button(context);
            btnClear.setText("پاک کردن");
            btnClear.setOnClickListener(v -> {
                reported = true;
                listener.onDateCleared();
                dialog.dismiss();
            });
            root.addView(btnClear);
        }

        dialog.show();
    }

    private NumberPicker newPicker(int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // Blocks focus on the wheel's inner text field, so values change by scrolling rather than
        // through the keyboard.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return picker;
    }

    // A date outside the year range starts at the nearest allowed year.
    private void setDate(PersianDate date) {
        yearPicker.setValue(Math.max(yearPicker.getMinValue(), Math.min(yearPicker.getMaxValue(), date.getYear())));
        monthPicker.setValue(date.getMonth());
        // setValue does not fire the change listener, so the day range is fitted here before the
        // day is set.
        dayPicker.setMaxValue(PersianDate.daysInMonth(yearPicker.getValue(), date.getMonth()));
        dayPicker.setValue(date.getDay());
    }
}
