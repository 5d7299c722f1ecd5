/*
 * Robolectric tests that drive the app's screens end to end. Each test builds an activity, clicks
 * a view found by id or by its visible text, and starts the Intent that click produced as the next
 * screen. It then checks toasts, the "com.welrenix.myclass.MyPref" preferences, files, widget
 * layouts and rows in the database opened through SchoolDao.DatabaseHelper. A finished screen's
 * result is handed back by passing its result code and intent to the caller's receiveResult.
 * Main-looper tasks are drained with idle() before views are read. SubjectsTest imports the static
 * helpers sql, value, start and byText, so changing their signatures affects that class too.
 */
package com.welrenix.myclass;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import app.attendance.SchoolDao;

import com.google.android.gms.ads.AdView;
import com.google.firebase.messaging.RemoteMessage;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.welrenix.myclass.faculty.FacultyDashboard;
import com.welrenix.myclass.student.StudentDashboard;
import com.welrenix.myclass.timetable.TTWidget;
import com.welrenix.myclass.timetable.TT_CellSettings;
import com.welrenix.myclass.timetable.TT_Settings;
import com.welrenix.myclass.timetable.TimeSetting;
import com.welrenix.myclass.timetable.TimeTableActivity;
import com.welrenix.myclass.timetable.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import static com.welrenix.myclass.faculty.ClassesAndStudentsTest.grantStorage;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-8 of ../shared/JOBS.md: launch, profile, header menu, settings, backup, time-table, widget, push. */
@RunWith(RobolectricTestRunner.class)
public class StartAndCommonTest {

    /**
     * The Robolectric application. Every helper uses it for preferences, files, the database path
     * and explicit intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The launch routes only after a 250 ms delay. It goes to Profile when no profile is saved,
     * and to the matching dashboard when one is.
     */
    @Test
    public void launchWaits250msThenRoutesByTheSavedProfile() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // idle() runs only the tasks that are already due. The delayed routing task has therefore
        // not fired yet, and nothing may have been started at this point.
        idle();
        assertTrue(((RelativeLayout) main.findViewById(R.id.lladview)).getChildAt(0) instanceof AdView);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Advancing the looper clock by 250 ms fires the delayed start. With no saved profile it
        // opens Profile with callerActivity "Main", and the launcher screen is not finished in
        // this case.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
        assertEquals("Main", next.getStringExtra("callerActivity"));
        assertFalse(main.isFinishing());

