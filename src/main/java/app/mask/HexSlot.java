/*
 * Mask slot for hex digits. It accepts 0-9 and A-F in either case and stores letters upper-cased,
 * so 'b' becomes 'B'.
 */
package app.mask;

public final class HexSlot extends Slot {

    @Override
    public boolean accepts(char c) {
        return Character.isLetterOrDigit(c) && "0123456789ABCDEF".indexOf(Character.toUpperCase(c)) != -1;
    }

    @Override
    public char transform(char c) {
        return Character.toUpperCase(c);
    }
}
