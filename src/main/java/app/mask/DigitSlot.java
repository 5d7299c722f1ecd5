/*
 * Mask slot that accepts only characters Character.isDigit reports as digits and keeps them
 * unchanged.
 */
package app.mask;

public final class DigitSlot extends Slot {

    @Override
    public boolean accepts(char c) {
        return Character.isDigit(c);
    }
}
