/*
 * Drives the Wi-Fi Direct attendance and attendance-sync screens under Robolectric, with the P2p
 * shadow swallowing peer discovery and recording the device names the screens ask for. setUp seeds
 * one SQLite database with a class "Math" running from 30 days before today to 30 days after, and
 * two students, R1 Ann and R2 Bob. Each test then builds a screen, calls its peer-list and
 * connection-info listeners itself with what the platform would report, and checks rows, status
 * text and toasts. Transfers use real loopback sockets on port 7981, so helpers wait for a
 * listening socket and pump the main looper while background tasks finish.
 */
package com.welrenix.myclass;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.welrenix.myclass.faculty.AttDates;
import com.welrenix.myclass.faculty.FacultyWiFiAtt;
import com.welrenix.myclass.student.StudentWiFiAtt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiP2pManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.attendance.SchoolDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wi-Fi attendance (job 19) and the attendance sync (job 20), both phones in one Robolectric run. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WifiTest.P2p.class)
public class WifiTest {

    /** Robolectric's discoverPeers breaks on its own channel, and it has no setDeviceName: record the names asked for. */
    @Implements(WifiP2pManager.class)
    public static class P2p extends ShadowWifiP2pManager {
        /**
         * Every name passed to setDeviceName, in call order; tests reach it through Shadow.extract
         * on a screen's p2pManager.
         */
        public final List<String> names = new ArrayList<>();

        /**
         * Does nothing and never calls the listener back, so peers reach a screen only when a test
         * calls its peerListListener.
         */
        @Implementation
        protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        }

