/*
 * Handles the popup menu of a class row by sending Copy, Delete or Edit to the class screen's
 * action listener, together with the row's current adapter position.
 */
package app.attendance2;

import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.ClassActivity;

public final class ClassItemMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    /**
     * Returns true for the three known items even when nothing runs because the listener is null
     * or the position is NO_POSITION. This marks the click as handled. Other item ids return
     * false, which leaves the click to other handlers.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        ClassAdapter.ClassViewHolder holder = this.holder;
        ClassAdapter.ClassListener listener = this.listener;
        int itemId = it.getItemId();
        boolean res = true;
        switch (itemId) {
            case R.id.Copy:
                if (listener != null) {
                    // The position is read at click time, so it matches the row as it is now
                    // shown, not as it was bound.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ((ClassActivity.ClassActionListener) listener).copyClass(pos);
                    }
                }
                break;
            case R.id.Delete:
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ((ClassActivity.ClassActionListener) listener).deleteClass(pos);
                    }
                }
                break;
            case R.id.Edit:
                if (listener != null) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ((ClassActivity.ClassActionListener) listener).editClass(pos);
                    }
                }
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    public ClassItemMenuListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }
}
