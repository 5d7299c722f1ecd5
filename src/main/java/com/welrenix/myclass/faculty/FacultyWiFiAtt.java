/*
 * Runs one attendance session from the faculty device. onCreate loads the course's students
 * admitted between the start date and today, draws a four-digit code, and builds one expected name
 * per student plus a session name for this device. Pressing start records the date and lecture in
 * ATTDATES and inserts an absent ATTENDANCE row per student, then turns on Wi-Fi and creates a
 * group. When connection info shows a formed group owned by this device, a server thread starts,
 * and its messages come back through the handler. Both peer names and received text go through
 * markPresent, which changes rows only after the session has started.
 */
package com.welrenix.myclass.faculty;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance2.AttendanceItem;
import app.attendance2.WifiDiscoveryListener;
import app.attendance.core.wifi.ServerThread;
import app.wifi.WifiP2pReceiver;
import app.wifi.WifiUtils;
import app.media.util.AppUtils;

import com.welrenix.myclass.R;

import java.io.IOException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Faculty side of the Wi-Fi Direct attendance. It saves a row for every student, renames this
 * device to the session name, forms a P2P group as owner and shows whatever the server thread
 * reports in the status view. A peer name or a received line equal to a student's entry marks
 * that student present.
 */
public class FacultyWiFiAtt extends LogoActivity implements Handler.Callback
{

    /**
     * Set once the date, lecture and student rows are saved. It gates markPresent, and it makes
     * later presses of start skip the database steps and only redo Wi-Fi and group creation.
     */
    public boolean attendanceStarted = false;
    public TextView navigator;
    public ArrayList<AttendanceItem> students;
    public String startDate, currentDate, courseName, nickName, sessionName;

    public ListView peerList;
    public WifiManager wifiManager;
    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel p2pChannel;
    public IntentFilter intentFilter;
    public BroadcastReceiver receiver;
    /**
     * Last peer list seen. Each new report is compared with it, so the adapter and arrays are
     * rebuilt only when the list changes.
     */
    public List  <WifiP2pDevice>peers = new ArrayList <>();

    /**
     * Parallel to devices: index i holds the name of devices[i], in the order the last report
     * listed them.
     */
    public String[] deviceNames;
    public WifiP2pDevice[] devices;

    public WifiP2pDevice myDevice;

    public Thread serverThread;
    /**
     * Name given back to this device in onDestroy. It keeps this value unless myDevice is known
     * when onCreate ends.
     */
    public String defaultDeviceName = "TestDevice";

    public TextView courseNameView;
    public TextView attCodeView;
    public TextView dateView;
    public TextView statusView;
    public Spinner lectureSpinner;
    public Button startButton;

    /**
     * Built with this activity as its callback, so messages the server thread sends land in
     * handleMessage on the looper of the thread that built the activity.
     */
    public final Handler handler = new Handler(this);

    /**
     * entries[i] and marked[i] belong to students.get(i). An entry is nickname, course, code and
     * registration joined by colons. For example, nickname AB, course CS101, code 0427 and reg R12
     * give AB:CS101:0427:R12.
     */
    public String[] entries;
    public boolean[] marked;
    public WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener()
    {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peerList)
        {
            // The stored list is replaced only when the reported collection is not equal to it. An
            // unchanged report skips the rebuild and goes straight to the empty check.
            if( ! peerList.getDeviceList().equals(peers) )
            {
                peers.clear();
                peers.addAll(peerList.getDeviceList());

                deviceNames = new String[peerList.getDeviceList().size()];
                devices = new WifiP2pDevice[peerList.getDeviceList().size()];
                int i=0;
                for (WifiP2pDevice d : peerList.getDeviceList() )
                {
                    deviceNames[i] = d.deviceName;
                    devices[i] = d;
                    // A peer whose device name equals a student's entry is marked present from
                    // discovery alone, with no socket message needed.
                    markPresent(d.deviceName);
                    i++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter <>(getApplicationContext(), android.R.layout.simple_list_item_1, deviceNames);
                FacultyWiFiAtt.this.peerList.setAdapter(adapter);
            }
            // With no peers in view, the session name is set again if this device lost it, and
            // discovery restarts so later reports can still arrive.
            if (peers.size() == 0)
            {
                appendStatus("No Device Found...");
                if (myDevice != null && ! myDevice.deviceName.equalsIgnoreCase(sessionName))
                {
                    WifiUtils.changeDeviceName(sessionName, FacultyWiFiAtt.this.p2pManager, FacultyWiFiAtt.this.p2pChannel);
                }
                if (myDevice !=null )   appendStatus( "MyDevice : " + myDevice.deviceName);
                FacultyWiFiAtt.this.p2pManager.discoverPeers(FacultyWiFiAtt.this.p2pChannel, new WifiDiscoveryListener(FacultyWiFiAtt.this));
            }
        }
    };

