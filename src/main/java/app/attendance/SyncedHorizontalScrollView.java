package app.attendance;

import android.content.Context;
import android.widget.HorizontalScrollView;

import com.welrenix.myclass.faculty.AttRegister;

/**
 * Horizontal scroll view that mirrors its scroll position onto its partner in AttRegister.
 */
public class SyncedHorizontalScrollView extends HorizontalScrollView{

    public interface HorizontalScrollListener {
    }

	// Listener (the AttRegister activity) holding the scroll views to keep in sync
	public HorizontalScrollListener scrollListener = null;

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
	    super.onScrollChanged(x, y, oldx, oldy);
	    
	    if(scrollListener != null) {
			// The listener must be an AttRegister, or this cast throws.
			AttRegister act = (AttRegister) scrollListener;
			HorizontalScrollView top= act.topScroll;
			HorizontalScrollView bottom = act.bodyScroll;
	        // The mirrored scrollTo calls back here, but the position is then unchanged, so the
	        // callback stops there.
	        if(this == top) {

	            // If the caller is top, make the bottom to be in sync
	            bottom.scrollTo(x, y);

	        } else if(this == bottom) {

	            // If the caller is bottom, make the top to be in sync
	            top.scrollTo(x, y);

	        }
	    }
	}

    /**
     * Only a Context constructor exists, so this view is created in code.
     */
    public SyncedHorizontalScrollView(Context context) {
        super(context);

    }

    // sets outer scrollview reference to be used in case of scroll changes
    public void setScrollViewListener(HorizontalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
