/*
 * Mask slot that accepts only lower-case characters; because of that check, its lower-casing
 * transform leaves each accepted character as it is.
 */
package app.mask;

public final class LowerCaseSlot extends Slot {
    @Override
    public boolean accepts(char c) {
        return Character.isLowerCase(c);
    }

    @Override
    public char transform(char c) {
        return Character.toLowerCase(c);
    }
}
