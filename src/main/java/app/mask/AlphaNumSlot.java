/*
 * Mask slot that accepts any character Character.isLetterOrDigit allows and keeps it unchanged.
 */
package app.mask;

public final class AlphaNumSlot extends Slot {

    @Override
    public boolean accepts(char c) {
        return Character.isLetterOrDigit(c);
    }
}
