package app.text.format.util;

import android.widget.EditText;

public final class TextHelper {

    /** The text of the field without leading and trailing white space. */
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