        // commit() writes synchronously, so the next launch inside launchedFrom already reads the
        // new profile type.
        prefs().edit().putString("Profile", "Faculty").commit();
        assertEquals(FacultyDashboard.class.getName(), launchedFrom().getComponent().getClassName());
        prefs().edit().putString("Profile", "Student").commit();
        assertEquals(StudentDashboard.class.getName(), launchedFrom().getComponent().getClassName());
    }

    /**
     * Native graphics mode gives bitmaps real pixels. This lets the cropped images keep true sizes
     * and lets the saved PNG files get content.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileCropsImagesSavesThemAndEveryHeaderShowsThem() throws Exception {
        Profile profile = Robolectric.buildActivity(Profile.class,
                new Intent(app, Profile.class).putExtra("callerActivity", "Main")).setup().get();
        ((EditText) profile.findViewById(R.id.etPName)).setText(" ravi kumar ");
        ((EditText) profile.findViewById(R.id.etPNick)).setText("rk");
        // The logo source is 600x200 and the photo source is 300x400. Neither has the shape
        // asserted for the stored bitmaps below, so those assertions show the cropper reshapes
        // them.
        crop(profile, R.id.ivLogo, 600, 200);
        crop(profile, R.id.ivPhoto, 300, 400);
        // No profile type is touched before saving, and "Faculty" is what gets stored. Name and
        // nick are trimmed and upper-cased, so " ravi kumar " becomes "RAVI KUMAR" and "rk"
        // becomes "RK".
        byText(profile, "Save Profile").performClick();

        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
        assertEquals("Faculty", prefs().getString("Profile", ""));
        assertEquals("RAVI KUMAR", prefs().getString("PName", ""));
        assertEquals("RK", prefs().getString("PNick", ""));
        // Each path is built by concatenating getFilesDir().getPath() and the file name with no
        // separator. A length above 0 shows a non-empty PNG was written at exactly that path.
        assertTrue(new File(app.getFilesDir().getPath() + "AcademyLogo.png").length() > 0);
        assertTrue(new File(app.getFilesDir().getPath() + "ProfilePhoto.png").length() > 0);
        // TT_Settings is opened here only because its header reads both saved images back into
        // ImageViews.
        TT_Settings editScreen = startActivity(TT_Settings.class);
        Bitmap logo = ((BitmapDrawable) ((ImageView) editScreen.findViewById(R.id.ivAcademyLogo)).getDrawable()).getBitmap();
        // Integer division: the stored logo's width must be at least 5 and less than 6 times its
        // height, even though the source is 3:1.
        assertEquals(5, logo.getWidth() / logo.getHeight());
        Bitmap photo = ((BitmapDrawable) ((ImageView) editScreen.findViewById(R.id.ivProfilePhoto)).getDrawable()).getBitmap();
        // The profile photo comes back square even though its 300x400 source is taller than wide.
        assertEquals(photo.getWidth(), photo.getHeight());

        // Issue 8: with the Faculty profile saved, Home of an edit screen opens the faculty dashboard.
        editScreen.findViewById(R.id.ivHome).performClick();
        // Home must start the dashboard of the saved type with FLAG_ACTIVITY_CLEAR_TOP set, which
        // is checked by masking the intent's flags.
        Intent home = shadowOf(editScreen).getNextStartedActivity();
        assertEquals(FacultyDashboard.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Whitespace-only fields count as empty, and the name is checked before the nick. After both
     * refusals the screen stays open and neither PName nor Profile exists, so validation runs
     * before any preference is written.
     */
    @Test
    public void profileRefusesAnEmptyNameOrNick() {
        Profile profile = Robolectric.buildActivity(Profile.class,
                new Intent(app, Profile.class).putExtra("callerActivity", "Main")).setup().get();
        ((EditText) profile.findViewById(R.id.etPNick)).setText("RK");
        ((EditText) profile.findViewById(R.id.etPName)).setText("   ");
        byText(profile, "Save Profile").performClick();
        assertEquals("Profile Name is Empty", ShadowToast.getTextOfLatestToast());
        ((EditText) profile.findViewById(R.id.etPName)).setText("Ravi");
        ((EditText) profile.findViewById(R.id.etPNick)).setText(" ");
        byText(profile, "Save Profile").performClick();
        assertEquals("Profile Nick Name is Empty", ShadowToast.getTextOfLatestToast());
        assertFalse(profile.isFinishing());
        assertFalse(prefs().contains("PName") || prefs().contains("Profile"));
    }

    /**
     * Starts from a saved Student profile whose nick "R12" matches the REG column of one
     * attendance row.
     */
    @Test
    public void profileFromTheStudentDashboardKeepsTheTypeAndMovesReceivedRowsToTheNewRegNumber() {
        prefs().edit().putString("Profile", "Student").putString("PName", "ASHA").putString("PNick", "R12").commit();
        addClass("MATHS");
        sql("INSERT INTO STUDENT_ATT VALUES('MATHS','2024-07-01',1,0,'R12',1)");
        // Reached through the dashboard's "Profile" button. In this case callerActivity is
        // "Dashboard" and the Faculty choice is disabled, so the profile type cannot change.
        Profile profile = (Profile) click(StudentDashboard.class, "Profile");
        assertEquals("Dashboard", profile.getIntent().getStringExtra("callerActivity"));
        assertFalse(profile.findViewById(R.id.rbFaculty).isEnabled());
        ((EditText) profile.findViewById(R.id.etPNick)).setText("r13");
        byText(profile, "Save Profile").performClick();
        assertEquals("Student", prefs().getString("Profile", ""));
        assertEquals("R13", prefs().getString("PNick", ""));
        // The nick "r13" is saved as "R13", and the existing STUDENT_ATT row's REG moves from R12
        // to R13 with it.
        assertEquals("R13", value("SELECT REG FROM STUDENT_ATT"));
    }

    /**
     * Tapping update with no radio button checked leaves the separate "com.welrenix.myclass.pfile"
     * preferences without a "profile" key.
     */
    @Test
    public void setProfileOpensAndSavesNoTypeWhenNoneIsChecked() {
        SetProfile screen = startActivity(SetProfile.class);
        screen.updateButton.performClick();
        assertFalse(app.getSharedPreferences("com.welrenix.myclass.pfile", 0).contains("profile"));
    }

    /**
     * The popup's click listener is taken from its shadow and called directly with each menu item,
     * which avoids tapping inside the popup window.
     */
    @Test
    public void headerMenuSharesTheAppOpensHelpAndAboutAndExits() {
        prefs().edit().putString("Profile", "Faculty").commit();
        FacultyDashboard dashboard = startActivity(FacultyDashboard.class);
        dashboard.findViewById(R.id.ivMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(menu).isShowing());
        PopupMenu.OnMenuItemClickListener listener = shadowOf(menu).getOnMenuItemClickListener();

        listener.onMenuItemClick(menu.getMenu().findItem(R.id.ShareApp));
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must contain the app's package id followed by a space.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.welrenix.myclass "));

        listener.onMenuItemClick(menu.getMenu().findItem(R.id.Help));
        // Help picks its asset page from the saved profile. A new HelpMe created after switching
        // to Student loads the student page, so the choice is made when the screen is created.
        HelpMe help = (HelpMe) start(shadowOf(dashboard).getNextStartedActivity());
        assertEquals("file:///android_asset/Help_Faculty.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
        prefs().edit().putString("Profile", "Student").commit();
        help = startActivity(HelpMe.class);
        assertEquals("file:///android_asset/Help_Student.html", shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());

        listener.onMenuItemClick(menu.getMenu().findItem(R.id.About));
        Activity about = start(shadowOf(dashboard).getNextStartedActivity());
        assertTrue(about instanceof AboutActivity);
        // The About screen's back arrow finishes it.
        about.findViewById(R.id.ivBack).performClick();
        assertTrue(about.isFinishing());

        // Exit finishes the dashboard that showed the menu.
        listener.onMenuItemClick(menu.getMenu().findItem(R.id.Exit));
        assertTrue(dashboard.isFinishing());
    }

    /**
     * On the faculty dashboard the ivBack view opens SettingsActivity. Spinner positions map to
     * the stored TREAT_LEAVE_AS value.
     */
    @Test
    public void settingsFromTheFacultyDashboardSaveTreatLeaveAs() {
        prefs().edit().putString("Profile", "Faculty").commit();
        FacultyDashboard dashboard = startActivity(FacultyDashboard.class);
        dashboard.findViewById(R.id.ivBack).performClick();
        SettingsActivity settings = (SettingsActivity) start(shadowOf(dashboard).getNextStartedActivity());
        // The -1 default proves that opening settings already stored 1, which the spinner shows as
        // "PRESENT".
        assertEquals(1, prefs().getInt("TREAT_LEAVE_AS", -1));
        Spinner spinner = settings.findViewById(R.id.spTreatLeaveAs);
        assertEquals("PRESENT", spinner.getSelectedItem());
        // Position 0 saved gives TREAT_LEAVE_AS 0, and Save then toasts and finishes the screen.
        spinner.setSelection(0);
        settings.findViewById(R.id.btnSaveSettings).performClick();
        assertEquals(0, prefs().getInt("TREAT_LEAVE_AS", -1));
        assertEquals("Settings Saved Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backupSharesAndRestoresTheDatabaseFile() throws Exception {
        addClass("MATHS");
        File db = app.getDatabasePath("MYCLASS");
        // Share on first use: the granted permission writes a copy and shares it.
        BackupRestoreDB screen = (BackupRestoreDB) click(StudentDashboard.class, "Backup / Restore");
        screen.findViewById(R.id.btnShare).performClick();
        // grantStorage, from ClassesAndStudentsTest, answers the pending permission request. After
        // it the share flow asks to create a document.
        grantStorage(screen);
        File shared = new File(app.getCacheDir(), "shared.db");
        ShadowActivity.IntentForResult create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        // A plain file Uri stands in for the created document. The screen copies the database
        // there and then starts a chooser whose wrapped EXTRA_INTENT streams that same Uri.
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shared)));
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(shared), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Equal lengths show the whole database file was copied.
        assertEquals(db.length(), shared.length());

        File backup = new File(app.getCacheDir(), "backup.db");
        screen = startActivity(BackupRestoreDB.class);
        screen.findViewById(R.id.btnBackup).performClick();
        create = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.intent.getAction());
        shadowOf(screen).receiveResult(create.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        // Backup writes a byte-for-byte copy to the chosen document, then finishes.
        assertArrayEquals(Files.readAllBytes(db.toPath()), Files.readAllBytes(backup.toPath()));
        assertTrue(screen.isFinishing());

        // PHYSICS is added after the backup, making two classes. Restoring the one-class backup
        // then shows as the count dropping from 2 to 1.
        addClass("PHYSICS");
        screen = startActivity(BackupRestoreDB.class);
        screen.findViewById(R.id.btnRestore).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // A source that cannot be opened leaves the database as it was.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(app.getCacheDir(), "none.db"))));
        // COUNT(*) comes back through value as the string "2".
        assertEquals("2", value("SELECT COUNT(*) FROM CLASS"));
        // The same pick request is answered a second time, now with the real backup file.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        assertEquals("Database Restored Successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals("1", value("SELECT COUNT(*) FROM CLASS"));
    }

    @Test
    public void timeTableShowsTheGridCellClassLectureTimesAndSummary() {
        addClass("MATHS");
        ActivityController<TimeTableActivity> controller = Robolectric.buildActivity(TimeTableActivity.class,
                opened(StudentDashboard.class, "Time Table")).setup();
        TimeTableActivity table = controller.get();
        table.cellLayout[1][2].performClick();
        ShadowActivity.IntentForResult cell = shadowOf(table).getNextStartedActivityForResult();
        // Tapping cell [1][2] asks TT_CellSettings for a result and passes lecture 2 as "Lec".
        assertEquals(2, cell.intent.getIntExtra("Lec", 0));
        TT_CellSettings cellSettings = (TT_CellSettings) start(cell.intent);
        assertEquals("MONDAY", ((TextView) cellSettings.findViewById(R.id.tvDay)).getText());
        // Position 1 selects MATHS, the only class added.
        cellSettings.classSpinner.setSelection(1);
        byText(cellSettings, "Save").performClick();
        // The cell screen's result goes back to the table. The table is read from the controller
        // again after idle() so the check sees the current instance.
        shadowOf(table).receiveResult(cell.intent, shadowOf(cellSettings).getResultCode(), shadowOf(cellSettings).getResultIntent());
        idle();
        table = controller.get();
        assertEquals("MATHS", table.cellTextsNo[1][2].getText().toString());

        // A row-0 cell opens TT_Settings with a plain start, not for a result. Its first time
        // label opens TimeSetting.
        table.cellLayout[0][1].performClick();
        TT_Settings settings = (TT_Settings) start(shadowOf(table).getNextStartedActivity());
        settings.timeLabels[0].performClick();
        TimeSetting time = (TimeSetting) start(shadowOf(settings).getNextStartedActivity());
        ((TimePicker) time.findViewById(R.id.tpSTime)).setHour(7);
        ((TimePicker) time.findViewById(R.id.tpSTime)).setMinute(30);
        byText(time, "Save").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(time).getResultCode());

        table = startActivity(TimeTableActivity.class);
        // Lecture 1 now reads 07:30 as its start time and 09:00 as its end.
        assertEquals("07:30\n09:00", table.cellTimes[0][1].getText().toString());
        // Row 1 of the summary table lists MATHS padded with two spaces on each side. With MATHS
        // set in one cell, column 3 reads "01" after trimming.
        TableRow row = (TableRow) table.tableLayout.getChildAt(1);
        assertEquals("  MATHS  ", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("01", ((TextView) row.getChildAt(3)).getText().toString().trim());
    }

    /**
     * TIME_TABLE is dropped first so the class list still loads. The failure then hits only the
     * save, which toasts and keeps the screen open.
     */
    @Test
    public void cellSettingsReportsADatabaseFailure() {
        addClass("MATHS");
        sql("DROP TABLE TIME_TABLE");
        TT_CellSettings cellSettings = (TT_CellSettings) start(new Intent(app, TT_CellSettings.class));
        cellSettings.classSpinner.setSelection(1);
        byText(cellSettings, "Save").performClick();
        assertEquals("Something Went Wrong\n Can't set TTData", ShadowToast.getTextOfLatestToast());
        assertFalse(cellSettings.isFinishing());

        // With CLASS gone, the screen cannot load its classes, so it toasts and finishes during
        // creation.
        sql("DROP TABLE CLASS");
        assertTrue(start(new Intent(app, TT_CellSettings.class)).isFinishing());
        assertEquals("Something Went Wrong\n Can't get Class Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ttSettingsHidesDaysAndLecturesAndClearsTheirCells() {
        addClass("MATHS");
        // setCell updates existing TIME_TABLE rows. These three cells sit beyond and inside the
        // limits set below.
        setCell(6, 1, "MATHS");
        setCell(1, 7, "MATHS");
        setCell(5, 5, "MATHS");
        TT_Settings settings = startActivity(TT_Settings.class);
        ((Spinner) settings.findViewById(R.id.lecSpinner)).setSelection(4);
        ((Spinner) settings.findViewById(R.id.daySpinner)).setSelection(0);
        // Spinner selection callbacks arrive through the main looper, so idle() lets them run
        // before Save reads the choice.
        idle();
        byText(settings, "Save").performClick();
        // With these positions the saved activeDay and activeLec are both 6. Saving clears MATHS
        // from day 6 and from lecture 7, and keeps the day 5, lecture 5 cell.
        assertEquals(6, prefs().getInt("activeDay", 0));
        assertEquals(6, prefs().getInt("activeLec", 0));
        assertEquals("", cell(6, 1));
        assertEquals("", cell(1, 7));
        assertEquals("MATHS", cell(5, 5));

        TimeTableActivity table = startActivity(TimeTableActivity.class);
        // The grid hides row 6 and column 6, while row 5 and column 5 stay visible.
        assertEquals(View.GONE, table.rowLayout[6].getVisibility());
        assertEquals(View.VISIBLE, table.rowLayout[5].getVisibility());
        assertEquals(View.GONE, table.cellLayout[1][6].getVisibility());
        assertEquals(View.VISIBLE, table.cellLayout[1][5].getVisibility());
    }

    @Test
    public void widgetShowsADayMovesAndFollowsTheTimeTable() {
        addClass("MATHS");
        // Converts Calendar's Sunday=1..Saturday=7 to the table's Monday=1..Sunday=7. Monday is 2,
        // giving (2+5)%7+1 = 1; Sunday is 1, giving (1+5)%7+1 = 7.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        setCell(today, 1, "MATHS");
        ShadowAppWidgetManager widgets = shadowOf(android.appwidget.AppWidgetManager.getInstance(app));
        // The host redraws each widget from its last update alone, as after a launcher restart.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        // Robolectric hosts a widget of TTWidget with the widget layout. Running UpdateService's
        // start command fills it.
        int id = widgets.createWidget(TTWidget.class, R.layout.widget_layout);
        Robolectric.setupService(UpdateService.class).onStartCommand(new Intent(app, UpdateService.class), 0, 1);
        idle();
        View view = widgets.getViewFor(id);
        // The widget opens on today. It shows today's uppercase day name, lecture 1 with times
        // 08:00 and 09:00, and MATHS.
        assertEquals(dayName(0), text(view, R.id.wtvDay));
        assertEquals("08:00\n09:00", text(view, R.id.wtvAtt1));
        assertEquals("MATHS", text(view, R.id.wtvLec1));

        // Next moves to tomorrow, whose lecture 1 is empty. Tapping the day name returns to today,
        // and Previous moves to yesterday.
        view.findViewById(R.id.imgNext).performClick();
        idle();
        assertEquals(dayName(1), text(widgets.getViewFor(id), R.id.wtvDay));
        assertEquals("", text(widgets.getViewFor(id), R.id.wtvLec1));
        widgets.getViewFor(id).findViewById(R.id.wtvDay).performClick();
        idle();
        assertEquals(dayName(0), text(widgets.getViewFor(id), R.id.wtvDay));
        widgets.getViewFor(id).findViewById(R.id.imgPrevious).performClick();
        idle();
        assertEquals(dayName(-1), text(widgets.getViewFor(id), R.id.wtvDay));

        // The widget shows yesterday; the refresh after a time-table edit shows today again.
        TimeTableActivity table = startActivity(TimeTableActivity.class);
        // The cell index uses the same day numbering as setCell, so this edits lecture 2 of today.
        table.cellLayout[today][2].performClick();
        ShadowActivity.IntentForResult cell = shadowOf(table).getNextStartedActivityForResult();
        TT_CellSettings cellSettings = (TT_CellSettings) start(cell.intent);
        cellSettings.classSpinner.setSelection(1);
        byText(cellSettings, "Save").performClick();
        shadowOf(table).receiveResult(cell.intent, shadowOf(cellSettings).getResultCode(), shadowOf(cellSettings).getResultIntent());
        idle();
        assertEquals("MATHS", text(widgets.getViewFor(id), R.id.wtvLec2));
    }

    @Test
    public void widgetShowsAFailedReadAsAToast() {
        // Without ACTIVE_TT the widget's read fails on the "ACTIVITY_UPDATE" broadcast. The toast
        // text includes the table name.
        sql("DROP TABLE ACTIVE_TT");
        app.sendBroadcast(new Intent(app, TTWidget.class).setAction("ACTIVITY_UPDATE"));
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("ACTIVE_TT"));
    }

    @Test
    public void pushMessageAndNewTokenAreLogged() {
        // The RemoteMessage is built from a Bundle. "from" becomes the sender and the remaining
        // key becomes the data payload.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle message = new Bundle();
        message.putString("from", "teacher");
        message.putString("lecture", "moved");
        service.onMessageReceived(new RemoteMessage(message));
        service.onNewToken("token");
        StringBuilder log = new StringBuilder();
        // All log lines under the "MyClass" tag are joined, so a failed assertion prints
        // everything that was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MyClass"))
            log.append(item.msg).append('\n');
        assertTrue(log.toString(), log.toString().contains("From: teacher\n"));
        assertTrue(log.toString(), log.toString().contains("Message data payload: {lecture=moved}"));
        assertTrue(log.toString(), log.toString().contains("Refreshed token received"));
    }

    // ---- small fixtures ----

    private SharedPreferences prefs() {
        // Mode 0 is Context.MODE_PRIVATE. This is the preferences file the app's screens read the
        // profile and settings from.
        return app.getSharedPreferences("com.welrenix.myclass.MyPref", 0);
    }

    private static void idle() {
        // Runs only the tasks due at the current looper time. Delayed posts stay pending until the
        // clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A fresh MainActivity without a launcher intent. After the 250 ms delay, with a profile
     * saved, it must have finished and started the screen that is returned.
     */
    private Intent launchedFrom() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the image, lets the cropper take a picked w x h image, and hands its result back. */
    private void crop(Profile profile, int imageId, int width, int height) throws Exception {
        // Tapping the image starts the cropper for a result. Its request code must be the one
        // asserted here.
        profile.findViewById(imageId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(203, started.requestCode);
        // Built from the intent the profile screen started, the cropper immediately asks for a
        // source image, which is read as pick.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // Writes a blank PNG of the requested size into the cache. Its only role is to give
            // the cropper an image of that shape.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file goes to the cropper first. The cropper's own result code and intent then
        // go back to the profile screen under its original request.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(profile).receiveResult(started.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private void addClass(String name) {
        // Start and end dates are empty and the teacher is fixed. Bound arguments keep the class
        // name out of the SQL text.
        sql("INSERT INTO CLASS(CNAME,SDATE,EDATE,TNAME,TNICK) VALUES(?,'','','RAO','RR')", name);
    }

    private void setCell(int day, int lec, String name) {
        // An UPDATE changes only existing rows, so when no row has that day and lecture nothing
        // happens.
        sql("UPDATE TIME_TABLE SET CNAME=? WHERE DAY=? AND LEC=?", name, day, lec);
    }

    private String cell(int day, int lec) {
        // rawQuery takes only String arguments, so day and lecture are turned into strings first.
        return value("SELECT CNAME FROM TIME_TABLE WHERE DAY=? AND LEC=?", "" + day, "" + lec);
    }

    static void sql(String statement, Object... args) {
        // Each call opens its own helper and closes it after the statement runs. The change is
        // therefore on disk before a screen opens the database.
        SchoolDao.DatabaseHelper helper = new SchoolDao.DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.getWritableDatabase().execSQL(statement, args);
        helper.close();
    }

    /** The first column of the query's first row. */
    static String value(String query, String... args) {
        SchoolDao.DatabaseHelper helper = new SchoolDao.DatabaseHelper(RuntimeEnvironment.getApplication());
        try (Cursor c = helper.getReadableDatabase().rawQuery(query, args)) {
            // With no rows, moveToFirst returns false and getString(0) throws instead of returning
            // null.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            helper.close();
        }
    }

    private static String dayName(int fromToday) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, fromToday);
        // Offsets from today by whole days and formats the full English day name in capitals, for
        // example "MONDAY", to match the widget's day label.
        return new SimpleDateFormat("EEEE", Locale.US).format(calendar.getTime()).toUpperCase();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T startActivity(Class<T> type) {
        // Uses an explicit intent with no extras. setup() runs the activity through create, start
        // and resume.
        return Robolectric.buildActivity(type, new Intent(app, type)).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        try {
            // Loads the target class named by the intent's component, so only explicit intents
            // work here. The same intent becomes the activity's getIntent().
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the screen, taps its button with this text, and starts the screen that the tap opened. */
    private Activity click(Class<? extends Activity> screen, String button) {
        return start(opened(screen, button));
    }

    /** The Intent that tapping the button with this text on a new screen of this type starts. */
    private Intent opened(Class<? extends Activity> screen, String button) {
        Activity activity = startActivity(screen);
        byText(activity, button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    static View byText(Activity activity, String text) {
        // Searches the whole window from the decor view. When nothing matches it fails loudly
        // instead of returning null.
        View found = byText(activity.getWindow().getDecorView(), text);
        if (found == null)
            throw new AssertionError("no view with text " + text);
        return found;
    }

    private static View byText(View view, String text) {
        // Exact, case-sensitive match on the displayed text. Buttons match too, since they are
        // TextViews.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = byText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
