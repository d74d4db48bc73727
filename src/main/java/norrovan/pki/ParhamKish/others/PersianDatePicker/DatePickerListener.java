/*
 * Callbacks handed to PersianDatePickerBuilder, which reports each dialog's outcome through them.
 */
package norrovan.pki.ParhamKish.others.PersianDatePicker;

import norrovan.pki.ParhamKish.others.PersianDatePicker.date.PersianDate;

/**
 * What a PersianDatePickerBuilder dialog reports. Exactly one of the three is called per dialog.
 */
public interface DatePickerListener {
    /**
     * Receives the three wheel values as they stood.
     */
    void onDateSelected(PersianDate persianDate);

    /** The clear button was pressed. */
    void onDateCleared();

    /** The dialog was closed with neither a date nor a clear. */
    void onDismissed();
}
