package app.attendance;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenix.myclass.AndroidDatabaseManager;

/**
 * Refills the table's rows with the next page of cursor rows.
 */
public class NextPageListener implements View.OnClickListener {

    public final AndroidDatabaseManager manager;
    public final Cursor cursor;

    public NextPageListener(AndroidDatabaseManager manager, Cursor cursor) {
        this.manager = manager;
        this.cursor = cursor;
    }

    @Override
    public void onClick(View view) {
        // There is nothing after the last page, so the table is left unchanged.
        if(AndroidDatabaseManager.PageState.currentPage >= AndroidDatabaseManager.PageState.pageCount) {
            Toast.makeText(manager.getApplicationContext(), "This is the last page", Toast.LENGTH_LONG).show();
        } else {
            AndroidDatabaseManager.PageState.currentPage++;
            // Here responded turns true once the cursor's last row is written, so later rows are
            // hidden.
            boolean responded = false;
            TableRow row;
            boolean eof = false;
            TextView tx;

            // There is no moveToPosition here: the fill starts wherever the cursor was left, which
            // must be the first row of the next page.
            for(int i = 1; i < manager.tableLayout.getChildCount(); i++) {
                row = (TableRow) manager.tableLayout.getChildAt(i);
                if (!responded) {
                    row.setVisibility(View.VISIBLE);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        tx = (TextView) ((LinearLayout) row.getChildAt(j))
                                .getChildAt(0);
                        tx.setText("" + cursor.getString(j));
                    }
                    if(cursor.isLast()) {
                        eof = true;
                        responded = true;
                    } else {
                        responded = false;
                    }
                    // On the last row the cursor is not advanced, so it stays on that row.
                    if (!eof) cursor.moveToNext();
                } else {
                    row.setVisibility(View.GONE);
                }
            }
        }
    }
}
