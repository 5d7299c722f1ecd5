/*
 * Opens the AddClass screen from ClassActivity when the view is clicked, and waits for a result so
 * the class list can be updated.
 */
package app.attendance2;

import android.content.Intent;
import android.view.View;

import com.welrenix.myclass.faculty.AddClass;
import com.welrenix.myclass.faculty.ClassActivity;

/*
 * Click listener that opens AddClass
 * */

public final class AddClassClickListener
    implements View.OnClickListener
{
    public final ClassActivity activity;

    public AddClassClickListener(ClassActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent2 = new Intent(activity, AddClass.class);
        // Request code 1 comes back to ClassActivity in onActivityResult and marks the result as
        // coming from AddClass.
        activity.startActivityForResult(intent2, 1);
    }
}
