/*
 * Click listener for a row's attendance cell; it keeps the holder so that the row's current
 * adapter position can be read when the cell is tapped.
 */
package app.attendance2;

import android.view.View;

public class AttendanceCellClickListener implements View.OnClickListener
{
    /**
     * getAdapterPosition() is read from this holder at click time.
     */
    public final AttendanceAdapter.AttendanceViewHolder viewHolder;

    public AttendanceCellClickListener(AttendanceAdapter.AttendanceViewHolder viewHolder,
            AttendanceAdapter attendanceAdapter)
    {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view)
    {
        int position = viewHolder.getAdapterPosition();
    }
}
