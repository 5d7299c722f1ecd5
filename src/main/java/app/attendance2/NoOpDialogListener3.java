/*
 * A shared, stateless dialog button listener whose click does nothing, exposed as the single
 * INSTANCE.
 */
package app.attendance2;

import android.content.DialogInterface;

public final class NoOpDialogListener3 implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener3 INSTANCE = new NoOpDialogListener3();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
