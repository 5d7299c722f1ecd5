/*
 * Help screen whose video and page depend on the saved profile: a Faculty profile, matched
 * ignoring case, gets one video id and Help_Faculty.html, and anything else, including a missing
 * key read as empty, gets the student ones. It reads the same Profile key in the same preferences
 * file that MainActivity routes on.
 */
package com.welrenix.myclass;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.media.util.AppUtils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public class HelpMe extends AppCompatActivity {

    public ImageView backView;

    public int videoWidth = 0;
    public int videoHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_me);

        RelativeLayout relativeLayout = findViewById(R.id.lladview);
        AppUtils.loadBannerAd(this,relativeLayout);

        backView = findViewById(R.id.ivBack);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("com.welrenix.myclass.MyPref", 0);
        String profile = sharedPreferences.getString("Profile","");

        boolean isFaculty = profile.equalsIgnoreCase("Faculty");

        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        YouTubeViewHelper.setUp(youTubePlayerView);

        // The width is screenWidthDp less 10 and the height three quarters of it by integer
        // division: a 360 screen gives 350 and 1050 / 4 = 262.
        videoWidth = getResources().getConfiguration().screenWidthDp - 10;
        videoHeight = (videoWidth * 3) / 4;

        youTubePlayerView.setMinimumWidth(videoWidth);
        youTubePlayerView.setMinimumHeight(videoHeight);

        AbstractYouTubePlayerListener youTubePlayerListener = new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                String videoId = isFaculty ? "qzuMdJXPyEk" : "dcFXSVEmWMs";
                youTubePlayer.loadVideo(videoId, 0f);
            }
        };
        youTubePlayerView.addYouTubePlayerListener(youTubePlayerListener);

        WebView webView = findViewById(R.id.webView);
        String url = isFaculty ? "file:///android_asset/Help_Faculty.html" : "file:///android_asset/Help_Student.html";
        webView.loadUrl(url);
    }
}
