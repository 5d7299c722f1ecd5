/*
 * Shows students in a RecyclerView, one student_layout row per StudentEntry, with the name, a
 * serial number, gender, registration number and photo. Each holder attaches seven click
 * listeners, one for the whole row and one for each action area. Every listener receives the
 * holder and the adapter's listener field as it is when the holder is created, so listener must be
 * set before rows appear. The photo is decoded from the entry's bytes, with a profile drawable
 * when there are none.
 */
package app.attendance2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import app.media.util.AppUtils;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Captured by holders in onCreateViewHolder, so changing it later reaches only holders created
     * afterwards.
     */
    public StudentListener listener;
    /**
     * Stored as passed; row positions index into it.
     */
    public ArrayList<StudentEntry> students;

    public static class StudentViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoView;
        public TextView nameView, idView, regView, genderView;
        public LinearLayoutCompat profileLayout, reportLayout, editLayout, callLayout, deleteLayout, marksLayout;

        public StudentViewHolder(View itemView, final StudentListener listener) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvSName);
            idView = itemView.findViewById(R.id.tvSID);
            photoView = itemView.findViewById(R.id.ivPhoto);
            genderView = itemView.findViewById(R.id.tvGender);
            regView = itemView.findViewById(R.id.tvReg);
            profileLayout = itemView.findViewById(R.id.llStudentProfile);
            reportLayout = itemView.findViewById(R.id.llStudentReport);
            editLayout = itemView.findViewById(R.id.llEditStudent);
            callLayout = itemView.findViewById(R.id.llCallStudent);
            deleteLayout = itemView.findViewById(R.id.llDeleteStudent);
            marksLayout = itemView.findViewById(R.id.llStudentMarks);

            // Each listener gets this holder so it can read the adapter position when it is
            // clicked.
            itemView.setOnClickListener(new ItemRowClickListener(this, listener));
            deleteLayout.setOnClickListener(new DeleteStudentClickListener(this, listener));
            reportLayout.setOnClickListener(new StudentReportClickListener(this, listener));
            editLayout.setOnClickListener(new EditStudentClickListener(this, listener));
            profileLayout.setOnClickListener(new OpenProfileListener(this, listener));
            callLayout.setOnClickListener(new DialPhoneListener(this, listener));
            marksLayout.setOnClickListener(new StudentMarksClickListener(this, listener));
        }
    }

    public StudentAdapter(ArrayList<StudentEntry> students) {
        this.students = students;
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_layout, parent, false);
        // Return a new holder instance
        return new StudentViewHolder(contactView, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StudentViewHolder viewHolder = (StudentViewHolder) holder;
        StudentEntry se = students.get(position);
        viewHolder.nameView.setText(se.studentName);
        // Shows the 1-based row number, not a stored id, so position 0 shows 1, and the numbers
        // change when rows above are removed and the list is rebound.
        viewHolder.idView.setText("" + (position + 1));
        viewHolder.genderView.setText(se.gender);
        viewHolder.regView.setText(se.regNo);
        byte[] bytes = se.photo;
        // Both branches set an image, so a recycled row never keeps the previous student's photo.
        if (bytes != null)
            viewHolder.photoView.setImageBitmap(AppUtils.decodeBitmap(bytes));
        else
            viewHolder.photoView.setImageResource(R.drawable.profile);
    }

    public interface StudentListener {
    }
}
