package app.attendance.core;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a date picker when the field is tapped and writes the chosen date into it as dd-MM-yyyy.
 * A disabled field gets no taps, so it keeps the date it was given.
 */
public class DateFieldPicker implements View.OnClickListener {
    public final EditText field;

    public DateFieldPicker(EditText field) {
        this.field = field;
        field.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // The picker opens on the field's date, or on today when the field holds none.
        try {
            c.setTime(sdf.parse(field.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                c.set(year, month, day);
                field.setText(sdf.format(c.getTime()));
            }
        };
        new DatePickerDialog(field.getContext(), listener,
                c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }
}
