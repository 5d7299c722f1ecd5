/*
 * Each tap moves the tapped attendance row's status through the cycle 0 to 1 to 2 and back to 0.
 * It reads the item from the holder's adapter at the current position, logs the new value and
 * refreshes the whole list. Marks are left untouched, and a status outside 0 to 2 stays unchanged.
 */
package app.attendance2;

import android.util.Log;
import android.view.View;

public class StatusToggleListener implements View.OnClickListener {
    public final TakeAttAdapter.TakeAttHolder holder;

    public StatusToggleListener(TakeAttAdapter.TakeAttHolder holder, final TakeAttAdapter adapter) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        switch (holder.adapter.items.get(position).status) {
            case 0:
                holder.adapter.items.get(position).status = 1;
                break;
            case 1:
                holder.adapter.items.get(position).status = 2;
                break;
            case 2:
                holder.adapter.items.get(position).status = 0;
                break;
        }
        Log.d("", "" + holder.adapter.items.get(position).status);
        holder.adapter.notifyDataSetChanged();
    }
}