    public WifiP2pManager.ConnectionInfoListener connectionInfoListener = new WifiP2pManager.ConnectionInfoListener()
    {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info)
        {
            InetAddress groupOwnerAddress = info.groupOwnerAddress;

            // Only the group owner opens the server. A client or an unformed group does nothing
            // here.
            if (info.groupFormed && info.isGroupOwner)
            {
                try
                {
                    serverThread = new ServerThread(handler);
                    serverThread.start();
                } catch (IOException e)
                {
                    Log.e("FacultyWifiAtt", "Failed to create a server thread - " + e );
                    // If the server cannot be built, the error is logged and the "Starting Server"
                    // status is skipped.
                    return;
                }

                appendStatus( "Starting Server...");
            }
        }
    };


    @Override
    public void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_wi_fi_att);

        AppUtils.loadBannerAd(this, findViewById(R.id.lladview));
        loadLogos();

        navigator = findViewById(R.id.navigator);
        navigator.setText( " Dashboard : Subjects :") ;

        findViewById(com.welrenix.myclass.R.id.ivBack).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        ImageView home = findViewById(R.id.ivHome);
        home.setImageDrawable(getApplicationContext().getDrawable(R.drawable.ic_home));
        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(getApplicationContext(), FacultyDashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Professor name and nickname come from the app's private preferences. A missing nickname
        // becomes an empty string, which leaves every entry starting with a colon.
        SharedPreferences sh = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        String professorName = sh.getString("PName", ""); // Professor Name
        nickName = sh.getString("PNick", ""); // Professor NickName

        // Course name and admission start date arrive as intent extras. They pick which students
        // are loaded and name the rows written later.
        courseName = getIntent().getStringExtra("cname");
        startDate = getIntent().getStringExtra("sDate");
        currentDate = AppUtils.getTodayDate();

        peerList = findViewById(com.welrenix.myclass.R.id.lvPeers);
        courseNameView = findViewById(com.welrenix.myclass.R.id.tvcName);
        courseNameView.setText(courseName);

        dateView = findViewById(com.welrenix.myclass.R.id.tvAttDate);
        dateView.setText(currentDate);

        lectureSpinner = findViewById(R.id.spLecNum);

        statusView = findViewById(R.id.tvStatus);

        String[] spinnerArray = { "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        ArrayAdapter<String> adapter = new ArrayAdapter <>(this, android.R.layout.simple_list_item_1, spinnerArray);
        lectureSpinner.setAdapter(adapter);

        attCodeView = findViewById(R.id.tvAttCode);
        // nextInt(10000) gives 0 to 9999, and %04d pads it to four digits, so 42 shows as 0042.
        // The same code goes into every entry and the session name.
        String attCode = String.format("%04d", new SecureRandom().nextInt(10000));
        attCodeView.setText(attCode);

        ArrayList<AttendanceItem> records;
        try
        {
            SchoolDao dao = new SchoolDao(this);
            dao.open();
            // On a database error the list falls back to empty. The entries and marked arrays then
            // have length zero, so markPresent never matches anything.
            records = dao.getStudentsAdmittedBetween(courseName, startDate, currentDate);
            dao.dbHelper.close();
        } catch (SQLException e)
        {
            Log.e("", "Database Error..." + e.getMessage());
            records = new ArrayList <>();
        }
        students = records;

        entries = new String[records.size()];    // List for Student List
        marked = new boolean[students.size()];      // List for Student's Attendance Choice OR Presence/Absence
        for (int i=0; i< students.size(); i++)
        {
            entries[i] = nickName +":"+ courseName +":" + attCode + ":" + students.get(i).reg;
            marked[i] = false;
        }

        // Equals each student's entry without its final colon and registration part, so it tells
        // one course and code apart from another.
        sessionName = nickName +":"+ courseName +":" + attCodeView.getText();
        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                boolean proceed = false;
                // The date, lecture and student rows are written only on the first successful
                // press.
                if ( ! attendanceStarted)
                {
                    String dates = dateView.getText().toString();
                    // The lecture number comes from the spinner's 1 to 9 choices.
                    int lecNo = Integer.parseInt(((String) lectureSpinner.getSelectedItem()).trim());

                    //  0. Check If There is already an Entry with the Date & Lecture Number
                    //      Else Proceed.
                    //  1. Make A Entry into ATTDATES Table
                    //  2. Insert One By One Student Records into ATTENDANCE Table

                    SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(FacultyWiFiAtt.this);
                    try {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();

                        // The date shown as dd-MM-yyyy is stored as yyyy-MM-dd, the same form
                        // saveAttendance and markPresent use to find rows.
                        String aDate = AppUtils.reformatDate(dates, "dd-MM-yyyy", "yyyy-MM-dd");
                        ContentValues values = new ContentValues();
                        values.put("ATTDATE", aDate);
                        values.put("LEC", lecNo);
                        values.put("CNAME", courseName);

                        Cursor cur = db.rawQuery("SELECT * FROM ATTDATES WHERE CNAME=? AND ATTDATE=? AND LEC = "+ lecNo,
                                new String[]{String.valueOf(courseName), String.valueOf(aDate)});
                        int num = cur.getCount();
                        cur.close();
                        long stat = -1;
                        // The insert runs only when no row exists for this course, date and
                        // lecture. Otherwise stat stays -1, so an existing row and a failed insert
                        // both lead to the "already exists" toast.
                        if (num <= 0) {
                            stat = db.insert("ATTDATES", null, values);
                        }

                        if (stat == -1) {
                            AppUtils.showToast(FacultyWiFiAtt.this, "Attendance Already Exists for Given Date & Lecture");
                        } else {
                            // Student rows are inserted before the session opens, so markPresent
                            // has ATT 0 rows to update.
                            saveAttendance();
                            proceed = true;
                        }
                    } catch (SQLException e) {
                        AppUtils.showToast(FacultyWiFiAtt.this, "Something Went Wrong. Can't Take Att");
                        Log.e("SQLException", e.getMessage());
                    } finally {
                        dbHelper.close();
                    }

                    // On any failure the handler returns before Wi-Fi or group setup, and
                    // attendanceStarted stays false.
                    if ( ! proceed)
                    {
                        return; // Break the chain
                    }

                    // The spinner is locked because markPresent reads the lecture number from it
                    // on every match. Changing it mid-session would aim updates at another
                    // lecture's rows.
                    attendanceStarted = true;
                    // And Spinner to Not Editable
                    lectureSpinner.setEnabled(false);
                }
                // Every press reaches these two steps, so pressing again after a failed group
                // creation retries it.
                ensureWifiEnabled();
                startGroup();
            }
        });


        // Broadcast Intent
        intentFilter = WifiUtils.buildWifiIntentFilter();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CHANGE_WIFI_STATE}, 1002);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_WIFI_STATE}, 1003);
            }
        }
        requestLocationPermission();

        WifiUtils.permitAllThreadPolicy();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel delivers its callbacks on the main looper, so the listeners can touch views
        // directly.
        p2pChannel = p2pManager.initialize(this, getMainLooper(), null);

        if (!WifiUtils.isWifiDirectReady(this, wifiManager, p2pManager , p2pChannel))
        {
            finish();
        }

        // defaultDeviceName is the name restored in onDestroy. WifiP2pReceiver sets it from the
        // first device report, which comes after this point.
        if (myDevice != null)
        {
            defaultDeviceName = myDevice.deviceName;
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A fresh receiver is registered on each resume and unregistered in onPause, keeping the
        // two calls paired.
        receiver = new WifiP2pReceiver(p2pManager, p2pChannel, this);
        registerReceiver(receiver, intentFilter);
        Log.e( "FacultyWifiAtt", "Reciever Regitered");
    }

    /**
     * Writes one ATTENDANCE row per student with ATT 0 for the chosen course, date and lecture. It
     * stops at the first insert that returns -1, leaving the rows already written in place.
     */
    public void saveAttendance()
    {
        String dates = dateView.getText().toString();
        int lecNo = Integer.parseInt(((String) lectureSpinner.getSelectedItem()).trim());

        SchoolDao.DatabaseHelper dbHelper;
        SQLiteDatabase db;
        try {
            dbHelper = new SchoolDao.DatabaseHelper(this);
            db = dbHelper.getWritableDatabase();

            long stat = -1;
            for (int i = 0; i < students.size(); i++) {
                int sid = students.get(i).sid;
                String reg = students.get(i).reg;

                ContentValues cv = new ContentValues();
                cv.put("CNAME", courseName);
                cv.put("ATTDATE", AppUtils.reformatDate(dates, "dd-MM-yyyy", "yyyy-MM-dd"));
                cv.put("LEC", lecNo);
                cv.put("SID", sid);
                cv.put("REG", reg);
                cv.put("ATT", 0);

                stat = db.insert("ATTENDANCE", null, cv);
                if (stat == -1)
                {
                    Log.e("", "DB Error in inserting attendance");
                    break;
                }
            }

            dbHelper.close();

        } catch (SQLException e) {
            AppUtils.showToast(FacultyWiFiAtt.this, "Something Went Wrong. Can't Take Att");
            Log.e("SQLException", e.getMessage());
        }
    }

    // Recieves Request for AttendanceRecieved
    @Override
    public boolean handleMessage(Message msg)
    {
        // What values 0 and 1 are handled alike: obj is the received byte buffer and arg1 is how
        // many of its bytes are valid. Other values are ignored but still reported as handled.
        switch (msg.what)
        {
            case 0:
            case 1:
                byte[] readBuff = (byte[]) msg.obj;
                // Only the first arg1 bytes are decoded, with the platform default charset, so a
                // reused buffer's leftover bytes are dropped.
                String tempMsg = new String(readBuff, 0, msg.arg1);
                appendStatus(tempMsg );
                markPresent(tempMsg);
                break;
        }
        return true;
    }

    // Once the session has started, the student whose entry equals this name is marked present
    // (ATT 1) for this date and lecture, only once.
    public void markPresent(String name)
    {
        // Every entry is checked, so the name is compared trimmed and case-insensitively against
        // each student in turn. Students already marked are skipped, so a repeated name gives no
        // second update or status line.
        for (int i = 0; i < entries.length; i++)
        {
            if (attendanceStarted && ! marked[i] && entries[i].equalsIgnoreCase(name.trim()))
            {
                try {
                    SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    // The row is found by course, stored-form date, the spinner's lecture and the
                    // student's sid. That matches the row saveAttendance inserted for this
                    // session.
                    db.execSQL("UPDATE ATTENDANCE SET ATT = 1 WHERE CNAME = ? AND ATTDATE = ? AND LEC = ? AND SID = ?",
                            new Object[]{courseName, AppUtils.reformatDate(dateView.getText().toString(), "dd-MM-yyyy", "yyyy-MM-dd"),
                                    Integer.parseInt(((String) lectureSpinner.getSelectedItem()).trim()), students.get(i).sid});
                    dbHelper.close();
                    // Set only after the update succeeds, so a database error leaves the student
                    // open to a later match.
                    marked[i] = true;
                    appendStatus("Present : " + students.get(i).reg + " " + students.get(i).name);
                } catch (SQLException e) {
                    Log.e("SQLException", e.getMessage());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Request code 0 is the Wi-Fi panel opened by ensureWifiEnabled. Whether it was closed or
        // accepted, only the actual Wi-Fi state decides the warning.
        if(requestCode == 0)
        {
            if(resultCode == RESULT_CANCELED && wifiManager.isWifiEnabled() == false)
            {
                AppUtils.showToast(this,"Wifi is Disabled!!!");
            }
            else if(resultCode == RESULT_OK && wifiManager.isWifiEnabled() == false)
            {
                AppUtils.showToast(this,"Wifi is Disabled!!!");
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The server thread is interrupted, and the device name is set back to defaultDeviceName
        // if the session renamed it.
        if (serverThread != null) serverThread.interrupt();
        if (myDevice != null && ! myDevice.deviceName.equalsIgnoreCase(defaultDeviceName))
        {
            WifiUtils.changeDeviceName(defaultDeviceName, p2pManager, p2pChannel);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Pairs with the registration in onResume. The receiver gets no broadcasts while the
        // activity is paused.
        unregisterReceiver(receiver);
    }

    public void requestLocationPermission()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            }
        }
    }

    public void startGroup()
    {
        // The device is renamed to the session name before the group forms. The rename is skipped
        // while myDevice is still unknown.
        if (myDevice != null && ! myDevice.deviceName.equalsIgnoreCase(sessionName))
        {
            WifiUtils.changeDeviceName(sessionName, p2pManager, p2pChannel);
        }
        if (myDevice !=null )   appendStatus( "MyDevice : " + myDevice.deviceName);

        // Group creation is asynchronous. Success only adds status lines, and the server starts
        // later through connectionInfoListener. On failure the platform's reason code is shown in
        // a toast.
        p2pManager.createGroup(p2pChannel, new WifiP2pManager.ActionListener()
        {
            public void onSuccess()
            {
                appendStatus("Group Created...");
                appendStatus("Ready for incoming connections from students");
            }

            public void onFailure(int reason)
            {
                AppUtils.showToast(FacultyWiFiAtt.this, "P2P group creation failed : " + reason);
            }
        });
    }

    public void ensureWifiEnabled()
    {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Does nothing if Wi-Fi is already on. From Android Q on, the settings panel opens with
        // request code 0, answered in onActivityResult. On older versions Wi-Fi is switched on
        // directly.
        if (wifiManager.isWifiEnabled() != true)
        {

            //checking android version
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
            {
                //opening wifi panel to enable wifi
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent,0);
            }
            else
            {
                //deprecated method but still using that to enable wifi
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    public void appendStatus(String status)
    {
        // Once the view has more than 8 laid-out lines, the next status replaces all the text
        // instead of being appended. With 9 lines shown, one more call leaves only the new line.
        statusView.setText( statusView.getLineCount() > 8 ? status: statusView.getText()+"\n"+status);
    }

}
