// Stand-in for datetimepicker-edittext (io.blackbox_vision, not served here): DatePickerInputEditText, a date field that opens a DatePickerDialog.
package io.blackbox_vision.datetimepickeredittext.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A tap opens a DatePickerDialog bounded by the minimum and maximum dates, and the picked date is
 * written into the field in the date format. No XML attributes are read: the format is
 * dd-MM-yyyy, the one the app checks, until setDateFormat changes it.
 */
public class DatePickerInputEditText extends AppCompatEditText {

    /** The pattern of the minimum and maximum dates. */
    private static final String BOUND_FORMAT = "dd/MM/yyyy";

    private String dateFormat = "dd-MM-yyyy";
    private String minDate;
    private String maxDate;

    public DatePickerInputEditText(Context context) {
        this(context, null);
    }

    public DatePickerInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(view -> showDatePicker());
    }

    /** @param minDate the first date that can be picked, as dd/MM/yyyy */
    public DatePickerInputEditText setMinDate(String minDate) {
        this.minDate = minDate;
        return this;
    }

    /** @param maxDate the last date that can be picked, as dd/MM/yyyy */
    public DatePickerInputEditText setMaxDate(String maxDate) {
        this.maxDate = maxDate;
        return this;
    }

    /** @param dateFormat a SimpleDateFormat pattern for the text of the field */
    public DatePickerInputEditText setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
        return this;
    }

    private void showDatePicker() {
        // The dialog opens on the date in the field, else on today.
        Calendar calendar = Calendar.getInstance();
        Date shown = parse(getText() == null ? null : getText().toString(), dateFormat);
        if (shown != null) {
            calendar.setTime(shown);
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, year, month, dayOfMonth) -> {
            Calendar picked = Calendar.getInstance();
            picked.set(year, month, dayOfMonth);
            setText(new SimpleDateFormat(dateFormat, Locale.US).format(picked.getTime()));
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        Date min = parse(minDate, BOUND_FORMAT);
        if (min != null) {
            dialog.getDatePicker().setMinDate(min.getTime());
        }
        Date max = parse(maxDate, BOUND_FORMAT);
        if (max != null) {
            dialog.getDatePicker().setMaxDate(max.getTime());
        }
        dialog.show();
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
