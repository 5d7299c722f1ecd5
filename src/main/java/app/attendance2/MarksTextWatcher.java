/*
 * Checks each edit to a row's marks field, and writes valid marks into that row's StudentRecord.
 * The text is read as a number, and anything that does not parse counts as 0. For example, "12.7"
 * with maxMarks 50 stores 12, because the value is cast to int. "60" with maxMarks 50 shows a
 * toast, resets the field to "0" and plays the default notification sound.
 */
package app.attendance2;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.media.util.AppUtils;

public class MarksTextWatcher implements TextWatcher
{
    public final MarksAdapter.MarksViewHolder holder;
    /**
     * The row view; its context is used for the toast.
     */
    public final View view;

    public MarksTextWatcher(MarksAdapter.MarksViewHolder holder,
            MarksAdapter marksAdapter, View view)
    {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        double marks = 0;

        try
        {
            // Empty or non-numeric text throws here, leaves marks at 0 and so stores 0.
            marks = Double.parseDouble(s.toString());
        }
        catch (Exception e)
        {
            // do nothing
        }

        int validMarks = (int) marks;

        // The row's maxMarks is the upper bound here, so marks from 0 to maxMarks inclusive are
        // accepted.
        if (marks < 0 || marks > holder.owner.items.get(holder.getAdapterPosition()).maxMarks)
        {
            AppUtils.showToast(view.getContext(), "Enter correct marks!!!");
            // This setText re-enters onTextChanged with "0", which is in range and stores 0 in
            // marks.
            holder.marksInput.setText("0");
            holder.marksInput.selectAll();

            try
            {
                // Playback failures, such as a missing ringtone, are caught and printed so that
                // checking can go on.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone ringtone = RingtoneManager.getRingtone(holder.owner.context, notification);
                ringtone.play();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        else
        {
            holder.owner.items.get(holder.getAdapterPosition()).marks  = validMarks;
        }
    }

    @Override
    public void afterTextChanged(Editable editable)
    {

    }
}
