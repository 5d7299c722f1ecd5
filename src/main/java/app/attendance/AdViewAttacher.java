package app.attendance;

import android.content.Context;
import android.widget.RelativeLayout;

import b.d.b.b.a.c_2;
import b.d.b.b.a.h_2;

/**
 * Adds the ad view to the container when z() is called.
 */
public final class AdViewAttacher extends c_2 {

    public final Context context;
    public final h_2 adView;
    public final RelativeLayout container;

    public AdViewAttacher(Context con, h_2 ad, RelativeLayout cont){
        this.context = con;
        this.adView = ad;
        this.container = cont;
    }

    @Override
    public void z() {
        // attach the ad view only once
        if (adView.getParent() == null) {
            // A view that already has a parent cannot be added again, so repeated calls are
            // ignored.
            container.addView(adView);
        }
    }
}
