package app.attendance;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

/**
 * Adds the ad view to the container when onAdLoaded() is called.
 */
public final class AdViewAttacher extends AdListener {

    public final Context context;
    public final AdView adView;
    public final RelativeLayout container;

    public AdViewAttacher(Context context, AdView adView, RelativeLayout container){
        this.context = context;
        this.adView = adView;
        this.container = container;
    }

    @Override
    public void onAdLoaded() {
        // attach the ad view only once
        if (adView.getParent() == null) {
            // A view that already has a parent cannot be added again, so repeated calls are
            // ignored.
            container.addView(adView);
        }
    }
}
