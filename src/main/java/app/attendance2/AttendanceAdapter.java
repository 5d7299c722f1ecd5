/*
 * Builds the take-attendance list, turning each AttendanceItem into a row with the student's
 * details, photo and a coloured status mark. onCreateViewHolder inflates a row and its holder
 * finds the views once and attaches the cell click listener. onBindViewHolder then fills those
 * views for the item at a position and styles the row by its status. The adapter and the caller
 * share the same items list, so changes made to it show after a notify call.
 */
package app.attendance2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;

/*
 * Adapter for the RecyclerView of AttendanceItem objects used to take attendance
 * */

public class AttendanceAdapter extends RecyclerView.Adapter
{
    /**
     * Used to load the status colour drawables in onBindViewHolder.
     */
    public Context context;
    /**
     * Held by reference, not copied; the item count and every bind read it directly.
     */
    public ArrayList<AttendanceItem> items;

    public AttendanceAdapter(Context context, ArrayList<AttendanceItem> items)
    {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Passing false keeps the inflated row detached, because RecyclerView adds it to the
        // parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.take_att_layout,
                parent, false);
        return new AttendanceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        AttendanceViewHolder viewHolder = (AttendanceViewHolder) holder;
        AttendanceItem object = items.get(position);

        viewHolder.nameView.setText(object.name);
        // The "" prefix turns sid into a String; an int passed to setText would be read as a
        // string resource id.
        viewHolder.idView.setText("" + object.sid);
        viewHolder.genderView.setText(object.gender);
        viewHolder.birthView.setText(object.birthDate);
        viewHolder.regView.setText(object.reg);

        // A status 9 row stays in the list but takes no space, because it is hidden and given a 0
        // by 0 size.
        if (items.get(position).status == 9)
        {
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        else
        {
            // A holder hidden for a status 9 row may be reused here, so it is shown again
            viewHolder.itemView.setVisibility(View.VISIBLE);
            // The old params are changed in place, so a size of 0 by 0 set for status 9 is
            // replaced by full width and content height.
            viewHolder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // With no photo bytes, the default profile drawable is set, so a recycled holder never
        // keeps another student's picture.
        if (object.photo != null)
        {
            // The stored bytes are decoded on each bind, on the UI thread.
            Bitmap bitmap = AppUtils.decodeBitmap(object.photo);
            viewHolder.photoView.setImageBitmap(bitmap);
        }
        else
        {
            viewHolder.photoView.setImageResource(R.drawable.profile);
        }

        // status codes: 0 absent, 1 present, 2 leave, 9 not applicable
        switch (object.status)
        {
            case 1:
                viewHolder.markContainer.setBackground(context.getDrawable(R.color.colorLightGreen));
                viewHolder.statusBadge.setBackground(context.getDrawable(R.color.colorDarkGreen));
                viewHolder.statusBadge.setText("P");
                viewHolder.statusText.setBackground(context.getDrawable(R.color.colorDarkGreen));
                viewHolder.statusText.setText("PRESENT");
                break;

            case 0:
                viewHolder.markContainer.setBackground(context.getDrawable(R.color.colorLightRed));
                viewHolder.statusBadge.setBackground(context.getDrawable(R.color.colorDarkRed));
                viewHolder.statusBadge.setText("A");
                viewHolder.statusText.setBackground(context.getDrawable(R.color.colorDarkRed));
                viewHolder.statusText.setText("ABSENT");
                break;

            case 2:
                viewHolder.markContainer.setBackground(context.getDrawable(R.color.colorLightOrange));
                viewHolder.statusBadge.setBackground(context.getDrawable(R.color.colorDarkOrange));
                viewHolder.statusBadge.setText("L");
                viewHolder.statusText.setBackground(context.getDrawable(R.color.colorDarkOrange));
                viewHolder.statusText.setText("LEAVE");
                break;

            case 9:
                // Status 9 rows are hidden above, but they are still styled blue so that the
                // holder's state matches its item.
                viewHolder.markContainer.setBackground(context.getDrawable(R.color.colorLightBlue));
                viewHolder.statusBadge.setBackground(context.getDrawable(R.color.colorDarkBlue));
                viewHolder.statusBadge.setText("N");
                viewHolder.statusText.setBackground(context.getDrawable(R.color.colorDarkBlue));
                viewHolder.statusText.setText("NA");
        }
    }

    /**
     * Inner class, so each holder can pass its enclosing adapter to the click listener.
     */
    public class AttendanceViewHolder extends RecyclerView.ViewHolder
    {
        public TextView nameView;
        public TextView idView;
        public ImageView photoView;
        public TextView genderView;
        public TextView birthView;
        public TextView regView;
        public LinearLayoutCompat markContainer;
        public LinearLayoutCompat attStatusContainer;
        public TextView statusBadge;
        public TextView statusText;

        public AttendanceViewHolder(View itemView)
        {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvSName);
            idView = itemView.findViewById(R.id.tvSID);
            photoView = itemView.findViewById(R.id.ivPhoto);
            genderView = itemView.findViewById(R.id.tvGender);
            birthView = itemView.findViewById(R.id.tvBirthDate);
            regView = itemView.findViewById(R.id.tvReg);
            ToggleButton attButton = itemView.findViewById(R.id.toggle2);
            markContainer = itemView.findViewById(R.id.llTakeAtt);
            attStatusContainer = itemView.findViewById(R.id.llAtt);
            statusBadge = itemView.findViewById(R.id.tvA1);
            statusText = itemView.findViewById(R.id.tvA2);

            // The listener is attached once per holder, not per bind, and it reads the position
            // when tapped, so it stays correct after the holder is recycled.
            attStatusContainer.setOnClickListener(new AttendanceCellClickListener(this, AttendanceAdapter.this));
        }
    }
}
