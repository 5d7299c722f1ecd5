/*
 * Refreshes every TTWidget home-screen widget when started. It pushes a RemoteViews built from
 * widget_layout to all instances, then broadcasts an update to TTWidget carrying all its widget
 * ids so the provider redraws them.
 */
package com.welrenix.myclass.timetable;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.welrenix.myclass.R;

import java.util.Calendar;

public class UpdateService extends Service {
    /**
     * Service for updating the timetable widget.
     */
    public UpdateService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.widget_layout);
        Log.e("UpdateService", ""+ Calendar.getInstance().getTime());
        ComponentName thisWidget = new ComponentName(this, TTWidget.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);
        Intent updateIntent = new Intent(this,TTWidget.class);
        // A restart under START_STICKY delivers a null intent, and then the broadcast goes out
        // without the update action.
        if(intent!=null)
            updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(this, TTWidget.class))
        );
        sendBroadcast(updateIntent);
        // START_STICKY asks the system to restart the service after it is killed.
        return START_STICKY;
    }

    /**
     * Binding is not supported; always returns null.
     */
    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

}
