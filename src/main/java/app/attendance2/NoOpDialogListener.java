/*
 * Dialog listener whose onClick does nothing, so pressing a button wired to it only dismisses the
 * dialog.
 */
package app.attendance2;

import android.content.DialogInterface;

/* Do nothing click listener for dialog */

public final class NoOpDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The class holds no state, so this one shared instance can be passed to any dialog.
     */
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public final void onClick(DialogInterface d, int i)
    {
    }
}
