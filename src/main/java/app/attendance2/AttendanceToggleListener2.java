/*
 * Handles a tap on an attendance row by stepping that row's status to the next of absent, present
 * and leave, then rebinding the whole list.
 */
package app.attendance2;

import android.util.Log;
import android.view.View;

/**
 * Advances the tapped student's status in the adapter's list, then calls notifyDataSetChanged().
 */
public class AttendanceToggleListener2 implements View.OnClickListener {
    public final AttendanceAdapter2.AttendanceViewHolder holder;

    @Override
    public void onClick(View view) {
        // The position is taken at click time, not captured at construction, because the holder is
        // recycled across rows.
        int position = holder.getAdapterPosition();
        int status = holder.adapter.items.get(position).status;
        // Cycles absent (0) -> present (1) -> leave (2) -> absent
        if (status == 0) {
            holder.adapter.items.get(position).status = 1;
        } else if (status == 1) {
            holder.adapter.items.get(position).status = 2;
        } else if (status == 2) {
            holder.adapter.items.get(position).status = 0;
        }
        Log.d("", "" + holder.adapter.items.get(position).status);
        // Rebinds every row rather than just this one, which redraws the new colours and labels.
        holder.adapter.notifyDataSetChanged();
    }

    public AttendanceToggleListener2(AttendanceAdapter2.AttendanceViewHolder viewHolder, AttendanceAdapter2 adapter) {
        holder = viewHolder;
    }
}
