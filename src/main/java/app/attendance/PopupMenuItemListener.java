/*
 * Handles item clicks on LogoActivity's popup menu. ShareApp sends a plain-text message with a
 * subject and a store link, Help and About open their own activities, and Exit ends the task.
 */
package app.attendance;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.welrenix.myclass.AboutActivity;
import com.welrenix.myclass.HelpMe;
import com.welrenix.myclass.R;

public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    public final LogoActivity activity;

    public PopupMenuItemListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Intent intent;

        // Every branch, including ids not listed here, returns true, so each click is reported as
        // handled.
        switch (item.getItemId()) {
            case R.id.ShareApp:
                // ACTION_SEND with a text/plain type is sent without a fixed target, so any app
                // that takes shared text can receive the message.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, "MyClass App ");
                String msg = " Manage Your Class Attendance Digitally \n Install MyClass App from Google Play Store : \n https://play.google.com/store/apps/details?id=com.welrenix.myclass ";
                intent.putExtra(Intent.EXTRA_TEXT, msg);
                intent.setType("text/plain");
                this.activity.startActivity(intent);
                return true;
            case R.id.Help:
                intent = new Intent(activity, HelpMe.class);
                this.activity.startActivity(intent);
                return true;
            case R.id.About:
                intent = new Intent(activity, AboutActivity.class);
                this.activity.startActivity(intent);
                return true;
            case R.id.Exit:
                // finishAndRemoveTask ends this activity and removes its whole task, rather than
                // just closing this one screen.
                this.activity.finishAndRemoveTask();
                return true;
            default:
                return true;
        }
    }
}
