/*
 * Handles a click on a whole student row, using the same null-listener and no-position guards as
 * the edit and delete listeners.
 */
package app.attendance2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.faculty.StudentActivity.StudentItemListener;

public final class ItemRowClickListener implements View.OnClickListener {
    public final StudentAdapter.StudentViewHolder holder;
    public final StudentAdapter.StudentListener listener;
    @Override
    public final void onClick(View v) {
    	StudentAdapter.StudentListener handler = listener;
    	// Returns early with no listener, or when the holder is not bound to a position.
    	if (handler == null) return;
	    int index = holder.getAdapterPosition();
	    if (index == RecyclerView.NO_POSITION) return;
        // The clicked student is only looked up; nothing else happens on a row click.
        ((StudentItemListener) handler).activity.students.get(index);
    }
    public ItemRowClickListener(StudentAdapter.StudentViewHolder viewHolder, StudentAdapter.StudentListener itemListener) {
        holder = viewHolder;
        listener = itemListener;
    }
}
