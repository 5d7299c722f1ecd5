/*
 * Shows a marks-entry row for each StudentRecord, and lets the user change a student's status and
 * type marks in place. onCreateViewHolder inflates a row, and the holder wires two listeners:
 * StatusToggleClickListener on the status cell and MarksTextWatcher on the marks field. Both
 * listeners reach the shared items list through the holder's owner, so edits go straight into the
 * StudentRecord objects. onBindViewHolder then fills the row and applies the status styling and
 * input rules, and a status change triggers a full rebind that reapplies them.
 */
package app.attendance2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;

/**
 * Marks entry list, one row per StudentRecord: name, id, gender, reg, attendance status and
 * marks.
 */
public class MarksAdapter extends RecyclerView.Adapter
{
    /**
     * Shared with the caller and edited in place by the listeners; getItemCount and every bind
     * read this list.
     */
    public ArrayList<StudentRecord> items;
    /**
     * Used for the status colour drawables here and for the ringtone in MarksTextWatcher.
     */
    public Context context;

    public MarksAdapter(Context context, ArrayList<StudentRecord> items)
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.marks_layout,
                parent, false);
        return new MarksViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        MarksViewHolder viewHolder = (MarksViewHolder) holder;
        StudentRecord object = items.get(position);

        viewHolder.nameView.setText(object.name);
        // The "" prefix makes sid a String; an int passed to setText would be read as a string
        // resource id.
        viewHolder.idView.setText("" + object.sid);
        viewHolder.genderView.setText(object.gender);
        // Birth date is left blank in this list, even on a recycled row.
        viewHolder.birthView.setText("");
        viewHolder.regView.setText(object.reg);
        // setText here also fires the MarksTextWatcher attached in the holder, which parses the
        // text and writes it back into marks.
        viewHolder.marksInput.setText("" + object.marks);
        viewHolder.attLayout.setFocusable(false);

        // status 0 forces the field to show 0 and disables input, so marks can be entered only for
        // status 1 or 2.
        if (object.status == 0)
        {
            // The watcher sees "0", which is in range, so marks for this record is set to 0 as
            // well.
            viewHolder.marksInput.setText("0");
            viewHolder.marksInput.setEnabled(false);
        }
        else
        {
            // The field is set again here, so the bind shows the stored marks whatever the earlier
            // setText did.
            viewHolder.marksInput.setText("" + object.marks);
            viewHolder.marksInput.setEnabled(true);
        }

        // With no photo bytes the default profile image is set, so a recycled row never shows
        // another student's photo.
        if (object.photo != null)
        {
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
                viewHolder.markContainer.setBackground(context.getDrawable(R.color.colorLightBlue));
                viewHolder.statusBadge.setBackground(context.getDrawable(R.color.colorDarkBlue));
                viewHolder.statusBadge.setText("N");
                viewHolder.statusText.setBackground(context.getDrawable(R.color.colorDarkBlue));
                viewHolder.statusText.setText("NA");
        }


    }

    public class MarksViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * Lets the listeners reach items and context through the holder, since each listener keeps
         * only the holder.
         */
        public final MarksAdapter owner = MarksAdapter.this;
        public TextView nameView;
        public TextView idView;
        public ImageView photoView;
        public TextView genderView;
        public TextView birthView;
        public TextView regView;
        public LinearLayoutCompat markContainer;
        public LinearLayoutCompat attLayout;
        public TextView statusText;
        public TextView statusBadge;
        public EditText marksInput;

        public MarksViewHolder(View itemView)
        {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvSName);
            idView = itemView.findViewById(R.id.tvSID);
            photoView = itemView.findViewById(R.id.ivPhoto);
            genderView = itemView.findViewById(R.id.tvGender);
            birthView = itemView.findViewById(R.id.tvBirthDate);
            regView = itemView.findViewById(R.id.tvReg);
            ToggleButton attButton = itemView.findViewById(R.id.toggle2);
            markContainer = itemView.findViewById(R.id.llMarks);
            attLayout = itemView.findViewById(R.id.llAtt);
            statusBadge = itemView.findViewById(R.id.tvA1);
            statusText = itemView.findViewById(R.id.tvA2);
            marksInput = itemView.findViewById(R.id.etMarks);

            // Both listeners are attached once per holder. They look up the record by
            // getAdapterPosition() at event time, so they act on the row the holder is currently
            // showing.
            attLayout.setOnClickListener(new StatusToggleClickListener(this, MarksAdapter.this));
            marksInput.addTextChangedListener(new MarksTextWatcher(this, MarksAdapter.this, itemView));
        }
    }





}
