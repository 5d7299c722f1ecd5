/*
 * Sends a tap on a class row's edit area to ClassActivity.ClassActionListener.editClass with the
 * row's current adapter position. It ignores the tap when no listener is set or the row has no
 * position.
 */
package app.attendance2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.ClassActivity;

public final class ClassEditClickListener implements View.OnClickListener {
    public final ClassAdapter.ClassViewHolder holder;
    public final ClassAdapter.ClassListener listener;

    public ClassEditClickListener(ClassAdapter.ClassViewHolder holder, ClassAdapter.ClassListener listener) {
        this.holder = holder;
        this.listener = listener;
    }

    @Override
    public final void onClick(View v) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            // Without braces, this if guards only the single call below it.
            if (position != RecyclerView.NO_POSITION)
                ((ClassActivity.ClassActionListener) listener).editClass(position);
        }
    }
}
