/*
 * Runs a one-time transfer of attendance records between a faculty device and a student device
 * over Wi-Fi Direct. Tapping sync loads the faculty's records if needed, turns Wi-Fi on and starts
 * peer discovery. The faculty side renames its P2P device to the class name and the student side
 * to the match ID. The faculty side then connects to the first listed peer whose name contains
 * that ID. Once a group forms, the connection-info callback picks one of four socket tasks by role
 * (group owner or client) and profile, all on port 7981. Faculty tasks send the shared
 * attendanceRecords list, and student tasks receive it, rewrite the stored rows for the class and
 * finish the activity.
 */
package com.welrenix.myclass;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import app.media.util.AppUtils;
import app.attendance2.AttendanceEntry2;
import app.wifi.RecordsInputStream;
import app.wifi.WifiP2pReceiver;
import app.wifi.WifiUtils;
import app.attendance.GroupRemovalListener;
import app.attendance.LogoActivity;
import app.attendance.SchoolDao;
import app.attendance.DeviceConnectListener;
import app.attendance.SyncFinishListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Syncs attendance records between a faculty device and a student device over Wi-Fi Direct.
 */

public class SyncAttActivity extends LogoActivity  {

    /**
     * Log tag used for receiver registration and the location-permission message; other logs use
     * literal tags.
     */
    public String logTag = "SyncAttActivity";
    public WifiManager wifiManager;

    public WifiP2pManager p2pManager;
    public WifiP2pManager.Channel p2pChannel;

    public BroadcastReceiver p2pReceiver;
    public IntentFilter intentFilter;

    /**
     * peerNames and peerDevices are parallel arrays rebuilt on each peer change, so the same index
     * refers to the same device.
     */
    public String[] peerNames;
    public WifiP2pDevice[] peerDevices;
    /**
     * Local P2P device; while null, startDiscovery skips renaming and the device status lines, and
     * onDestroy skips restoring the name.
     */
    public WifiP2pDevice thisDevice;

    public TextView tvStatus;
    public ListView lv_peers;
    public Button btn_sync;
    public ImageView ivBack;
    public String profile;
    /**
     * Taken from intent extras; the labels set in onCreate show CNAME as the class for faculty and
     * the subject for students, and nickName as the faculty nickname in both cases.
     */
    public String CNAME, SNAME, RNUM, nickName;
    public TextView navigator;
    /**
     * Name restored in onDestroy after the device has been renamed for matching.
     */
    public String defaultDeviceName = "TestDevice";
    /**
     * Set once from the Profile extra; several methods repeat the same case-insensitive test on
     * profile directly.
     */
    public boolean isFaculty = false;

    /**
     * Last peer set seen, compared against each update so unchanged lists are not rebuilt; the
     * sync button clears it so the next result always rebuilds.
     */
    public List<WifiP2pDevice> peerList = new ArrayList<>();

