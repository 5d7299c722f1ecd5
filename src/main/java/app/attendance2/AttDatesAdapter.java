/*
 * Shows one row per attendance sitting, with its date, lecture number and present/total count, and
 * wires each row's report, edit, copy and delete buttons. Binding reads the adapter's own items
 * list, but every button reads the hosting activity's dateRecords at the holder's current adapter
 * position and launches a screen with a distinct request code (report 4, edit 2, copy 3). Delete
 * asks for confirmation before anything changes. The listener field must be set before holders are
 * created, because each holder captures the value it had at that moment.
 */
package app.attendance2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welrenix.myclass.R;
import com.welrenix.myclass.faculty.CopyAttendance;
import com.welrenix.myclass.faculty.EditAtt;
import com.welrenix.myclass.faculty.ItemClickHandler;
import com.welrenix.myclass.faculty.TakeAttReport;

import java.util.ArrayList;

/**
 * Lists attendance sittings. Rows are bound from items, but the buttons read the activity's
 * dateRecords by the same position, so both lists must keep the same order and size.
 */
public class AttDatesAdapter extends RecyclerView.Adapter {
    /**
     * Read only in onCreateViewHolder and handed to each new holder, so changing it later does not
     * reach holders that already exist.
     */
    public AttDatesItemListener listener;
    /**
     * Rows to bind; the list is used as given, so the caller must call a notify method after
     * changing it.
     */
    public ArrayList<AttDateEntry> items;

   public AttDatesAdapter(ArrayList<AttDateEntry> al) {
      this.items = al;
   }

