/*
 * RecyclerView adapter for taking attendance: each row shows an AttendanceItem's name, sid,
 * gender, birthDate, reg, photo and a status badge. On each bind, status 9 rows are collapsed out
 * of sight and the others are restored. When no photo is stored, a default drawable is shown. Each
 * holder's listener gets the holder and this adapter, so it can reach the shared items list at
 * click time.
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

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;

/**
 * Lists students for attendance. The status codes 0, 1, 2 and 9 set each row's colours and labels,
 * and a tap on a row goes to StatusToggleListener.
 */
public class TakeAttAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Held as given, not copied, so adapter positions index straight into the caller's list.
     */
    public ArrayList<AttendanceItem> items;

    public TakeAttAdapter(Context context, ArrayList<AttendanceItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.take_att_layout,parent,false);
        return new TakeAttHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TakeAttHolder item= (TakeAttHolder) holder;
        AttendanceItem currentStudent= items.get(position);

        item.name.setText(currentStudent.name);
        // The "" prefix makes setText receive a string, whatever type sid has.
        item.id.setText(""+currentStudent.sid);
        item.gender.setText(currentStudent.gender);
        item.birthDate.setText(currentStudent.birthDate);
        item.reg.setText(currentStudent.reg);

        // status 9 rows are hidden
        if (items.get(position).status==9){
            // Setting GONE alone would still leave space for the row, so the params are also
            // replaced with a 0 by 0 size.
            item.itemView.setVisibility(View.GONE);
            item.itemView.setLayoutParams(new RecyclerView.LayoutParams(0,0));
        } else {
            // A holder hidden for a status 9 row may be reused here, so it is shown again
            item.itemView.setVisibility(View.VISIBLE);
            // This writes into the current params object, widening a holder that was collapsed for
            // an earlier status 9 row.
            item.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            item.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // A stored photo is decoded through AppUtils.decodeBitmap; null selects the default
        // profile drawable, which also replaces any image left from a previously bound row.
        if (currentStudent.photo != null) {
            Bitmap image = AppUtils.decodeBitmap(currentStudent.photo);
            item.photo.setImageBitmap(image);

        } else {
            item.photo.setImageResource(R.drawable.profile);
        }

        // Status codes map to colour and label: 0 red A/ABSENT, 1 green P/PRESENT, 2 orange
        // L/LEAVE, 9 blue N/NA. Other codes keep the previous row's look.
        switch (currentStudent.status){
            case 0:
                item.takeAttLayout.setBackground(context.getDrawable(R.color.colorLightRed));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkRed));
                item.statusA1.setText("A");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkRed));
                item.statusA2.setText("ABSENT");
                break;

            case 1:
                item.takeAttLayout.setBackground(context.getDrawable(R.color.colorLightGreen));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkGreen));
                item.statusA1.setText("P");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkGreen));
                item.statusA2.setText("PRESENT");
                break;

            case 2:
                item.takeAttLayout.setBackground(context.getDrawable(R.color.colorLightOrange));
                item.statusA1.setBackground(context.getDrawable(R.color.colorDarkOrange));
                item.statusA1.setText("L");
                item.statusA2.setBackground(context.getDrawable(R.color.colorDarkOrange));
                item.statusA2.setText("LEAVE");
                break;

            case 9:
                item.takeAttLayout.setBackground(context.getDrawable(R.color.colorLightBlue));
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

    public class TakeAttHolder extends RecyclerView.ViewHolder {

        public TextView name, id, gender, birthDate, reg, statusA1, statusA2;
        public ImageView photo;
        public LinearLayoutCompat attLayout, takeAttLayout;
        // Enclosing adapter, reached from StatusToggleListener
        final TakeAttAdapter adapter = TakeAttAdapter.this;

        public TakeAttHolder(View view) {
            super(view);

            name = view.findViewById(R.id.tvSName);
            id = view.findViewById(R.id.tvSID);
            photo = view.findViewById(R.id.ivPhoto);
            gender = view.findViewById(R.id.tvGender);
            birthDate = view.findViewById(R.id.tvBirthDate);
            reg = view.findViewById(R.id.tvReg);
            ToggleButton toggleButton = view.findViewById(R.id.toggle2);
            takeAttLayout = view.findViewById(R.id.llTakeAtt);
            attLayout = view.findViewById(R.id.llAtt);
            statusA1 = view.findViewById(R.id.tvA1);
            statusA2 = view.findViewById(R.id.tvA2);

            // Attached once per holder; the listener is given the holder rather than a position,
            // because the holder is rebound to other rows over time.
            attLayout.setOnClickListener(new StatusToggleListener(this,TakeAttAdapter.this));
        }
    }

}