        /**
         * Only records the name; the listener is never told of success or failure.
         */
        @Implementation
        protected void setDeviceName(WifiP2pManager.Channel channel, String name, WifiP2pManager.ActionListener listener) {
            names.add(name);
        }
    }

    /**
     * The Robolectric application, used for preferences, permission grants, broadcasts and the
     * database helper.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured once per test, so the dates written in setUp and the dates queried later in the
     * same test agree.
     */
    private final LocalDate today = LocalDate.now();
    /**
     * Opened in setUp; the rows helper reads through it, and the screens under test share the same
     * database file.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // The permissions and the Wi-Fi Direct feature are granted up front, so any check the
        // screens make on them passes here.
        shadowOf(app).grantPermissions(Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_WIFI_DIRECT, true);
        // The class spans today, so a lecture taken today falls inside it; dates are stored in the
        // yyyy-MM-dd form LocalDate.toString gives.
        db = new SchoolDao.DatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO CLASS(CNAME,TNAME,TNICK,SDATE,EDATE) VALUES(?,?,?,?,?)",
                new Object[]{"Math", "Teacher", "AB", today.minusDays(30).toString(), today.plusDays(30).toString()});
        // SIDs come from the table, so tests that need them look them up by REG.
        for (String[] s : new String[][]{{"R1", "Ann"}, {"R2", "Bob"}})
            db.execSQL("INSERT INTO STUDENT(CNAME,REG,SNAME,GENDER,CAT,BDATE,ADATE) VALUES('Math',?,?,'F','GEN','2005-01-01',?)",
                    new Object[]{s[0], s[1], today.minusDays(30).toString()});
    }

    private void nick(String nick) {
        // commit writes synchronously, so the nick is in place before the screen reads it during
        // setup.
        app.getSharedPreferences("com.welrenix.myclass.MyPref", 0).edit().putString("PNick", nick).commit();
    }

    private static String ddMMyyyy(LocalDate date) {
        // For example, 5 March 2024 becomes "05-03-2024", the form the AttDates intent carries its
        // dates in.
        return date.format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    private static WifiP2pDeviceList devices(String... names) {
        ArrayList<WifiP2pDevice> list = new ArrayList<>();
        for (String name : names) {
            WifiP2pDevice device = new WifiP2pDevice();
            device.deviceName = name;
            // The address suffix is the device's position: for ("AB:Math:1111", "AB:Math:0042")
            // the second gets "02:00:00:00:00:01", which the student test expects in the status.
            device.deviceAddress = "02:00:00:00:00:0" + list.size();
            list.add(device);
        }
        return new WifiP2pDeviceList(list);
    }

    private static WifiP2pInfo info(boolean owner) {
        WifiP2pInfo info = new WifiP2pInfo();
        // A formed group, whose owner address is loopback, so a client screen connects to a server
        // in this same process.
        info.groupFormed = true;
        info.isGroupOwner = owner;
        info.groupOwnerAddress = InetAddress.getLoopbackAddress();
        return info;
    }

    private String rows(String sql, String... args) {
        StringBuilder out = new StringBuilder();
        // Each column is followed by "," and a row's last column by ";", so two REG,ATT rows read
        // "R1,1;R2,0;"; no rows give "".
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext())
                for (int i = 0; i < c.getColumnCount(); i++)
                    out.append(c.getString(i)).append(i + 1 < c.getColumnCount() ? "," : ";");
        }
        return out.toString();
    }

    /** The platform tells a Wi-Fi screen its own device's name, which the screens rename. */
    private void announceThisDevice() {
        // A one-device list yields a device named "Phone" with address 02:00:00:00:00:00.
        WifiP2pDevice own = devices("Phone").getDeviceList().iterator().next();
        app.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION).putExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE, own));
        // Running the main looper delivers the broadcast to the receivers the screens registered.
        idle();
    }

    // Linux lists listening sockets (state 0A) in /proc/net/tcp and tcp6, with the port in hex.
    private static void awaitListening(int port) throws Exception {
        // The port in four uppercase hex digits after a colon, as the kernel tables show it: 7981
        // becomes ":1F2D".
        String local = String.format(":%04X", port);
        // Up to 400 polls 25 ms apart, about 10 seconds; if nothing listens by then it returns
        // anyway and the following connect fails instead.
        for (int i = 0; i < 400; i++) {
            for (String table : new String[]{"/proc/net/tcp", "/proc/net/tcp6"})
                for (String line : Files.readAllLines(Paths.get(table))) {
                    String[] fields = line.trim().split("\\s+");
                    // Column 1 is the local address:port and column 3 the socket state; the
                    // tables' header line matches neither.
                    if (fields[1].endsWith(local) && fields[3].equals("0A"))
                        return;
                }
            Thread.sleep(25);
        }
    }

    /** A peer's phone connects to this one's server once it listens, sends one object and hangs up. */
    private static void sendTo7981(Object message) throws Exception {
        awaitListening(7981);
        // Loopback is the group owner address info() reports, so this reaches the server the
        // screen opened.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 7981)) {
            // The whole stream goes out in one write and the socket closes when the try block
            // ends.
            socket.getOutputStream().write(serialized(message));
        }
    }

    /** The object's stream in one piece, so that a reader which refuses it part-way cannot break the pipe. */
    private static byte[] serialized(Object message) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(message);
        }
        return bytes.toByteArray();
    }

    /** Runs the main looper until another toast shows, and returns its text. */
    private static String nextToast() throws InterruptedException {
        // Counts toasts first, then polls up to 200 times 25 ms apart, about 5 seconds; if none
        // appears it returns the latest earlier toast's text.
        int shown = ShadowToast.shownToastCount();
        for (int i = 0; i < 200 && ShadowToast.shownToastCount() == shown; i++) {
            Thread.sleep(25);
            idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private static void idle() {
        // Runs every task queued on the main looper, including results posted back from background
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void facultyWifiAttendanceMarksTheStudentWhoseDeviceAppears() {
        // The teacher's nick, the same as the class's TNICK.
        nick("AB");
        Intent fromRow = new Intent(app, AttDates.class).putExtra("cname", "Math")
                .putExtra("sdate", ddMMyyyy(today.minusDays(30))).putExtra("edate", ddMMyyyy(today.plusDays(30)));
        AttDates dates = Robolectric.buildActivity(AttDates.class, fromRow).setup().get();
        dates.findViewById(R.id.llAddWiFiAtt).performClick();
        // The intent AttDates started from its Wi-Fi row carries the class to FacultyWiFiAtt.
        Intent next = shadowOf(dates).getNextStartedActivity();
        ActivityController<FacultyWiFiAtt> controller = Robolectric.buildActivity(FacultyWiFiAtt.class, next).setup();
        FacultyWiFiAtt teacher = controller.get();
        assertEquals("Math", text(teacher, R.id.tvcName));

        teacher.findViewById(R.id.btnStart).performClick();
        idle();
        // The platform reports the group and its members to the screen's listeners; Robolectric's requestPeers can't.
        teacher.connectionInfoListener.onConnectionInfoAvailable(info(true));
        // One peer named nick:class:code:reg, built from the code the screen shows, so student
        // R1's device matches this session.
        teacher.peerListListener.onPeersAvailable(devices("AB:Math:" + text(teacher, R.id.tvAttCode) + ":R1"));
        idle();
        controller.pause().stop().destroy();

        // Every student of the class gets a row for today's lecture 1: R1, seen, is 1 and R2,
        // unseen, is 0.
        assertEquals("R1,1;R2,0;", rows("SELECT REG,ATT FROM ATTENDANCE WHERE CNAME='Math' AND ATTDATE=? AND LEC=1 ORDER BY REG",
                today.toString()));
        assertTrue(text(teacher, R.id.tvStatus).contains("Present : R1 Ann"));
    }

    @Test
    public void studentWifiAttendanceRenamesTheDeviceAndConnectsToTheTeacher() {
        // The student's nick is their registration number; pNick is the teacher's nick.
        nick("R2");
        ActivityController<StudentWiFiAtt> controller = Robolectric.buildActivity(StudentWiFiAtt.class,
                new Intent(app, StudentWiFiAtt.class).putExtra("cName", "Math").putExtra("pNick", "AB")).setup();
        StudentWiFiAtt student = controller.get();
        // The this-device broadcast is what makes the screen rename the phone.
        announceThisDevice();

        ((TextView) student.findViewById(R.id.etAttCode)).setText("0042");
        student.findViewById(R.id.btnSubmit).performClick();
        // Two teacher devices; only the second carries the code typed in, and its address is
        // 02:00:00:00:00:01.
        student.peerListListener.onPeersAvailable(devices("AB:Math:1111", "AB:Math:0042"));
        idle();
        controller.pause().stop().destroy();

        // Exactly one rename, to nick, class, typed code and the student's own reg.
        assertEquals("[AB:Math:0042:R2]", ((P2p) Shadow.extract(student.p2pManager)).names.toString());
        String status = text(student, R.id.tvStatus);
        assertTrue(status, status.contains("Connected To : AB:Math:0042 with IP : 02:00:00:00:00:01"));
        assertTrue(status, !status.contains("Connected To : AB:Math:1111"));
    }

    @Test
    public void studentWifiAttendanceTellsOfATransferThatFails() throws Exception {
        // A row already on the student's phone, which a failed transfer must leave in place.
        db.execSQL("INSERT INTO STUDENT_ATT(CNAME,ATTDATE,LEC,SID,REG,ATT) VALUES('Math','2023-05-05',1,9,'R2',1)");
        nick("R2");
        ActivityController<StudentWiFiAtt> controller = Robolectric.buildActivity(StudentWiFiAtt.class,
                new Intent(app, StudentWiFiAtt.class).putExtra("cName", "Math").putExtra("pNick", "AB")).setup();
        // As group owner the student's screen listens on 7981; sendTo7981 then plays the teacher's
        // phone.
        controller.get().connectionInfoListener.onConnectionInfoAvailable(info(true));
        sendTo7981(new ArrayList<>(List.of("R2"))); // registration numbers, not attendance rows
        assertEquals("Something Went Wrong.\n Attendance Failed", nextToast());
        // The failed transfer left STUDENT_ATT unchanged.
        assertEquals("R2;", rows("SELECT REG FROM STUDENT_ATT"));
        controller.pause().stop().destroy();
    }

    @Test
    public void syncCopiesTheTeachersRowsOfOneStudentToTheStudentsPhone() throws Exception {
        int sid = (int) DatabaseUtils.longForQuery(db, "SELECT SID FROM STUDENT WHERE REG='R1'", null);
        int other = (int) DatabaseUtils.longForQuery(db, "SELECT SID FROM STUDENT WHERE REG='R2'", null);
        // R1 has three rows over two dates, including lecture 2 and a status of 2; R2's row must
        // not be copied.
        for (Object[] row : new Object[][]{{"2024-01-10", 1, sid, "R1", 1}, {"2024-01-10", 2, sid, "R1", 0},
                {"2024-01-11", 1, sid, "R1", 2}, {"2024-01-10", 1, other, "R2", 1}})
            db.execSQL("INSERT INTO ATTENDANCE(ATTDATE,LEC,SID,REG,ATT,CNAME) VALUES(?,?,?,?,?,'Math')", row);
        // A stale row from another date: the final comparison reads all of STUDENT_ATT, so it
        // passes only if this row is replaced.
        db.execSQL("INSERT INTO STUDENT_ATT(CNAME,ATTDATE,LEC,SID,REG,ATT) VALUES('Math','2023-05-05',1,9,'R1',1)");
        // A cached pool gives each task its own thread; shutdownNow at the end interrupts any
        // still blocked.
        ExecutorService pool = Executors.newCachedThreadPool();
        // The serial executor would queue one phone's task behind the other's blocking accept().
        ShadowPausedAsyncTask.overrideExecutor(pool);

        // Both phones run in one process against one database, the student's copy in STUDENT_ATT
        // and the teacher's in ATTENDANCE; the student's screen gets SID 0, the teacher's R1's
        // real SID.
        ActivityController<SyncAttActivity> studentController = Robolectric.buildActivity(SyncAttActivity.class,
                new Intent(app, SyncAttActivity.class).putExtra("CName", "Math").putExtra("SName", "Ann").putExtra("RNum", "R1")
                        .putExtra("SID", 0).putExtra("pNick", "AB").putExtra("Profile", "Student")).setup();
        ActivityController<SyncAttActivity> teacherController = Robolectric.buildActivity(SyncAttActivity.class,
                new Intent(app, SyncAttActivity.class).putExtra("CName", "Math").putExtra("SName", "Ann").putExtra("RNum", "R1")
                        .putExtra("SID", sid).putExtra("pNick", "AB").putExtra("Profile", "Faculty")).setup();
        SyncAttActivity student = studentController.get(), teacher = teacherController.get();
        announceThisDevice();
        student.findViewById(R.id.btnStartSync).performClick();
        teacher.findViewById(R.id.btnStartSync).performClick();
        // What the platform would report: the student's phone, under the name it took, in the teacher's peer list;
        // then the group formed.
        teacher.peerListListener.onPeersAvailable(devices(((P2p) Shadow.extract(student.p2pManager)).names.get(0)));
        idle();
        assertTrue(text(teacher, R.id.tvStatus).contains("Connected To : AB_Math_R1"));
        // Order matters: the teacher becomes owner, its server must listen, and only then does the
        // student join as client.
        teacher.connectionInfoListener.onConnectionInfoAvailable(info(true));
        awaitListening(7981); // the teacher's server must be listening before the student's phone connects
        student.connectionInfoListener.onConnectionInfoAvailable(info(false));
        // Up to 200 rounds of 25 ms, pumping the looper, until both screens have called finish.
        for (int i = 0; i < 200 && !(student.isFinishing() && teacher.isFinishing()); i++) {
            Thread.sleep(25);
            idle();
        }
        studentController.pause().stop().destroy();
        teacherController.pause().stop().destroy();
        pool.shutdownNow();

        String columns = "SELECT CNAME,ATTDATE,LEC,SID,REG,ATT FROM %s WHERE CNAME='Math' %s ORDER BY ATTDATE,LEC";
        // The student's phone ends up with exactly R1's rows from the teacher's table, in date and
        // lecture order.
        assertEquals(rows(String.format(columns, "ATTENDANCE", "AND SID=" + sid)), rows(String.format(columns, "STUDENT_ATT", "")));
        List<String> toasts = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts())
            toasts.add(ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        assertEquals("[Data Synced Successfully, Data Synced Successfully]", toasts.toString());
    }

    @Test
    public void syncTellsOfATransferThatFails() throws Exception {
        // A row the failed syncs below must not remove.
        db.execSQL("INSERT INTO STUDENT_ATT(CNAME,ATTDATE,LEC,SID,REG,ATT) VALUES('Math','2023-05-05',1,9,'R1',1)");
        Intent intent = new Intent(app, SyncAttActivity.class).putExtra("CName", "Math").putExtra("SName", "Ann")
                .putExtra("RNum", "R1").putExtra("pNick", "AB").putExtra("Profile", "Student");
        ActivityController<SyncAttActivity> controller = Robolectric.buildActivity(SyncAttActivity.class, intent).setup();
        SyncAttActivity student = controller.get();
        String failed = "Something went Wrong !!! \n Check details and Retry";
        // A list of dates, not attendance rows, so the reading side must refuse it.
        ArrayList<LocalDate> notRows = new ArrayList<>(List.of(today));
        // The teacher's phone hosts the group and sends dates instead of attendance rows; then the student's phone hosts it.
        try (ServerSocket teacher = new ServerSocket(7981)) {
            student.connectionInfoListener.onConnectionInfoAvailable(info(false));
            // accept blocks until the student's screen connects.
            try (Socket socket = teacher.accept()) {
                socket.getOutputStream().write(serialized(notRows));
            }
        }
        assertEquals(failed, nextToast());
        // Second half: the student's screen hosts the group and the test connects as the teacher.
        student.connectionInfoListener.onConnectionInfoAvailable(info(true));
        sendTo7981(notRows);
        assertEquals(failed, nextToast());
        assertEquals("R1;", rows("SELECT REG FROM STUDENT_ATT"));
        // After both failures the row is intact and the screen stays open for another try.
        assertTrue(!student.isFinishing());
        controller.pause().stop().destroy();
        // The teacher's phone joins a group in which no server listens.
        controller = Robolectric.buildActivity(SyncAttActivity.class, intent.putExtra("Profile", "Faculty")).setup();
        controller.get().connectionInfoListener.onConnectionInfoAvailable(info(false));
        assertEquals(failed, nextToast());
        controller.pause().stop().destroy();
    }
}
