package app.attendance.core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a date field in the form dd-MM-yyyy: the digits typed are kept (at most 8) and a dash is
 * put after the day and after the month. A date already in that form is left unchanged.
 */
public class DateInputFormatter implements TextWatcher {

    public DateInputFormatter(EditText field) {
        field.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder date = new StringBuilder(digits.substring(0, Math.min(digits.length(), 8)));
        if (date.length() > 4) date.insert(4, '-');
        if (date.length() > 2) date.insert(2, '-');
        // Replacing the text calls this method again, which then finds nothing to change.
        if (!date.toString().equals(s.toString())) {
            s.replace(0, s.length(), date);
        }
    }
}
