package app.attendance;

import android.content.Context;
import android.widget.ScrollView;

import com.welrenix.myclass.faculty.AttRegister;

/**
 * Vertical scroll view that mirrors its scroll position onto its partner in AttRegister.
 */
public class SyncedScrollView extends ScrollView {

    public interface VerticalScrollListener {
    }

	public VerticalScrollListener scrollListener = null;

	@Override
	public void onScrollChanged(int x, int y, int oldx, int oldy) {
	    super.onScrollChanged(x, y, oldx, oldy);
	    
	    if(scrollListener != null) {
	    		// The listener must be an AttRegister, or this cast throws.
	    		AttRegister act = (AttRegister) scrollListener;
				ScrollView left= act.leftScroll;
				ScrollView right = act.rightScroll;
		        // The mirrored scrollTo calls back here with an unchanged position, so the two
		        // views do not keep calling each other.
		        if(this == left) {

		            // If the caller is left, make the right to be in sync
		            right.scrollTo(x, y);

		        } else if(this == right) {

		            // If the caller is right, make the left to be in sync
		            left.scrollTo(x, y);
		        }
	    }
	}

    public SyncedScrollView(Context context) {
        super(context);
    }

    // sets outer scrollview reference to be used in case of scroll changes
    public void setScrollViewListener(VerticalScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
