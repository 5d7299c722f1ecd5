/*
 * Mask slot for a fixed character, or a wildcard when built without one. With a literal, it
 * accepts and emits only that character and counts as literal. With null, it accepts any character
 * unchanged and is not literal, so it is never stripped.
 */
package app.mask;

public final class LiteralSlot extends Slot {

    public Character literal;

    public LiteralSlot() {
            this.literal = null;
    }

    public LiteralSlot(char literal) {
        this.literal = literal;
    }

    @Override
    public boolean isLiteral() {
        return this.literal != null;
    }

    @Override
    public boolean accepts(char c) {
        return this.literal == null ? true : (this.literal != null && this.literal == c);
       }

    @Override
    public char transform(char c) {
        return this.literal != null ? this.literal : c;
    }
}