    public LinearLayoutCompat progressLayout;
    /**
     * Shared between UI callbacks and background tasks: faculty code fills it from the database
     * before sending, and student tasks replace it with the received list.
     */
    public ArrayList<AttendanceEntry2> attendanceRecords;
    /**
     * While true, a matching peer found during discovery does not trigger connect; startDiscovery
     * and refreshGroupInfo both reset it to false.
     */
    public boolean busy;
    /**
     * Defaults to 0 when the extra is absent; passed to the attendance query in loadAttendance.
     */
    public int SID;
    /**
     * Built from nickname, class and registration number joined by underscores, e.g. "ab", "Math",
     * "12" gives "ab_Math_12"; both sides must build the same string to pair.
     */
    public String matchId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_att);

        RelativeLayout layout = this.findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this, layout);

        loadLogos();

        CNAME = getIntent().getStringExtra("CName");
        SNAME = getIntent().getStringExtra("SName");
        RNUM = getIntent().getStringExtra("RNum");
        SID = getIntent().getIntExtra("SID", 0);
        nickName = getIntent().getStringExtra("pNick");
        profile = getIntent().getStringExtra("Profile");
        // The Profile extra must be present, because a null profile makes equalsIgnoreCase throw
        // here before any P2P setup.
        isFaculty = profile.equalsIgnoreCase("Faculty");
        matchId = nickName+"_"+CNAME+"_"+RNUM;

        TextView tvI1 = this.findViewById(R.id.tvText1);
        TextView tvI2 = this.findViewById(R.id.tvText2);
        TextView tvI3 = this.findViewById(R.id.tvText3);
        // Faculty and student screens show the same three values with different labels.
        if(isFaculty){
            tvI1.setText("Class    : "+CNAME);
            tvI2.setText("Reg No   : "+RNUM);
            tvI3.setText("NickName : "+nickName);
        }else{
            tvI1.setText("Subject : "+CNAME);
            tvI2.setText("Reg Num : "+RNUM);
            tvI3.setText("Faculty NickName: "+nickName);
        }

        WebView webView = findViewById(R.id.wvSync);
        webView.loadUrl("file:///android_asset/SyncAtt.html");

        navigator = findViewById(R.id.navigator);
        navigator.setText(" "+CNAME+" : "+SNAME+" : Sync Attendance ");

        progressLayout = findViewById(R.id.llProgressBar);
        progressLayout.setVisibility(View.GONE);

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new SyncFinishListener(this));

        tvStatus = findViewById(R.id.tvStatus);

        lv_peers = findViewById(R.id.lvPeers);
        lv_peers.setVisibility(View.GONE);

        btn_sync = findViewById(R.id.btnStartSync);
        // Faculty records are loaded before discovery so they exist by the time a peer is found.
        // Clearing peerList makes the next peer callback treat any list as new.
        btn_sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (profile.equalsIgnoreCase("Faculty")) {
                    attendanceRecords = loadAttendance();
                }
                ensureWifiEnabled();
                peerList.clear();
                startDiscovery();
            }
        });


        // Filter used when the receiver is registered in onResume.
        intentFilter = WifiUtils.buildWifiIntentFilter();

        // Runtime permissions exist only from Android M on; request codes 1002 and 1003 are not
        // handled in onRequestPermissionsResult, so denial of these does not close the screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(android.Manifest.permission.CHANGE_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.CHANGE_WIFI_STATE}, 1002);
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (this.checkSelfPermission(android.Manifest.permission.ACCESS_WIFI_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_WIFI_STATE}, 1003);
            }
        }
        this.requestLocationPermission();

        WifiUtils.permitAllThreadPolicy();

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        p2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so discovery, peer and connection callbacks run
        // on the UI thread and may touch views directly.
        p2pChannel = p2pManager.initialize(this, getMainLooper(), null);

        // finish() does not return from onCreate, so the following line still runs when Wi-Fi
        // Direct is not ready.
        if(!WifiUtils.isWifiDirectReady(this, wifiManager, p2pManager,p2pChannel)){
            finish();
        }
        defaultDeviceName = thisDevice != null ? thisDevice.deviceName : "TestDevice";
    }
    /**
     * Student as P2P client: connects to the faculty group owner on port 7981, reads the record
     * list and saves it locally.
     */
    public class StudentClientTask extends AsyncTask<Void, Void, Void> {

        public Socket socket = null;
        public String hostAddress;
        public Context context;
        public boolean failed;


        public StudentClientTask(Context context, InetAddress address) {
            this.context = context;
            // The address is resolved once at construction, on the UI thread, from the group owner
            // address passed in.
            this.hostAddress = address.getHostAddress();
            socket = new Socket();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                Log.e("SyncAtt", "Starting Student Client Socket...");
                // Binding to null picks an ephemeral local port and any local address before
                // connecting.
                socket.bind(null);
                // connect has no timeout, so this blocks until the faculty server is listening and
                // accepts, or the OS gives up.
                socket.connect(new InetSocketAddress(hostAddress, 7981));

                InputStream inputStream = socket.getInputStream();

                RecordsInputStream ois = new RecordsInputStream(inputStream);
                // Reading can fail with ClassNotFoundException as well as IOException, which is
                // why both are caught.
                attendanceRecords = ois.readRecords();
                Log.e("StudentClient", "Received "+attendanceRecords.size()+" Records");
                // An empty list skips saveAttendance, so the rows already stored for the class
                // stay in place rather than being deleted.
                if(attendanceRecords.size()>0){
                    saveAttendance();
                }

                ois.close();
                inputStream.close();
                socket.close();
                // Group info is requested only after the socket is closed, so the group is torn
                // down after the transfer ends.
                refreshGroupInfo();
            } catch (IOException | ClassNotFoundException ex) {
                ex.printStackTrace();
                // The failed flag is the only channel from doInBackground to onPostExecute; it
                // decides which toast shows and whether the activity finishes.
                failed = true;
                if(socket!=null && !socket.isClosed()){
                    try {
                        socket.close();
                    } catch (IOException e) {
                        ex.printStackTrace(System.err);
                    }
                }
            }
            finally {
                // Runs after both success and failure; closing an already closed socket has no
                // effect, so this repeat close is harmless.
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            // Runs on the UI thread. On failure the activity stays open so the user can retry; on
            // success it finishes.
            if (failed) {
                AppUtils.showToast(context, "Something went Wrong !!! \n Check details and Retry");
                return;
            }
            AppUtils.showToast(context, "Data Synced Successfully");
            finish();
            super.onPostExecute(result);
        }

    }

    /**
     * Faculty as group owner: listens on port 7981, sends the record list to the first client that
     * connects, then tears down the group.
     */
    public class FacultyServerTask extends AsyncTask<Void, Void, Void> {

        public ServerSocket serverSocket;
        public Socket clientSocket;
        public Context context;
        public boolean failed;

        public FacultyServerTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {

            try
            {
                Log.e("SyncAtt", "Starting Faculty Server Socket...");
                // accept either returns a socket or throws, so the loop body runs once; an
                // exception leaves through the catch block.
                while (clientSocket == null){
                    // Open Server at Port 7981
                    serverSocket = new ServerSocket(7981);
                    serverSocket.setReuseAddress(true);
                    // Blocks the background thread with no timeout until the student client
                    // connects.
                    clientSocket = serverSocket.accept(); // block /wait for conn
                }
                OutputStream outputStream = clientSocket.getOutputStream();

                // The list is written with standard Java serialization; the student side reads it
                // with RecordsInputStream.readRecords.
                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                oos.writeObject(attendanceRecords);
                Log.e("FacultyServer", "Sent "+attendanceRecords.size()+" Records");

                oos.close();
                outputStream.close();

                // The group refresh is requested before the sockets are closed, unlike the student
                // client, which closes first.
                refreshGroupInfo();
                clientSocket.close();
                serverSocket.close();

            }catch(IOException ex)
            {
                ex.printStackTrace();
                // Marks the run as failed so onPostExecute shows the retry toast and keeps the
                // activity open.
                failed = true;
                if(clientSocket!=null && !clientSocket.isClosed()){
                    try {
                        clientSocket.close();
                    } catch (IOException e) {
                        ex.printStackTrace(System.err);
                    }
                }
                if(serverSocket!=null && !serverSocket.isClosed()){
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.err);
                    }
                }
            }
            finally {
                // Cleanup for both paths; each socket is closed at most once more if still open.
                if (clientSocket != null) {
                    if (clientSocket.isConnected()) {
                        try {
                            clientSocket.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if(serverSocket!=null && !serverSocket.isClosed()){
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
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            // On success the toast shows and the activity finishes; saveAttendance is not involved
            // on the faculty side.
            if (failed) {
                AppUtils.showToast(context, "Something went Wrong !!! \n Check details and Retry");
                return;
            }
            AppUtils.showToast(context, "Data Synced Successfully");
            finish();
            super.onPostExecute(result);
        }


    }

    /**
     * Faculty as P2P client: connects to the student group owner on port 7981 and pushes the
     * record list loaded just before the task started.
     */
    public class FacultyClientTask extends AsyncTask<Void, Void, Void> {

        public Socket socket = null;
        public String hostAddress;
        public Context context;
        public boolean failed;

        public FacultyClientTask(Context context, InetAddress address) {
            this.context = context;
            this.hostAddress = address.getHostAddress();
            socket = new Socket();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                // Binds to an ephemeral local port before connecting to the student server.
                socket.bind(null);
                Log.e("SyncAtt", "Starting Faculty Client Socket...");
                // Blocks without a timeout until the student server accepts.
                socket.connect(new InetSocketAddress(hostAddress, 7981));

                OutputStream outputStream = socket.getOutputStream();

                ObjectOutputStream oos = new ObjectOutputStream(outputStream);
                oos.writeObject(attendanceRecords);
                Log.e("FacultyClient", "Sent "+attendanceRecords.size()+" Records");

                // Closing the socket's output stream also closes the socket itself, so the later
                // socket.close() has nothing left to do.
                outputStream.close();
                oos.close();
                socket.close();
                // Requests group removal once the transfer is done, which also resets busy.
                refreshGroupInfo();

            }
            catch (IOException ex) {
                ex.printStackTrace();
                // The failure flag makes onPostExecute keep the activity open for a retry.
                failed = true;
                if(socket!=null && !socket.isClosed()){
                    try {
                        socket.close();
                    } catch (IOException e) {
                        ex.printStackTrace(System.err);
                    }
                }
            }
            finally {
                // Closes the socket again if it is still marked connected, which is harmless after
                // an earlier close.
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            // Shows the failure toast and stays open, or shows the success toast and finishes.
            if (failed) {
                AppUtils.showToast(context, "Something went Wrong !!! \n Check details and Retry");
                return;
            }
            AppUtils.showToast(context, "Data Synced Successfully");
            finish();

            super.onPostExecute(result);
        }


    }

    /**
     * Student as group owner: listens on port 7981, receives the record list from the faculty
     * client and saves it locally.
     */
    public class StudentServerTask extends AsyncTask<Void, Void, Void> {

        public ServerSocket serverSocket;
        public Socket socket;
        public Context context;
        public boolean failed;

        public StudentServerTask(Context context) {
            this.context = context;
        }

        @Override
        public Void doInBackground(Void... params) {

            try
            {
                Log.e("SyncAtt", "Starting Student Server Socket...");

                // Open Server at Port 7981
                serverSocket = new ServerSocket(7981);
                serverSocket.setReuseAddress(true);
                // Holds this background thread with no timeout until the faculty client connects.
                socket = serverSocket.accept(); // block /wait for connection

                InputStream inputStream = socket.getInputStream();
                RecordsInputStream ois = new RecordsInputStream(inputStream);
                // The received list replaces attendanceRecords, which saveAttendance then writes
                // out.
                attendanceRecords = ois.readRecords();
                Log.e("StudentServer", "Received "+attendanceRecords.size()+" Records");
                // An empty list leaves the stored rows for the class untouched.
                if(attendanceRecords.size()>0){
                    saveAttendance();
                }

                inputStream.close();
                ois.close();
                // Group removal is requested before the sockets close; it also clears busy.
                refreshGroupInfo();

                socket.close();
                serverSocket.close();

            }catch(IOException | ClassNotFoundException ex)
            {
                ex.printStackTrace();
                // Read errors and class-resolution errors both mark the transfer as failed.
                failed = true;
                if(socket!=null && !socket.isClosed()){
                    try {
                        socket.close();
                    } catch (IOException e) {
                        ex.printStackTrace(System.err);
                    }
                }
                if(serverSocket!=null && !serverSocket.isClosed()){
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.err);
                    }
                }
            }
            finally {
                // The finally block repeats the closes for both paths; closing an already closed
                // socket has no effect.
                if (socket != null) {
                    if (socket.isConnected()) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }
                if(serverSocket!=null && !serverSocket.isClosed()){
                    try {
                        serverSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace(System.err);                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            // Shows the failure toast and stays open, or shows the success toast and finishes.
            if (failed) {
                AppUtils.showToast(context, "Something went Wrong !!! \n Check details and Retry");
                return;
            }
            AppUtils.showToast(context, "Data Synced Successfully");
            finish();

            super.onPostExecute(result);
        }

    }

    /**
     * Prepares this device for matching and starts peer discovery; results arrive later through
     * peerListListener.
     */
    public void startDiscovery(){

        // Clears busy so the next matching peer can trigger a connect.
        busy = false;

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // This only warns and does not return, so discovery is still attempted with Wi-Fi off and
        // will report a failure.
        if (!wifiManager.isWifiEnabled()) {
            AppUtils.showToast(this,"Please Turn WiFi ON \n Then Retry...");
        }
        if(thisDevice !=null){
            // The device is renamed only when its name matches neither CNAME nor matchId, ignoring
            // case. For example, "Math" on a faculty device named "math" is left as it is.
            if(!(thisDevice.deviceName.equalsIgnoreCase(CNAME) || thisDevice.deviceName.equalsIgnoreCase(matchId))
            ){
                // Faculty devices advertise the class name, while student devices advertise
                // matchId, the string faculty devices search for.
                String name = profile.equalsIgnoreCase("Faculty")
                        ? CNAME
                        : matchId;

                WifiUtils.changeDeviceName(name, p2pManager, p2pChannel);
            }
        }


        if(thisDevice != null){
            appendStatus("MyDevice : "+thisDevice.deviceName);
            if(profile.equalsIgnoreCase("Faculty")){
                appendStatus("MatchID : "+matchId);
            }
        }

        // This callback only reports whether discovery started; the found peers are delivered
        // separately.
        p2pManager.discoverPeers(p2pChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                appendStatus("Discovery Started...");
                Log.e("SyncActivity", "Discovery Started...");
            }

            @Override
            public void onFailure(int reasonCode) {
                String failureMessage = "";
                // Each failure code gets its own message. Unsupported P2P closes the screen, BUSY
                // re-requests location permission and Wi-Fi, and unknown codes leave the message
                // empty.
                switch (reasonCode) {
                    case WifiP2pManager.ERROR:
                        failureMessage = "Some ERROR Occered !!! ";
                        break;
                    case WifiP2pManager.P2P_UNSUPPORTED:
                        AppUtils.showToast(SyncAttActivity.this, "Error : P2P Not Supported on This Device.");
                        finish();
                        failureMessage = "P2P Not Supported";
                        break;
                    case WifiP2pManager.BUSY:
                        requestLocationPermission();
                        ensureWifiEnabled();
                        failureMessage = " Wifi is BUSY !!!";
                        break;
                    default:
                        break;
                }
                appendStatus("Discovery Starting Failed : "+failureMessage +"\nCheck Details and Retry");
                AppUtils.showToast(SyncAttActivity.this,"Discovery Starting Failed : "+failureMessage +"\nCheck Details and Retry");
            }
        });
    }
    /**
     * Only request code 1001 (fine location) is checked; denying it closes the screen, because
     * discovery needs that permission.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1001) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // We do not have the permission..
                Log.e(logTag, "Fine location permission is not granted!");
                finish();
            }
        }
    }


    /**
     * A new receiver is created and registered on every resume; it is paired with the unregister
     * in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        /*
         * register the broadcast receiver with the intent values to be matched
         */

        p2pReceiver = new WifiP2pReceiver(p2pManager, p2pChannel, this);
        registerReceiver(p2pReceiver, intentFilter);
        Log.e(logTag, "Reciever Regitered");

    }

    /**
     * Peer-list callback: rebuilds the list view and, on faculty devices, starts a connection to a
     * peer whose name contains matchId.
     */
    public WifiP2pManager.PeerListListener peerListListener = new WifiP2pManager.PeerListListener() {

        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            // The list is rebuilt only when the reported device set differs from the stored one,
            // which avoids resetting the adapter on repeated identical updates.
            if (!peers.getDeviceList().equals(peerList)) {
                peerList.clear();
                peerList.addAll(peers.getDeviceList());

                peerNames = new String[peers.getDeviceList().size()];
                peerDevices = new WifiP2pDevice[peers.getDeviceList().size()];

                int index = 0;
                for(WifiP2pDevice d : peers.getDeviceList()){
                    String devName = d.deviceName;
                    peerNames[index] = devName;
                    peerDevices[index] = d;
                    if(isFaculty){
                        // A substring test, so a peer name with extra text around matchId still
                        // matches.
                        if(devName.contains(matchId)){
                            appendStatus("Match Found : "+matchId);
                            final WifiP2pDevice selectedDevice = peerDevices[index];
                            WifiP2pConfig config = new WifiP2pConfig();
                            config.deviceAddress = selectedDevice.deviceAddress;
                            config.wps.setup = WpsInfo.PBC;
                            // Faculty device prefers to become the group owner
                            if(isFaculty){
                                // Maximum owner intent asks the framework to make this device the
                                // group owner; the role actually assigned is reported in
                                // connectionInfoListener.
                                config.groupOwnerIntent = WifiP2pConfig.GROUP_OWNER_INTENT_MAX;
                            }else{
                                config.groupOwnerIntent = WifiP2pConfig.GROUP_OWNER_INTENT_MIN;
                            }
                            // Connect is skipped while busy is true; it is sent for each matching
                            // peer in the list.
                            if(!busy){
                                p2pManager.connect(p2pChannel, config, new DeviceConnectListener(SyncAttActivity.this, selectedDevice));
                            }
                        }
                    }
                    index++;
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                        android.R.layout.simple_list_item_1, peerNames);
                lv_peers.setAdapter(adapter);
            }
            // When no peers are seen, discovery restarts at once, so searching continues until a
            // device appears.
            if (peerList.size() == 0) {
                appendStatus("No Device Found...");
                startDiscovery();
            }
        }
    };

    /**
     * Connection callback: chooses the transfer task by whether a group formed, whether this
     * device owns it and which profile is active.
     */
    public WifiP2pManager.ConnectionInfoListener connectionInfoListener = new WifiP2pManager.ConnectionInfoListener() {

        @Override
        public void onConnectionInfoAvailable(WifiP2pInfo info) {
            Log.e("SyncActivity", "Connection Available...");
            final InetAddress groupOwnerAddress = info.groupOwnerAddress;
            // Group owner runs a server and the other side runs a client. If no group formed,
            // nothing starts.
            if (info.groupFormed && info.isGroupOwner) {
                appendStatus("Host");
                if (profile.equalsIgnoreCase("Faculty")) {
                    // Faculty records are reloaded right before sending, so the data reflects the
                    // database at connect time.
                    attendanceRecords = loadAttendance();
                    Log.e("SyncAttActivity", "starting Faculty Server...");
                    new FacultyServerTask(SyncAttActivity.this).execute();
                } else {
                    // Student tasks start with an empty list that the received records replace.
                    attendanceRecords = new ArrayList<>();
                    Log.e("SyncAttActivity", "starting Student Server...");
                    new StudentServerTask(SyncAttActivity.this).execute();
                }
            } else if (info.groupFormed) {
                appendStatus("Client");
                if (isFaculty) {
                    attendanceRecords = loadAttendance();
                    new FacultyClientTask(SyncAttActivity.this, groupOwnerAddress).execute();
                } else {
                    attendanceRecords = new ArrayList<>();
                    new StudentClientTask(SyncAttActivity.this, groupOwnerAddress).execute();
                }
            }
        }
    };


    /**
     * Reads this class's attendance (by class name, student id and registration number, sorted
     * descending) and closes the helper before returning. Database errors yield an empty list,
     * which a student then treats as nothing to save.
     */
    public ArrayList<AttendanceEntry2> loadAttendance() {
        try {

            SchoolDao sqh = new SchoolDao(this);
            sqh.open();
            ArrayList<AttendanceEntry2> attRecords = sqh.getAttendanceRecords(CNAME, SID, RNUM, "DESC");
            sqh.dbHelper.close();
            return attRecords;

        } catch (SQLException except) {
            Log.e("", "Database Error..." + except.getMessage());
            return new ArrayList<AttendanceEntry2>();
        }
    }

    /**
     * Replaces all stored attendance for CNAME with the received records. It runs on the task's
     * background thread, and finishes the activity on completion.
     */
    public void saveAttendance(){
        try {

            SchoolDao.DatabaseHelper dbHelper = new SchoolDao.DatabaseHelper(this);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Deletes by this screen's CNAME, not by each record's className, so every row for the
            // class is cleared before inserting.
            db.execSQL("DELETE FROM STUDENT_ATT WHERE CNAME = ?", new Object[]{CNAME});
            for(int i=0; i < attendanceRecords.size(); i++){
                AttendanceEntry2 content = attendanceRecords.get(i);

                ContentValues values = new ContentValues();
                values.put("CNAME", content.className);
                // Dates arrive as day-month-year and are stored as year-month-day, matching the
                // column format used for queries.
                values.put("ATTDATE", AppUtils.reformatDate(content.date, "dd-MM-yyyy", "yyyy-MM-dd"));
                values.put("LEC", content.lecture);
                values.put("SID", content.studentId);
                values.put("REG", content.regNumber);
                values.put("ATT", content.status);
                // Insered into DB
                long insertedAId = db.insert("STUDENT_ATT", null, values);
                // A failed insert stops the loop; rows already inserted stay, since no transaction
                // wraps the delete and inserts.
                if(insertedAId==-1){
                    Log.e("", "DB Error in Resetting attendance");
                    break;
                }
            }
            dbHelper.close();
            // The activity finishes here, before onPostExecute also calls finish on success.
            finish();

        } catch (SQLException exp) {
            // The error toast is posted to the UI thread because this method runs inside
            // doInBackground.
            runOnUiThread(() -> AppUtils.showToast(this, "Something went Wrong !!! \n Check details and Retry"));
            Log.e("Error", exp.getMessage());
        }
    }
    /**
     * Once the view shows more than eight lines, the old text is dropped and only the new status
     * is shown; otherwise the status is appended on a new line.
     */
    public void appendStatus(String status) {
        tvStatus.setText((tvStatus.getLineCount() > 8 ? "" : tvStatus.getText() + "\n")
                + status);
    }

    /**
     * Request code 0 is the Wi-Fi panel opened by ensureWifiEnabled; either result only warns if
     * Wi-Fi is still off.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if(requestCode == 0) {
            if(resultCode == RESULT_CANCELED && !wifiManager.isWifiEnabled()){
                AppUtils.showToast(this,"Wifi is Disabled \n Enable it First.");
            }
            if(resultCode == RESULT_OK && !wifiManager.isWifiEnabled()){
                AppUtils.showToast(this,"Wifi is Disabled \n Enable it First.");
            }
        }
    }

    /**
     * Restores the device name saved in onCreate when the matching name is still in place.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(thisDevice !=null && !thisDevice.deviceName.equalsIgnoreCase(defaultDeviceName)){
            WifiUtils.changeDeviceName(defaultDeviceName, p2pManager, p2pChannel);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(p2pReceiver);
    }

    /**
     * Request code 1001 is the one onRequestPermissionsResult checks; fine location is needed for
     * peer discovery.
     */
    public void requestLocationPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            }
        }
    }

    /**
     * Called from background tasks after a transfer; the group info result goes to
     * GroupRemovalListener, and busy is cleared so a later match can connect.
     */
    public void refreshGroupInfo(){
        if (p2pManager != null && p2pChannel != null) {
            p2pManager.requestGroupInfo(p2pChannel, new GroupRemovalListener(this));
        }
        busy = false;
    }
    /**
     * From Android Q on, apps cannot toggle Wi-Fi directly, so the settings panel is opened with
     * request code 0; older versions switch it on in place.
     */
    public void ensureWifiEnabled(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                Intent panelIntent = new Intent(Settings.Panel.ACTION_WIFI);
                startActivityForResult(panelIntent, 0);
            }else{
                wifiManager.setWifiEnabled(true);
            }
        }
    }
}
