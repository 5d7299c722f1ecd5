package app.attendance;

import android.database.Cursor;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welrenix.myclass.AndroidDatabaseManager;

import java.util.ArrayList;

/**
 * Click handler for one data row: it copies the row's cell texts and asks the manager to show its
 * page for that row.
 */
public class RowSelectListener implements View.OnClickListener {

    public final TableRow row;
    public final AndroidDatabaseManager manager;
    public final Cursor cursor;

    public RowSelectListener(AndroidDatabaseManager manager, Cursor cursor, TableRow row) {
        this.manager = manager;
        this.cursor = cursor;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> rowvalues = new ArrayList<>();

        TextView tx;
        // Get values of target tablerow
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Each cell must be a LinearLayout whose first child is a TextView, and the row needs
            // at least as many cells as the cursor has columns.
            tx = (TextView) ((LinearLayout) row.getChildAt(i)).getChildAt(0);
            String t = tx.getText().toString();
            rowvalues.add(t);
        }
        // The values are stored before showPage() is called, so that page can read them.
        AndroidDatabaseManager.PageState.rowValues = rowvalues;
        manager.showPage();
    }
}