   @Override
   public int getItemCount() {
      // Counts items only; dateRecords must have at least this many entries or a button tap throws
      // IndexOutOfBoundsException.
      return this.items.size();
   }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvH, int pos) {
        // Safe only because onCreateViewHolder always returns an AttDatesHolder.
        AttDatesAdapter.AttDatesHolder h = (AttDatesAdapter.AttDatesHolder)rvH;
        AttDateEntry entry = this.items.get(pos);
        h.tvAttDate.setText(entry.date);
        TextView textView = h.tvLNum;
        StringBuilder text = new StringBuilder();
        // For lecture 3 this shows "Lec : 3".
        textView.setText(text.append("Lec : ").append(entry.lecture).toString());
        textView = h.tvAtt;
        text = new StringBuilder();
        // For 25 present out of 30 this shows "Att : 25 / 30"; the numbers are shown as stored,
        // with no percentage.
        textView.setText(text.append("Att : ").append(entry.present).append(" / ").append(entry.total).toString());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int arg1) {
        // Inflates with the parent but does not attach it, so RecyclerView can add the view
        // itself.
        View v = LayoutInflater.from(p.getContext()).inflate(R.layout.att_dates_layout, p, false);
        return new AttDatesAdapter.AttDatesHolder(v, this.listener);
    }

    /**
     * Static nested class, so it holds no reference to the adapter; the listener it needs is
     * passed in the constructor.
     */
    public static class AttDatesHolder extends RecyclerView.ViewHolder {
        public LinearLayoutCompat llDeleteAttDates;
        public LinearLayoutCompat llEditAttDates;
        public LinearLayoutCompat llCopyAttDates;
        public LinearLayoutCompat llReport;
        public TextView tvAttDate;
        public TextView tvLNum;
        public TextView tvAtt;

        /**
         * Each button handler looks up the position at click time instead of keeping the bind-time
         * one, so rows that have moved still open the right record.
         */
        public AttDatesHolder(View v, final AttDatesItemListener listener) {
         super(v);
         this.tvAttDate = v.findViewById(R.id.tvAttDate);
         this.tvLNum = v.findViewById(R.id.tvLNum);
         this.tvAtt = v.findViewById(R.id.tvAtt);
         this.llDeleteAttDates = v.findViewById(R.id.llDeleteAttDates);
         this.llEditAttDates = v.findViewById(R.id.llEditAttDates);
         this.llCopyAttDates = v.findViewById(R.id.llCopyAttDates);
         this.llReport = v.findViewById(R.id.llReport);
         v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // getAdapterPosition returns NO_POSITION while the row is being removed or a layout
               // is pending.
               if(listener != null && AttDatesHolder.this.getAdapterPosition() != RecyclerView.NO_POSITION) {
                  // tapping the row itself has no action
               }

            }
         });
         this.llReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null) {
                  int pos = AttDatesHolder.this.getAdapterPosition();
                  if(pos != RecyclerView.NO_POSITION) {
                     // The cast assumes the listener is an ItemClickHandler. Any
                     // other implementation throws ClassCastException on click.
                     ItemClickHandler clickListener = (ItemClickHandler) listener;
                     // Opens the report screen for this sitting, identified by class name, date
                     // and lecture number.
                     Intent intent = new Intent(clickListener.activity, TakeAttReport.class);
                     intent.putExtra("cname", clickListener.activity.dateRecords.get(pos).className);
                     intent.putExtra("attdate", clickListener.activity.dateRecords.get(pos).date);
                     intent.putExtra("lec", clickListener.activity.dateRecords.get(pos).lecture);
                     // Request code 4 tells the activity's onActivityResult that the report screen
                     // has returned.
                     clickListener.activity.startActivityForResult(intent, 4);
                  }
               }

            }
         });
         this.llEditAttDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null) {
                  int pos = AttDatesHolder.this.getAdapterPosition();
                  if(pos != RecyclerView.NO_POSITION) {
                     ItemClickHandler clickListener = (ItemClickHandler) listener;
                     // Opens the edit screen with the same three keys as the report button.
                     Intent intent = new Intent(clickListener.activity, EditAtt.class);
                     intent.putExtra("cname", clickListener.activity.dateRecords.get(pos).className);
                     intent.putExtra("attdate", clickListener.activity.dateRecords.get(pos).date);
                     intent.putExtra("lec", clickListener.activity.dateRecords.get(pos).lecture);
                     // Request code 2 marks the result as coming back from editing.
                     clickListener.activity.startActivityForResult(intent, 2);
                  }
               }

            }
         });
         this.llCopyAttDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null) {
                  int pos = AttDatesHolder.this.getAdapterPosition();
                  if(pos != RecyclerView.NO_POSITION) {
                     ItemClickHandler clickListener = (ItemClickHandler) listener;
                     // Copying also needs the class's date range, which is not stored in
                     // dateRecords.
                     Intent intent = new Intent(clickListener.activity, CopyAttendance.class);
                     intent.putExtra("cname", clickListener.activity.dateRecords.get(pos).className);
                     // sdate and edate are copied from the activity's own launch intent, so they
                     // are null if it was started without them.
                     intent.putExtra("sdate", clickListener.activity.getIntent().getStringExtra("sdate"));
                     intent.putExtra("edate", clickListener.activity.getIntent().getStringExtra("edate"));
                     intent.putExtra("attdate", clickListener.activity.dateRecords.get(pos).date);
                     intent.putExtra("lec", clickListener.activity.dateRecords.get(pos).lecture);
                     // Request code 3 marks the result as coming back from copying.
                     clickListener.activity.startActivityForResult(intent, 3);
                  }
               }

            }
         });
         this.llDeleteAttDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(listener != null) {
                  int pos = AttDatesHolder.this.getAdapterPosition();
                  if(pos != RecyclerView.NO_POSITION) {
                     ItemClickHandler clickListener = (ItemClickHandler) listener;
                     // Nothing is deleted until "Yes" is pressed. DeleteAttendanceDialogListener works on
                     // the position captured here when the dialog opens.
                     AlertDialog.Builder builder = new AlertDialog.Builder(clickListener.activity);
                     builder.setTitle("Alert!!!");
                     builder.setMessage("Are you sure, you want to Delete Attendance ?");
                     builder.setCancelable(true);
                     // The position is passed by value, so the dialog acts on the row that was
                     // tapped even if it changes later.
                     DeleteAttendanceDialogListener deleteListener = new DeleteAttendanceDialogListener(clickListener, pos);
                     builder.setPositiveButton("Yes", deleteListener);
                     // "No" goes to a listener kept separately from the delete action; with
                     // setCancelable(true), back or an outside tap also closes the dialog without
                     // deleting.
                     NoOpAttDatesDialogListener cancelListener = new NoOpAttDatesDialogListener(clickListener);
                     builder.setNegativeButton("No", cancelListener);
                     builder.create().show();
                  }
               }
            }
         });
      }
   }

    /**
     * Marker type with no methods; the holders cast it to ItemClickHandler to reach the activity.
     */
    public interface AttDatesItemListener {
   }
}
