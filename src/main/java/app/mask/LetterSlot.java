/*
 * Mask slot that accepts only characters Character.isLetter allows and keeps them unchanged.
 */
package app.mask;

public final class LetterSlot extends Slot {

    @Override
    public boolean accepts(char c) {
        return Character.isLetter(c);
    }
}
