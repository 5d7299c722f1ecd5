/*
 * Splash screen that starts ads and analytics, goes full screen, and after 250 ms routes by the
 * saved Profile preference. With no profile it opens Profile for a result, and when that returns,
 * recreate runs onCreate again so the new value is read. Faculty goes to FacultyDashboard and any
 * other non-empty value to StudentDashboard, and this activity finishes so back does not return to
 * it.
 */
package com.welrenix.myclass;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.attendance.LogoActivity;
import app.media.util.AppUtils;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.welrenix.myclass.faculty.FacultyDashboard;
import com.welrenix.myclass.student.StudentDashboard;

public class MainActivity extends LogoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        RelativeLayout relativeLayout = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(MainActivity.this,relativeLayout);

        FirebaseAnalytics.getInstance(this);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences sharedPreferences = getSharedPreferences("com.welrenix.myclass.MyPref", 0);
                String profile = sharedPreferences.getString("Profile","");
                Log.e("Profile",profile);
                // A missing key gives the empty default, so a first run lands here and passes
                // callerActivity as Main.
                if(profile.equalsIgnoreCase("")) {
                    Intent intent = new Intent(MainActivity.this, Profile.class);
                    intent.putExtra("callerActivity", "Main");
                    startActivityForResult(intent,0);
                } else {
                    Intent intent;
                    if(profile.equalsIgnoreCase("Faculty"))
                        intent = new Intent(MainActivity.this, FacultyDashboard.class);
                    else
                        intent = new Intent(MainActivity.this, StudentDashboard.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 250);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        recreate();
    }
}
