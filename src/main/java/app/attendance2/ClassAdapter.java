/*
 * Shows ClassInfo entries in a RecyclerView, one class_layout row per entry, and binds the class
 * name, teacher, dates and counts into each row. Each holder attaches its own listener object to
 * the row and to each action area. Every holder receives the adapter's listener field as it is
 * when onCreateViewHolder runs, so listener must be assigned before any rows are created.
 * ClassListener declares no methods, and several of the click listeners cast it to
 * ClassActivity.ClassActionListener.
 */
package app.attendance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class ClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read once per holder at creation, so changing it later reaches only holders created
     * afterwards.
     */
    public ClassListener listener;
    /**
     * Stored as passed and not copied; positions index straight into it, and getItemCount returns
     * its size.
     */
    public ArrayList<ClassInfo> classes;

    /**
     * Caches the row's views and passes itself to each click listener, so the listener can read
     * the row's current adapter position when the click happens.
     */
    public static class ClassViewHolder extends RecyclerView.ViewHolder {
        public TextView classNameView, teacherView, startDateView, endDateView, studentCountView, attCountView;
        public LinearLayoutCompat deleteLayout, updateLayout, attLayout, reportLayout, editLayout, examLayout,copyLayout,menuLayout;

        public ClassViewHolder(View itemView, final ClassListener listener) {
            super(itemView);

            classNameView = itemView.findViewById(R.id.tvCName);
            startDateView = itemView.findViewById(R.id.tvSID);
            endDateView = itemView.findViewById(R.id.tvEDate);
            studentCountView = itemView.findViewById(R.id.tvSCount);
            attCountView = itemView.findViewById(R.id.tvAttCount);
            teacherView = itemView.findViewById(R.id.tvCTeacher);
            deleteLayout = itemView.findViewById(R.id.llDeleteClass);
            updateLayout = itemView.findViewById(R.id.llUpdate);
            editLayout = itemView.findViewById(R.id.llEditClass);
            copyLayout= itemView.findViewById(R.id.llCopyClass);
            attLayout = itemView.findViewById(R.id.llClassAtt);
            reportLayout = itemView.findViewById(R.id.llClassReport);
            menuLayout=itemView.findViewById(R.id.llClassMenu);
            examLayout=itemView.findViewById(R.id.llExam);

            // The layout must contain every one of these ids, because the looked-up views are used
            // without a null check when the listeners are attached.
            itemView.setOnClickListener(new ClassItemClickListener2(this,listener));
            deleteLayout.setOnClickListener(new ClassDeleteClickListener(this,listener));
            updateLayout.setOnClickListener(new OpenStudentListener(this,listener));
            editLayout.setOnClickListener(new ClassEditClickListener(this,listener));
            copyLayout.setOnClickListener(new CopyClassClickListener(this,listener));
            attLayout.setOnClickListener(new OpenAttDatesListener(this,listener));
            reportLayout.setOnClickListener(new OpenAttReportListener(this,listener));
            examLayout.setOnClickListener(new ExamClickListener(this,listener));
            menuLayout.setOnClickListener(new ClassMenuClickListener(this,listener));
        }

    }

    public ClassAdapter(Context context, ArrayList<ClassInfo> classes) {
        this.classes = classes;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_layout, parent, false);
        // Return a new holder instance
        return new ClassViewHolder(contactView,listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ClassViewHolder viewHolder = (ClassViewHolder) holder;
        // The counts are ints, so they are appended to an empty string to pass text; setText with
        // a bare int would instead look it up as a string resource id.
        ClassInfo ci = classes.get(position);
        viewHolder.classNameView.setText(ci.className);
        viewHolder.startDateView.setText(ci.startDate);
        viewHolder.endDateView.setText(ci.endDate);
        viewHolder.studentCountView.setText(ci.studentCount + "");
        viewHolder.attCountView.setText(ci.attCount + "");
        viewHolder.teacherView.setText(ci.teacherName);
    }

    public interface ClassListener {}
}
