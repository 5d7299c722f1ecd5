/*
 * Each tap moves the tapped row's status through the cycle 0 to 1 to 2 and back to 0, and clears
 * marks when the status wraps from 2 to 0. It reads the row from the holder's adapter list at the
 * current adapter position, then redraws the whole list.
 */
package app.attendance2;

import android.util.Log;
import android.view.View;

public class AttendanceToggleListener implements View.OnClickListener {
    public final MarksAdapter2.MarksHolder holder;

    public AttendanceToggleListener(MarksAdapter2.MarksHolder holder, final MarksAdapter2 adapter) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        // A status outside 0 to 2 matches no case, so it stays unchanged, but the log and the
        // refresh still run.
        switch (holder.adapter.items.get(position).status) {

            case 0:
                holder.adapter.items.get(position).status = 1;
                break;

            case 1:
                holder.adapter.items.get(position).status = 2;

                break;

            case 2:
                holder.adapter.items.get(position).status = 0;
                holder.adapter.items.get(position).marks = 0;

                break;
        }

        Log.d("", "" + holder.adapter.items.get(position).status);
        // notifyDataSetChanged rebinds every row, not just the tapped one.
        holder.adapter.notifyDataSetChanged();
    }
}
