/*
 * Application subclass that adds nothing to the framework's onCreate.
 */
package com.welrenix.myclass;

import android.app.Application;

public class MainApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
