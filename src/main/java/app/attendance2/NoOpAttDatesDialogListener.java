/*
 * Dialog listener for the AttDates item dialog whose button does nothing, so pressing it only
 * dismisses the dialog.
 */
package app.attendance2;

import android.content.DialogInterface;

import com.welrenix.myclass.faculty.ItemClickHandler;

public class NoOpAttDatesDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The handler argument is ignored and nothing is kept.
     */
    public NoOpAttDatesDialogListener(ItemClickHandler itemClickHandler)
    {

    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }
}
