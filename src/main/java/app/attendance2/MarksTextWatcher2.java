/*
 * Writes the marks typed into a row back to the adapter item at the holder's current position on
 * every text change. Text that is empty or cannot be parsed counts as 0.
 */
package app.attendance2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.media.util.AppUtils;

public class MarksTextWatcher2 implements TextWatcher {
    public final MarksAdapter2.MarksHolder holder;
    public final View view;

    public MarksTextWatcher2(MarksAdapter2.MarksHolder holder, final MarksAdapter2 adapter, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        double marks = 0.0;
        try {
            marks = Double.parseDouble(s.toString());
        } catch (Exception e) {
        }
        // The value is truncated, not rounded, so 7.9 is stored as 7.
        int m = (int) marks;
        // A value below 0 or above the item's maxMarks shows a toast and resets the field.
        if (marks < 0 || marks > holder.adapter.items.get(holder.getAdapterPosition()).maxMarks) {
            AppUtils.showToast(view.getContext(), "Enter correct marks!!!");
            // Setting the text fires onTextChanged again, which parses 0 and stores marks as 0.
            holder.marksEdit.setText("0");

        } else
            holder.adapter.items.get(holder.getAdapterPosition()).marks = m;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
