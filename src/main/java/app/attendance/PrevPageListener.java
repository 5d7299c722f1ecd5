package app.attendance;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenix.myclass.AndroidDatabaseManager;

/**
 * Refills the table's rows with the previous page of cursor rows.
 */
public class PrevPageListener implements View.OnClickListener {

    public final AndroidDatabaseManager manager;
    public final Cursor cursor;

    public PrevPageListener(AndroidDatabaseManager manager, Cursor cursor) {
        this.manager = manager;
        this.cursor = cursor;
    }

    @Override
    public void onClick(View view) {
        int c_page = AndroidDatabaseManager.PageState.currentPage;
        // first row of the previous page (10 rows per page)
        int r_off = (c_page - 2) * 10;
        // On page 1 the offset would be -10, so it is never used there.
        if(c_page == 1) {
            Toast.makeText(manager.getApplicationContext(), "This is the first page", Toast.LENGTH_LONG).show();
        } else {
            AndroidDatabaseManager.PageState.currentPage--;
            boolean responded = true; // the previous page always has at least one row
            TableRow row;
            boolean eof = false;
            TextView tx;

            cursor.moveToPosition(r_off);
            // Child 0 is never filled or hidden; rows are filled from index 1.
            for(int i = 1; i < manager.tableLayout.getChildCount(); i++) {
                row = (TableRow) manager.tableLayout.getChildAt(i);
                if (responded) {
                    row.setVisibility(View.VISIBLE);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        tx = (TextView) ((LinearLayout) row.getChildAt(j))
                                .getChildAt(0);
                        tx.setText("" + cursor.getString(j));
                    }
                    // After the cursor's last row is written, every remaining table row is hidden.
                    if(cursor.isLast()) {
                        eof = true;
                        responded = false;
                    } else {
                        responded = true;
                    }
                    if (!eof) cursor.moveToNext();
                } else {
                    row.setVisibility(View.GONE);
                }
            }
            // Records where the shown page starts in the cursor.
            AndroidDatabaseManager.PageState.startIndex = r_off;
            Log.d("index =", ""+AndroidDatabaseManager.PageState.startIndex);
        }
    }
}
