package app.attendance2;

import android.util.Log;
import android.view.View;

public class StatusToggleClickListener implements View.OnClickListener
{
    public final MarksAdapter.MarksViewHolder holder;

    public StatusToggleClickListener(MarksAdapter.MarksViewHolder holder,
            MarksAdapter marksAdapter)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        // Any status outside 0 to 2 is left unchanged by the switch below.
        int position = holder.getAdapterPosition();

        // cycles 0 -> 1 -> 2 -> 0, clearing the marks when returning to 0
        switch (holder.owner.items.get(position).status)
        {
            case 0:
                holder.owner.items.get(position).status = 1;
                break;
            case 1:
                holder.owner.items.get(position).status = 2;
                break;
            case 2:
                holder.owner.items.get(position).status = 0;
                holder.owner.items.get(position).marks = 0;
                break;
        }

        Log.d("", "" + holder.owner.items.get(position).status);

        // A full refresh makes onBindViewHolder reapply the colours and enable or disable the
        // marks field for the new status.
        holder.owner.notifyDataSetChanged();
    }
}
