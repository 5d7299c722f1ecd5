/*
 * Screen that shows the bundled PrivacyPolicy.html in a WebView below a banner ad, with a back
 * icon that finishes the activity.
 */
package com.welrenix.myclass;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.media.util.AppUtils;

public class PPolicyActivity extends AppCompatActivity {

    public ImageView ivBack;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ppolicy);

        RelativeLayout relativeLayout = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this,relativeLayout);


        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        webView.loadUrl("file:///android_asset/PrivacyPolicy.html");

    }
}
