/*
 * RecyclerView adapter that shows one StudentRecord per row: exam name, date, mark limits, an
 * editable marks field and an attendance badge. Each holder wires its attendance area to
 * AttendanceToggleListener and its marks field to MarksTextWatcher2. Both listeners get the holder
 * and this adapter, so they can reach the shared items list. onBindViewHolder fills in the text
 * first, then uses the record's status to decide whether marks are editable and which colours and
 * letters the row shows.
 */
package app.attendance2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class MarksAdapter2 extends RecyclerView.Adapter {

    public Context context;
    /**
     * Held as given, not copied, so adapter positions index straight into the caller's list.
     */
    public ArrayList<StudentRecord> items;

    public MarksAdapter2(Context context, ArrayList<StudentRecord> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.student_marks_layout,parent,false);
        return new MarksHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        MarksHolder item= (MarksHolder) holder;
        StudentRecord currentRecord= items.get(position);

        // Concatenating with an empty string turns numbers and null fields into text; a null value
        // shows as "null".
        item.examName.setText(""+currentRecord.examName);
        item.examDate.setText(""+currentRecord.examDate);
        item.maxMarks.setText(""+currentRecord.maxMarks);
        item.minMarks.setText(""+currentRecord.minMarks);
        // Every setText on marksEdit also reaches the MarksTextWatcher2 added in the holder, so
        // binding a row fires the watcher too.
        item.marksEdit.setText(""+currentRecord.marks);

        item.attLayout.setFocusable(false);

        // Status 0 forces the marks to "0" and locks the field, overwriting the text set just
        // above; every other status shows the stored marks again and enables editing. For example,
        // status 0 with marks 35 shows 0, while status 2 with marks 35 shows 35.
        if (currentRecord.status == 0){
            item.marksEdit.setText("0");
            item.marksEdit.setEnabled(false);
        }
        else {
            item.marksEdit.setText("" + currentRecord.marks);
            item.marksEdit.setEnabled(true);
        }

        // Status codes map to colour and label: 0 red A/ABSENT, 1 green P/PRESENT, 2 orange
        // L/LEAVE, 9 blue N/NA. Any other code leaves the colours and labels that a reused holder
        // had from its previous row.
        switch (currentRecord.status){
            case 0:
                item.marksLayout.setBackground(context.getDrawable(R.color.colorLightRed));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkRed));
                item.statusA1.setText("A");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkRed));
                item.statusA2.setText("ABSENT");
                break;

            case 1:
                item.marksLayout.setBackground(context.getDrawable(R.color.colorLightGreen));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkGreen));
                item.statusA1.setText("P");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkGreen));
                item.statusA2.setText("PRESENT");
                break;

            case 2:
                item.marksLayout.setBackground(context.getDrawable(R.color.colorLightOrange));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkOrange));
                item.statusA1.setText("L");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkOrange));
                item.statusA2.setText("LEAVE");
                break;

            case 9:
                item.marksLayout.setBackground(context.getDrawable(R.color.colorLightBlue));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkBlue));
                item.statusA1.setText("N");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkBlue));
                item.statusA2.setText("NA");
                break;

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Declared as an inner class so it can reach the adapter instance; the adapter field exposes
     * that instance to code that holds only the holder.
     */
    public class MarksHolder extends RecyclerView.ViewHolder {

        public final MarksAdapter2 adapter = MarksAdapter2.this;
        public TextView examName, examDate, maxMarks, minMarks, statusA1, statusA2;
        public EditText marksEdit;

        public LinearLayoutCompat attLayout, marksLayout;

        public MarksHolder(View view) {
            super(view);

            examName = view.findViewById(R.id.tvExamName);
            examDate = view.findViewById(R.id.tvExamDate);
            ImageView photo = view.findViewById(R.id.ivPhoto);
            maxMarks = view.findViewById(R.id.tvMax);
            minMarks = view.findViewById(R.id.tvMin);
            ToggleButton toggleButton = view.findViewById(R.id.toggle2);
            marksLayout = view.findViewById(R.id.llMarks);
            attLayout = view.findViewById(R.id.llAtt);
            statusA1 = view.findViewById(R.id.tvA1);
            statusA2 = view.findViewById(R.id.tvA2);
            marksEdit = view.findViewById(R.id.etMarks);

            // Listeners are attached once, when the holder is created, and stay with it as it is
            // rebound to different rows.
            attLayout.setOnClickListener(new AttendanceToggleListener(this,MarksAdapter2.this));

            // The watcher also receives the row view, so it can reach the row's other widgets.
            marksEdit.addTextChangedListener(new MarksTextWatcher2(this,MarksAdapter2.this,view));
        }
    }
}
