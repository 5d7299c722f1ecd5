package com.welrenix.myclass;

import androidx.lifecycle.LifecycleOwner;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Ties the player to the lifecycle of the screen that holds it, so it pauses and is released with it.
 */
public final class YouTubeViewHelper {

    public static void setUp(YouTubePlayerView youTubePlayerView) {
        ((LifecycleOwner) youTubePlayerView.getContext()).getLifecycle().addObserver(youTubePlayerView);
    }
}
