/*
 * Shows the about screen: a banner ad, the logos, a title in the navigator bar, a back control,
 * and a link that starts PPolicyActivity.
 */
package com.welrenix.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.attendance.AboutFinishListener;
import app.attendance.LogoActivity;
import app.media.util.AppUtils;

/**
 * About the app, opened from the header menu; it leads to the privacy policy.
 */
public class AboutActivity extends LogoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below; without it they would find
        // no views.
        setContentView(R.layout.activity_about);

        AppUtils.loadBannerAd(this, findViewById(R.id.lladview));

        loadLogos();

        ((TextView) findViewById(R.id.navigator)).setText(" About ");
        findViewById(R.id.ivBack).setOnClickListener(new AboutFinishListener(this));
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(view -> startActivity(new Intent(this, PPolicyActivity.class)));
    }
}
