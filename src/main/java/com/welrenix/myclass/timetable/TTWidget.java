/*
 * Shows a home-screen widget with one day's timetable and handles its Previous, Next and day/date
 * clicks. Each broadcast reaches onReceive: shiftDate moves the static currentDate and sets the
 * day fields, then populateViews reads the ACTIVE_TT time slots and the TIME_TABLE rows for that
 * day into nine rows and pushes a full update carrying the click handlers. After that,
 * super.onReceive dispatches update and options broadcasts to onUpdate or
 * onAppWidgetOptionsChanged. Both call setupWidget, which re-attaches per-widget click intents
 * through a partial update and arms a 15-minute repeating alarm that starts UpdateService.
 */
package com.welrenix.myclass.timetable;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import app.attendance.SchoolDao;
import app.subject.model.SubjectDetails;
import app.subject.model.SubjectSummary;

import com.welrenix.myclass.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TTWidget extends AppWidgetProvider {


    /**
     * Read from the "activeLec" preference, with a default of 10. Rows numbered from this value up
     * to 9 are hidden, so the default of 10 hides none.
     */
    public int activeLecture;
    /**
     * Static, so the shown day survives from one broadcast to the next while the process lives.
     * When it is null, shiftDate starts again from today.
     */
    public static Date currentDate;
    public ArrayList<SubjectSummary> activeEntries;
    public ArrayList<SubjectDetails> lectureEntries;
    public String dateText = "";
    public String dayName = "";
    /**
     * Uses 1 for Monday through 7 for Sunday and is matched against the DAY column in the
     * TIME_TABLE query. shiftDate must set it before populateViews runs.
     */
    public int dayNumber;
    public static PendingIntent servicePendingIntent;

    /**
     * Any n other than 1 or -1 jumps to today. So does a null currentDate. With a date already
     * set, n = 1 moves it one calendar day forward and n = -1 one day back; any other n only
     * recomputes the text fields.
     */
    public void shiftDate(int n) {
        Calendar calendar = Calendar.getInstance();
        if (currentDate == null || n == 0) {
            currentDate = calendar.getTime();
        } else {
            if (n == 1) {
                calendar.setTime(currentDate);
                calendar.add(Calendar.DATE, 1);
                currentDate = calendar.getTime();
            } else if (n == -1) {
                calendar.setTime(currentDate);
                calendar.add(Calendar.DATE, -1);
                currentDate = calendar.getTime();
            }

        }
        // The date text uses the pattern dd-MM-yyyy in the default locale. The weekday name is
        // formatted in Locale.US so that it always matches the English names compared below.
        dateText = new SimpleDateFormat("dd-MM-yyyy").format(currentDate);
        dayName = new SimpleDateFormat("EEEE", Locale.US).format(currentDate.getTime());
        dayName = dayName.toUpperCase();

        // Maps the uppercased English weekday to dayNumber. For example, "WEDNESDAY" gives 3.
        if (dayName.equalsIgnoreCase("MONDAY"))
            dayNumber = 1;
        if (dayName.equalsIgnoreCase("TUESDAY"))
            dayNumber = 2;
        if (dayName.equalsIgnoreCase("WEDNESDAY"))
            dayNumber = 3;
        if (dayName.equalsIgnoreCase("THURSDAY"))
            dayNumber = 4;
        if (dayName.equalsIgnoreCase("FRIDAY"))
            dayNumber = 5;
        if (dayName.equalsIgnoreCase("SATURDAY"))
            dayNumber = 6;
        if (dayName.equalsIgnoreCase("SUNDAY"))
            dayNumber = 7;

        Log.e("Tag", "" + dateText + " " + dayName + " " + dayNumber);
    }

    /**
     * Loads both tables, then fills the widget header and nine rows. The rows in views keep the
     * order of the query results, and no sort is applied.
     */
    public void populateViews(Context context, RemoteViews views) {
        ComponentName thisWidget = new ComponentName(context, TTWidget.class);
        Calendar calendar = Calendar.getInstance();
        String dateStr;
        String day;
        Date myDate = calendar.getTime();
        dateStr = new SimpleDateFormat("dd-MM-yyyy").format(myDate);
        day = new SimpleDateFormat("EEEE", Locale.US).format(myDate.getTime()).toUpperCase();

        SharedPreferences pref = context.getSharedPreferences("com.welrenix.myclass.MyPref", Context.MODE_PRIVATE);
        pref.getInt("activeDay", 8);
        activeLecture = pref.getInt("activeLec", 10);

        try {
            SQLiteOpenHelper dbHelper = new SchoolDao.DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<SubjectSummary> activeEntries = new ArrayList<SubjectSummary>();
            // Each ACTIVE_TT row becomes one SubjectSummary from its first four columns. Its
            // position in the list is the row slot it fills below.
            Cursor c = db.rawQuery("SELECT * FROM ACTIVE_TT", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                activeEntries.add(new SubjectSummary( c.getString(0),c.getString(1),c.getString(2),c.getString(3)));
                c.moveToNext();
            }
            c.close();
            this.activeEntries = activeEntries;
            dbHelper.close();
        } catch (SQLException e) {
            // A database error shows a toast and returns before any view text is set.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        //TT Data of the selected day
        try {
            SQLiteOpenHelper dbHelper = new SchoolDao.DatabaseHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ArrayList<SubjectDetails> lectureEntries = new ArrayList<SubjectDetails>();
            // Selects the rows for the day chosen by the last shiftDate call. The integer is
            // concatenated straight into the SQL.
            Cursor c = db.rawQuery("SELECT * FROM TIME_TABLE WHERE DAY = " + dayNumber, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                lectureEntries.add(new SubjectDetails(c.getInt(0), c.getInt(1), c.getString(2), c.getString(3), c.getString(4)));
                c.moveToNext();
            }
            c.close();
            this.lectureEntries = lectureEntries;
            dbHelper.close();
        } catch (SQLException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }

        // The day and date views show the navigated day. tvDateTime always shows the real current
        // day and date.
        views.setTextViewText(R.id.wtvDay, dayName);
        views.setTextViewText(R.id.wtvDate, dateText);
        views.setTextViewText(R.id.tvDateTime, "" + day + " " + dateStr);

        // Every row is made visible first because the loop below only ever hides rows. Without
        // this, a row hidden earlier would stay hidden.
        views.setViewVisibility(R.id.rowLayout1, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout2, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout3, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout4, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout5, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout6, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout7, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout8, View.VISIBLE);
        views.setViewVisibility(R.id.rowLayout9, View.VISIBLE);

        // Indexes 0 to 8 are read directly, so both ACTIVE_TT and the day's TIME_TABLE rows must
        // yield at least nine entries.
        views.setTextViewText(R.id.wtvAtt1, "" + activeEntries.get(0).startTime + "\n" + activeEntries.get(0).endTime);
        views.setTextViewText(R.id.wtvAtt2, "" + activeEntries.get(1).startTime + "\n" + activeEntries.get(1).endTime);
        views.setTextViewText(R.id.wtvAtt3, "" + activeEntries.get(2).startTime + "\n" + activeEntries.get(2).endTime);
        views.setTextViewText(R.id.wtvAtt4, "" + activeEntries.get(3).startTime + "\n" + activeEntries.get(3).endTime);
        views.setTextViewText(R.id.wtvAtt5, "" + activeEntries.get(4).startTime + "\n" + activeEntries.get(4).endTime);
        views.setTextViewText(R.id.wtvAtt6, "" + activeEntries.get(5).startTime + "\n" + activeEntries.get(5).endTime);
        views.setTextViewText(R.id.wtvAtt7, "" + activeEntries.get(6).startTime + "\n" + activeEntries.get(6).endTime);
        views.setTextViewText(R.id.wtvAtt8, "" + activeEntries.get(7).startTime + "\n" + activeEntries.get(7).endTime);
        views.setTextViewText(R.id.wtvAtt9, "" + activeEntries.get(8).startTime + "\n" + activeEntries.get(8).endTime);

        views.setTextViewText(R.id.wtvLec1, lectureEntries.get(0).nickName);
        views.setTextViewText(R.id.wtvLec2, lectureEntries.get(1).nickName);
        views.setTextViewText(R.id.wtvLec3, lectureEntries.get(2).nickName);
        views.setTextViewText(R.id.wtvLec4, lectureEntries.get(3).nickName);
        views.setTextViewText(R.id.wtvLec5, lectureEntries.get(4).nickName);
        views.setTextViewText(R.id.wtvLec6, lectureEntries.get(5).nickName);
        views.setTextViewText(R.id.wtvLec7, lectureEntries.get(6).nickName);
        views.setTextViewText(R.id.wtvLec8, lectureEntries.get(7).nickName);
        views.setTextViewText(R.id.wtvLec9, lectureEntries.get(8).nickName);

        // With activeLecture = 6, i runs 6, 7, 8, 9 and hides rows 6 to 9, leaving rows 1 to 5.
        // With 10 the loop does not run, and with 0 every row is hidden.
        for (int i = activeLecture; i < 10; i++) {
            if (i == 9) views.setViewVisibility(R.id.rowLayout9, View.GONE);
            if (i == 8) views.setViewVisibility(R.id.rowLayout8, View.GONE);
            if (i == 7) views.setViewVisibility(R.id.rowLayout7, View.GONE);
            if (i == 6) views.setViewVisibility(R.id.rowLayout6, View.GONE);
            if (i == 5) views.setViewVisibility(R.id.rowLayout5, View.GONE);
            if (i == 4) views.setViewVisibility(R.id.rowLayout4, View.GONE);
            if (i == 3) views.setViewVisibility(R.id.rowLayout3, View.GONE);
            if (i == 2) views.setViewVisibility(R.id.rowLayout2, View.GONE);
            if (i == 1) views.setViewVisibility(R.id.rowLayout1, View.GONE);
        }
    }


    @Override
    public void onEnabled(Context context) {

    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Every broadcast redraws the widget, including update and options broadcasts.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        ComponentName thisWidget = new ComponentName(context, TTWidget.class);
        // Move the shown day back, forward or to today
        if ("PREV_CLICKED".equalsIgnoreCase(intent.getAction())) {
            shiftDate(-1);
        } else if ("NEXT_CLICKED".equalsIgnoreCase(intent.getAction())) {
            shiftDate(1);
        } else {
            shiftDate(0);
        }
        populateViews(context, remoteViews);
        // This full update replaces the widget's views, so it carries the click handlers too.
        remoteViews.setOnClickPendingIntent(R.id.imgPrevious, createActionIntent(context, "PREV_CLICKED", 0));
        remoteViews.setOnClickPendingIntent(R.id.imgNext, createActionIntent(context, "NEXT_CLICKED", 0));
        remoteViews.setOnClickPendingIntent(R.id.wtvDay, createActionIntent(context, "DAY_CLICKED", 0));
        remoteViews.setOnClickPendingIntent(R.id.wtvDate, createActionIntent(context, "DAY_CLICKED", 0));

        Log.e("onReceiveWidget", "" + intent.getAction());
        appWidgetManager.updateAppWidget(appWidgetManager.getAppWidgetIds(thisWidget), remoteViews);
        // This runs last, so for update or options broadcasts the handlers run setupWidget after
        // the full update above has been drawn.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            setupWidget(context, appWidgetManager, appWidgetId);
        }

        Log.e("onUpdateWidget", "widget updated");

    }

    /**
     * Since widget has no Activity to define on click action,
     * there is need to create PendingIntent with broadcast.
     */
    public static PendingIntent createActionIntent(Context ctx, String action, int widgetId) {
        // The explicit intent brings every click back to this provider's onReceive with the action
        // string.
        Intent broadcast = new Intent(ctx, TTWidget.class);
        broadcast.setAction(action);

        // The widget id is the request code, so each widget and action gets its own PendingIntent.
        // Rebuilding one with the same id and action updates it in place through
        // FLAG_UPDATE_CURRENT.
        return PendingIntent.getBroadcast(ctx, widgetId, broadcast, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Setup remote RemoteViews that will react to user clicks.
     */
    public static void setupWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {


        // Only click handlers go into these views. The content comes from onReceive.
        RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

        // setup onClick for the navigation and day/date views
        updateViews.setOnClickPendingIntent(R.id.imgPrevious, createActionIntent(context, "PREV_CLICKED", widgetId));
        updateViews.setOnClickPendingIntent(R.id.imgNext, createActionIntent(context, "NEXT_CLICKED", widgetId));
        updateViews.setOnClickPendingIntent(R.id.wtvDay, createActionIntent(context, "DAY_CLICKED", widgetId));
        updateViews.setOnClickPendingIntent(R.id.wtvDate, createActionIntent(context, "DAY_CLICKED", widgetId));

        //Alarm for starting the update service every 15 minutes
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, com.welrenix.myclass.timetable.UpdateService.class);
        // Cached in a static field and built only when it is still null, so every call schedules
        // the same service PendingIntent.
        if (servicePendingIntent == null) {
            servicePendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        long elapsedTime = SystemClock.elapsedRealtime();
        // The interval is 15 * 60 * 1000 = 900000 ms, and the first run is due right away. Setting
        // an alarm with the same PendingIntent replaces the earlier one instead of adding another.
        // ELAPSED_REALTIME does not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, elapsedTime, 15 * 60 * 1000, servicePendingIntent);

        // Trigger widget update; a partial one adds the click handlers without wiping what
        // onReceive drew for the same broadcast.
        appWidgetManager.partiallyUpdateAppWidget(widgetId, updateViews);


    }

    /**
     * This method will be invoked when the options of the widget are changed.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {

        //Update the layout
        setupWidget(context, appWidgetManager, widgetId);

        // Called after setupWidget so the base class still receives the options change.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
    }
}
