/*
 * Lets a student mark attendance for one subject over Wi-Fi Direct and stores the records it
 * receives. On submit, the device renames itself to deviceId, discovers peers, and asks to connect
 * to any peer whose name contains searchKey, requesting to be group owner. When connection info
 * shows this device owns the formed group, ServerClientTask accepts one socket on port 7981 and
 * reads a record list. It then replaces the class's STUDENT_ATT rows, restores defaultDeviceName
 * and requests group info. The shared fields records, attendanceDone and searchKey link the click
 * handler, the two public listeners and the background task, and the receiver registered in
 * onResume is given this activity.
 */
package com.welrenix.myclass.student;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.util.AppUtils;
import app.attendance2.AttendanceEntry2;
import app.wifi.RecordsInputStream;
import app.wifi.WifiP2pReceiver;
import app.wifi.WifiUtils;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.subject.list.WifiConnectListener;
import app.subject.list.WifiGroupInfoListener;

import com.welrenix.myclass.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class StudentWiFiAtt extends LogoActivity {
    public TextView classNameText, navigatorText, dateText, statusText;
    public EditText attendanceCodeInput;
    public ImageView backImage;
    public Button submitButton;
    public ListView peerList;
    /**
     * Set to true only after a transfer ends without an exception. It stops further connect
     * attempts in peerListListener and chooses the toast in onPostExecute.
     */
    public boolean attendanceDone = false;
    /**
     * teacherNick and className come from intent extras. prefNick is the student's own nick from
     * preferences and becomes the last segment of deviceId.
     */
    public String deviceId, teacherNick, className, prefNick;
    /**
     * Reset to an empty list when connection info arrives, then replaced by the list that
     * ServerClientTask reads from the socket.
     */
    public ArrayList<AttendanceEntry2> records;

    // Override Default Activity Methods.

    // On Activity Start
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_wi_fi_att);

        // Adding LAdView
        RelativeLayout banner = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, banner);

        // Loading Logo Watermark
        loadLogos();

        navigatorText = findViewById(R.id.navigator);
        navigatorText.setText(" Dashboard : Subjects :");


        backImage = findViewById(R.id.ivBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        SharedPreferences prefs = getApplicationContext().getSharedPreferences(
                "com.welrenix.myclass.MyPref", MODE_PRIVATE);
        prefs.getString("PName", "");
        prefNick = prefs.getString("PNick", "");

        // SubjectActivityClickListener.wifiAttendance sets these extras from the chosen subject.
        className = getIntent().getStringExtra("cName");
        teacherNick = getIntent().getStringExtra("pNick");
        classNameText = findViewById(R.id.tvClassName);
        classNameText.setText(className);

        dateText = findViewById(R.id.tvAttDate);
        dateText.setText(AppUtils.getTodayDate());


        attendanceCodeInput = findViewById(R.id.etAttCode);
        statusText = findViewById(R.id.tvStatus);
        peerList = findViewById(R.id.lvPeers);

        submitButton = findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                enableWifi();
                // For example, teacherNick "rk", className "Math" and code "42" give the searchKey
                // "rk:Math:42". A peer named with that text or a longer text containing it counts
                // as a match in onPeersAvailable.
                searchKey = teacherNick + ":" + className + ":" +
                        attendanceCodeInput.getText().toString();

                // startDiscovery reads the same input again and builds deviceId, which is
                // searchKey plus ":" and the student's own nick.
                startDiscovery();
            }
        });

        // The receiver registered in onResume uses this filter, so it must be set before onResume
        // runs.
        intentFilter = WifiUtils.buildWifiIntentFilter();

        // onRequestPermissionsResult does not check request codes 1002 and 1003, so refusing
        // either of them leaves the activity open.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.CHANGE_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.CHANGE_WIFI_STATE}, 1002);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_WIFI_STATE}, 1003);
        }

        // Uses request code 1001, the only request whose refusal closes the activity.
        checkLocationPermission();

        WifiUtils.permitAllThreadPolicy();
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // Every later Wi-Fi Direct call uses this channel: discoverPeers, connect,
        // requestGroupInfo and the renames done through WifiUtils.
        channel = p2pManager.initialize(this, getMainLooper(), null);
        // finish() does not stop onCreate, so the lines below still run after it.
        if (!WifiUtils.isWifiDirectReady(this, wifiManager, p2pManager, channel)) {
            finish();
        }

        // When myDevice is null, defaultDeviceName keeps "TestDevice". onDestroy and
        // requestGroupInfo set this name back on the device.
        if (myDevice != null) {
            defaultDeviceName = myDevice.deviceName;
        }

    }

    // Override Default Activity Methods.

    // Permission Result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        // 1001 is the fine-location request from checkLocationPermission.
        if (requestCode == 1001) {
            if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                Log.e("StudentWifiActivity", "Fine location permission is not granted!");
                finish();
            }
        }
    }

    // Save Attendance Records
    public void saveAttendanceRecords() {
        // Runs on ServerClientTask's background thread, which is why the failure toast goes
        // through runOnUiThread.
        try {
            SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes every stored row for this class first, so the received list replaces the
            // class's attendance instead of adding to it.
            db.execSQL("DELETE FROM STUDENT_ATT WHERE CNAME = ?", new Object[]{className});
            for (int i = 0; i < records.size(); i++) {
                AttendanceEntry2 ae = records.get(i);
                ContentValues values = new ContentValues();
                values.put("CNAME", ae.className);
                // Received dates are day-month-year. Stored dates are year-month-day, so they sort
                // and compare as plain strings.
                values.put("ATTDATE", AppUtils.reformatDate(ae.date, "dd-MM-yyyy", "yyyy-MM-dd"));
                values.put("LEC", ae.lecture);
                values.put("SID", ae.studentId);
                values.put("REG", ae.regNumber);
                values.put("ATT", ae.status);
                // insert returns -1 on failure. The loop then stops: rows inserted before it stay,
                // the deleted rows are not restored, and finish() still runs.
                long rowId = db.insert("STUDENT_ATT", null, values);
                if (rowId == -1) {
                    Log.e("", "DB Error in Resetting attendance");
                    break;
                }
            }
            dbHelper.close();
            // This is reached only when no SQLException is thrown. On the catch path the activity
            // stays open.
            finish();
        } catch (SQLException e) {
            runOnUiThread(() -> AppUtils.showToast(this, "Something Went Wrong.\n Attendance Failed"));
            Log.e("Database Error", e.getMessage());
        }
    }

    // Fields
    // Local Initialization
    public WifiManager wifiManager;
    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel channel;
    public BroadcastReceiver receiver;
    public IntentFilter intentFilter;

    /**
     * Holds the last peer list shown, so onPeersAvailable can skip rebuilding when the list is
     * unchanged.
     */
    public List<WifiP2pDevice> peers = new ArrayList<>();
    /**
     * deviceNames and devices run in parallel: the same index refers to the same peer.
     */
    public String[] deviceNames;
    public WifiP2pDevice[] devices;

    public WifiP2pDevice myDevice;

    /**
     * The name set back on the device after attendance and on destroy.
     */
    public String defaultDeviceName = "TestDevice";
    public String searchKey;

    /**
     * In "Server" mode it accepts one connection on port 7981. In any other mode it connects to
     * host on that port. Either way it reads one record list, saves it when it is not empty, and
     * closes the socket.
     */
    public class ServerClientTask extends AsyncTask<Object, Void, Object> {

        public Context context;
        public Socket socket = null;
        public ServerSocket serverSocket = null;
        public String host, mode;

        public ServerClientTask(Context cxt, String mode, InetAddress host) {
            context = cxt;
            this.host = host.getHostAddress();
            this.mode = mode;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object... args) {
            try {
                if (mode.equalsIgnoreCase("Server")) {
                    // Initialize Server Socket
                    Log.e("StudentWifiActivity", "Starting Student Server Socket...");
                    // Runs only once in practice: accept() blocks until a peer connects, which
                    // makes socket non-null, and the next pass breaks out.
                    while (true) {
                        if (socket == null) {
                            serverSocket = new ServerSocket(7981);
                            serverSocket.setReuseAddress(true);
                            socket = serverSocket.accept();
                        } else {
                            break;
                        }
                    }
                } else {
                    // Initialize Client Socket
                    Log.e("SyncAtt", "Starting Student Client Socket...");
                    socket = new Socket();
                    // Binding to null picks an ephemeral local port before the connect call.
                    socket.bind(null);
                    socket.connect(new InetSocketAddress(host, 7981));

                }

                InputStream is = socket.getInputStream();
                RecordsInputStream ois = new RecordsInputStream(is);
                // Can throw ClassNotFoundException, which is caught below. In that case
                // attendanceDone stays false.
                records = ois.readRecords();

                Log.e("StudentClient", "Received " + records.size() + " Records");


                // An empty list skips the save, so the class's existing rows stay, yet
                // attendanceDone is still set below.
                if (records.size() > 0) saveAttendanceRecords();

                ois.close();
                is.close();
                socket.close();
                attendanceDone = true;

                // Sets defaultDeviceName back and passes the current group to
                // WifiGroupInfoListener.
                requestGroupInfo();

            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
                if (socket != null && !socket.isClosed()) {
                    try {
                        socket.close();
                    } catch (IOException ex) {
                        e.printStackTrace(System.err);
                    }
                }

                if (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        serverSocket.close();
                    } catch (IOException ex) {
                        ex.printStackTrace(System.err);
                    }
                }
            } finally {
                // Runs on both paths. Closing an already-closed socket has no effect, so the close
                // above and this one do not clash.
                if (socket != null && socket.isConnected()) {
                    try {
                        socket.close();
                    } catch (IOException e) {
                        // Give up
                    }
                }

                if (serverSocket != null && !serverSocket.isClosed()) {
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.err);
                    }
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(Object object) {
            // False whenever an exception stopped doInBackground before attendanceDone was set.
            if (!attendanceDone) {
                AppUtils.showToast(context, "Something Went Wrong.\n Attendance Failed");
                return;
            }
            AppUtils.showToast(context, "Attendance Done Successfully");
            // The activity may already be finishing after saveAttendanceRecords.
            finish();
            super.onPostExecute(object);
        }

    }

    public void startDiscovery() {
        // For example, with searchKey "rk:Math:42" and prefNick "s1" this gives "rk:Math:42:s1".
        deviceId = teacherNick + ":" + className + ":" +
                attendanceCodeInput.getText() + ":" + prefNick;

        // Renames only when the current name differs, ignoring case.
        if (myDevice != null && !myDevice.deviceName.equalsIgnoreCase(deviceId)) {
            WifiUtils.changeDeviceName(deviceId, p2pManager, channel);
        }

        if (myDevice != null) {
            appendStatus("MyDevice : " + myDevice.deviceName);
        }

        // This listener reports only whether discovery started. The peers found arrive later as
        // system broadcasts to the registered receiver.
        p2pManager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                appendStatus("Discovery Started...");
                Log.e("StudentWifiActivity", "Discovery Started...");
                appendStatus("Searching for " + searchKey);
            }

            @Override
            public void onFailure(int reason) {
                String msg = "";
                // An unlisted reason code leaves msg empty, so the status line shows no cause.
                switch (reason) {
                    case WifiP2pManager.ERROR:
                        msg = "Some ERROR Occered !!! ";
                        break;
                    case WifiP2pManager.P2P_UNSUPPORTED:
                        msg = "P2P Not Supported";
                        AppUtils.showToast(StudentWiFiAtt.this, "P2P Not Supported on this device !!!");
                        finish();
                        break;
                    case WifiP2pManager.BUSY:
                        msg = " Wifi is BUSY !!!";
                        // On BUSY it asks again for location permission and Wi-Fi, then shows the
                        // failure so the user can retry.
                        checkLocationPermission();
                        enableWifi();
                        break;
                }
                appendStatus("Discovery Starting Failed : " + msg + "\nCheck Details and Retry");
            }
        });
    }

    // Starts the status text over once it grows past 8 lines
    public void appendStatus(String status) {
        // Once the view holds more than 8 lines, the next call replaces its text with just the new
        // status. For example, a 9-line text becomes the single new line.
        statusText.setText(statusText.getLineCount() > 8 ? "" + status : statusText.getText() + "\n" + status);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Code 0 comes from the Wi-Fi settings panel opened in enableWifi. The toast depends only
        // on whether Wi-Fi is still off, whichever button closed the panel.
        if (requestCode == 0) {
            if ((resultCode == RESULT_CANCELED && !wifiManager.isWifiEnabled()) ||
                    (resultCode == RESULT_OK && !wifiManager.isWifiEnabled())) {
                AppUtils.showToast(this, "Wifi is Disabled!!!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sets back the name that startDiscovery may have changed.
        if (myDevice != null && !myDevice.deviceName.equalsIgnoreCase(defaultDeviceName)) {
            WifiUtils.changeDeviceName(defaultDeviceName, p2pManager, channel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume. unregisterReceiver throws IllegalArgumentException for a receiver
        // that is not registered.
        unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on each resume and is given this activity along with the manager
        // and channel.
        receiver = new WifiP2pReceiver(p2pManager, channel, this);
        registerReceiver(receiver, intentFilter);
    }

    public void checkLocationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
        }
    }

    public WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList wifiP2pDeviceList) {
            // Rebuilds the list and tries to connect only when the reported peers differ from the
            // last list seen.
            if (!wifiP2pDeviceList.getDeviceList().equals(peers)) {
                peers.clear();
                peers.addAll(wifiP2pDeviceList.getDeviceList());
                deviceNames = new String[wifiP2pDeviceList.getDeviceList().size()];
                devices = new WifiP2pDevice[wifiP2pDeviceList.getDeviceList().size()];
                int index = 0;
                for (WifiP2pDevice device : wifiP2pDeviceList.getDeviceList()) {
                    deviceNames[index] = device.deviceName;
                    devices[index] = device;
                    // A teacher device named "rk:Math:42" matches the searchKey "rk:Math:42".
                    if (deviceNames[index].contains(searchKey)) {
                        // Once a transfer has finished, later peer updates no longer start
                        // connections.
                        if (!attendanceDone) {
                            appendStatus("Match Found : " + searchKey);
                            WifiP2pDevice matchedDevice = devices[index];
                            WifiP2pConfig config = new WifiP2pConfig();
                            config.deviceAddress = matchedDevice.deviceAddress;
                            config.wps.setup = WpsInfo.PBC;
                            // Maximum intent (15) asks for this device to be group owner, because
                            // connectionInfoListener starts the server only on the owner.
                            config.groupOwnerIntent = WifiP2pConfig.GROUP_OWNER_INTENT_MAX;
                            p2pManager.connect(channel, config, new WifiConnectListener(StudentWiFiAtt.this, matchedDevice));
                        }

                    }
                    index++;
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_list_item_1, deviceNames);
                peerList.setAdapter(adapter);
            }

            // Checked even when the list did not change. An empty result starts discovery again,
            // which repeats until a peer appears.
            if (peers.size() == 0) {
                appendStatus("No Device Found...");
                startDiscovery();
            }
        }
    };

    public WifiP2pManager.ConnectionInfoListener connectionInfoListener = new WifiP2pManager.ConnectionInfoListener() {
        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo wifiP2pInfo) {

            // When this device is group owner, this is its own address. ServerClientTask only
            // reads it in client mode.
            final InetAddress host = wifiP2pInfo.groupOwnerAddress;
            records = new ArrayList<>();
            // If this device is not the owner, or no group formed, nothing is started and
            // attendance does not proceed.
            if (wifiP2pInfo.groupFormed && wifiP2pInfo.isGroupOwner) {
                appendStatus("Student Host");
                new ServerClientTask(StudentWiFiAtt.this, "Server", host).execute();
            }

        }
    };

    public void requestGroupInfo() {
        if (p2pManager != null && channel != null) {
            // Sets the name back before the group query, so the device stops advertising deviceId.
            WifiUtils.changeDeviceName(defaultDeviceName, p2pManager, channel);
            p2pManager.requestGroupInfo(channel, new WifiGroupInfoListener(this));
        }
    }

    public void enableWifi() {
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        // From Android Q, apps cannot switch Wi-Fi on themselves, so the settings panel opens
        // instead and its result returns to onActivityResult with code 0.
        if (!wifiEnabled)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent, 0);
            } else {
                wifiManager.setWifiEnabled(true);
            }
    }
}
