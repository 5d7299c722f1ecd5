/*
 * Mask slot that accepts only upper-case characters; because of that check, its upper-casing
 * transform leaves each accepted character as it is.
 */
package app.mask;

public final class UpperCaseSlot extends Slot {

    @Override
    public boolean accepts(char c) {
        return Character.isUpperCase(c);
    }

    @Override
    public char transform(char c) {
        return Character.toUpperCase(c);
    }
}
