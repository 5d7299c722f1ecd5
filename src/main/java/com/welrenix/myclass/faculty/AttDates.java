/*
 * Lists the attendance dates of the class named by the "cname" extra, loaded from the database,
 * with a spinner that switches between descending and ascending order. Each spinner choice reloads
 * through loadAttDates and refills the list object that was handed to the adapter. Two buttons
 * open the manual and WiFi attendance screens. When either returns, the activity is recreated so
 * that the list and count are read again. className must be set before loadAttDates runs, because
 * the query filters by it.
 */
package com.welrenix.myclass.faculty;

import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttDatesAdapter;
import app.attendance2.AttDateEntry;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.util.ArrayList;

public class AttDates extends LogoActivity {

    //Recycler View
    public RecyclerView attList;
    public AttDatesAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    public ArrayList<AttDateEntry> dateRecords;

    // Main UI Component
    public TextView countText;
    public TextView navigatorText;
    public LinearLayoutCompat addAttLayout,addWifiAttLayout;
    public LinearLayoutCompat checkCountLayout;

    public String className;
    /**
     * This starts as "DESC", the spinner's first option, so the first load matches the spinner's
     * initial position 0.
     */
    public String sortOrder = "DESC";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_dates);

        //BannerAd
        RelativeLayout adContainer = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this,adContainer);

        //Logo
        loadLogos();

        //Navigator
        navigatorText=findViewById(R.id.navigator);
        navigatorText.setText(" "+getIntent().getStringExtra("cname")+" : Attendance");

        //Button Back
        ImageView ivBack=findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // ImageView HOME
        ImageView ivHome=findViewById(R.id.ivHome);
        ivHome.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        ivHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),FacultyDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // This has to be assigned before loadAttDates at the next load, which queries by this
        // field.
        className = getIntent().getStringExtra("cname");
        // false keeps the normal, non-reversed order.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        attList = findViewById(R.id.attList);
        attList.setHasFixedSize(true);
        attList.setLayoutManager(layoutManager);
        dateRecords = loadAttDates(sortOrder);
        adapter = new AttDatesAdapter(dateRecords);
        attList.setAdapter(adapter);

        // Main UI Component
        countText=findViewById(R.id.cCount);
        // The count is set only here, so a spinner change that reorders the list leaves the text
        // as it was.
        countText.setText(""+dateRecords.size());
        checkCountLayout=findViewById(R.id.llCheckAttCount);
        // This has to run after both checkCountLayout and attList are assigned, since it toggles
        // their visibility.
        updateEmptyView();
        Spinner sorter = findViewById(R.id.spSorter);
        // The spinner position indexes this array, so position 0 means "DESC" and position 1 means
        // "ASC". Changing the order here changes what each position sorts by.
        String[] options = { "DESC","ASC"};
        ArrayAdapter<String> adapterSorter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        sorter.setAdapter(adapterSorter);
        // Android reports the spinner's initial selection as well, so this listener also runs once
        // after setup and repeats the "DESC" load.
        sorter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sortOrder = options[position];
                ArrayList<AttDateEntry> sorted = loadAttDates(sortOrder);
                // Clearing and refilling keeps the same list object that was given to the adapter
                // at construction, so notifyDataSetChanged sees the new order.
                dateRecords.clear();
                dateRecords.addAll(sorted);
                if(adapter!=null) adapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addAttLayout=findViewById(R.id.llAddAtt);
        addAttLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(AttDates.this, TakeAtt.class);
                String cname =getIntent().getStringExtra("cname");
                nextScreen.putExtra("cname",cname);
                // The date range is passed through unchanged from this activity's own intent.
                nextScreen.putExtra("sdate",getIntent().getStringExtra("sdate"));
                nextScreen.putExtra("edate",getIntent().getStringExtra("edate"));
                Log.e("",cname);
                // The request code is never checked, because onActivityResult recreates the screen
                // for any result.
                startActivityForResult(nextScreen, 1);
            }
        });
        addWifiAttLayout=findViewById(R.id.llAddWiFiAtt);
        addWifiAttLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen = new Intent(AttDates.this, FacultyWiFiAtt.class);
                String sDate=getIntent().getStringExtra("sdate");
                String eDate=getIntent().getStringExtra("edate");
                // Both bounds are inclusive, since the comparisons accept zero. A today equal to
                // sDate or to eDate is allowed, and a date outside the range shows the toast
                // instead.
                if(AppUtils.compareDates(AppUtils.getTodayDate(),sDate)>=0 && AppUtils.compareDates(AppUtils.getTodayDate(),eDate)<=0) {
                    // FacultyWiFiAtt reads the class under "cname" and its start date under "sDate".
                    nextScreen.putExtra("cname", getIntent().getStringExtra("cname"));
                    nextScreen.putExtra("sDate", sDate);
                    Log.e("", getIntent().getStringExtra("cname"));
                    startActivityForResult(nextScreen, 1);
                }else {
                    AppUtils.showToast(AttDates.this,"WiFi Attendance is Only Allowed \n For Current Date between sDate & eDate");
                }
            }
        });

        // The listener is attached after the adapter exists, and it gets this activity so clicks
        // can reach its state.
        adapter.listener = new ItemClickHandler(this);
    }
    /**
     * Opens the DAO, fetches the date summaries for className in the given order, and closes the
     * helper. On SQLException it prints the message and returns null.
     */
    public ArrayList<AttDateEntry> loadAttDates(String sortOrder){
        ArrayList<AttDateEntry> result;
        try {
            SchoolDao dao=new SchoolDao(this);
            dao.open();
            result =dao.getAttendanceDateSummaries(className,sortOrder);
            dao.dbHelper.close();
            return result;
        } catch (SQLException sqLException) {
            System.out.println("Database Error..."+sqLException.getMessage());
        }
        return null;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Recreating reruns onCreate, so the dates and count are reloaded from the database after
        // the attendance screen closes.
        recreate();
    }
    public void updateEmptyView(){
        // A non-empty list shows the RecyclerView, and an empty one shows the placeholder layout
        // instead.
        if(dateRecords.size()>0){
            checkCountLayout.setVisibility(View.GONE);
            attList.setVisibility(View.VISIBLE);
        }else{
            checkCountLayout.setVisibility(View.VISIBLE);
            attList.setVisibility(View.GONE);
        }
    }
}
