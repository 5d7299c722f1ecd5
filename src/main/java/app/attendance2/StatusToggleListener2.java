/*
 * Click handler for a report row. Only when the role is "Faculty", in any letter case, it advances
 * the tapped entry's status in the adapter's items and redraws the whole list.
 */
package app.attendance2;

import android.util.Log;
import android.view.View;

public class StatusToggleListener2 implements View.OnClickListener {
    public final ReportAdapter.ReportHolder holder;
    public final String role;
    private final ReportAdapter adapter;
    public StatusToggleListener2(ReportAdapter.ReportHolder reportHolder, ReportAdapter reportAdapter, String role) {
        this.holder = reportHolder;
        this.adapter = reportAdapter;
        this.role = role;
    }

    @Override
    public void onClick(View view) {


        // The position is read at click time, since the holder may now show a different row than
        // when the listener was attached.
        int pos = holder.getAdapterPosition();
        if (role.equalsIgnoreCase("Faculty")) {
            // cycles present -> leave -> absent -> present
            switch (adapter.items.get(pos).status) {
                case 1:
                    adapter.items.get(pos).status = 2;
                    break;
                case 2:
                    adapter.items.get(pos).status = 0;
                    break;
                case 0:
                    adapter.items.get(pos).status = 1;
                    break;
            }
            // Status 9 and any other code match no case and stay unchanged.
            Log.d("", "" + adapter.items.get(pos).status);
            // Rebinds every row, so the new status colours and labels appear.
            adapter.notifyDataSetChanged();
        }
    }
}
