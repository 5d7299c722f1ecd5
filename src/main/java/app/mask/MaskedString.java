/*
 * Applies a MaskFormat to raw input. toString walks the raw characters and the slots together and
 * rebuilds the formatted text on every call; charAt, length and subSequence all go through it. The
 * constructor also stores maskedText, which is the raw string with any character removed that
 * matches a literal slot at the same position.
 */
package app.mask;

public final class MaskedString implements CharSequence {

    @Override
    public final char charAt(int i) {
        return this.toString().charAt(i);
    }

    @Override
    public final int length() {
        return this.toString().length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return this.toString().subSequence(start, end);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // With mask "##-##" and raw "1234", '1' and '2' fill the digit slots. The '-' slot rejects
        // '3' but is literal, so '-' is emitted without consuming '3'. The result is "12-34". Raw
        // "12a3" skips 'a' and gives "12-3". The loop stops once the input is used up, so "12"
        // gives "12" with no trailing '-'.
        int iteration = 0;
        int slotIndex = 0;

        // Fixed literal slots emit their character without consuming input; rejected input is skipped
        while (iteration < this.rawString.length() && slotIndex < mask.slotCount()) {
            Slot slot = this.mask.slots.get(slotIndex);
            char c = this.rawString.charAt(iteration);

            if (slot.accepts(c)) {
                builder.append(slot.transform(c));
                iteration++;
            } else if(slot.isLiteral()) {
                builder.append(slot.transform(c));
            } else {
                iteration++;
                continue;
            }

            slotIndex++;
        }

        return builder.toString();
    }

    public final MaskFormat mask;

    public final String rawString;

    public final String maskedText;

    public MaskedString(MaskFormat mask, String rawString) {
        this.mask = mask;
        this.rawString = rawString;
        this.maskedText = this.stripString(rawString);
    }

    // Drops characters that match the mask's fixed literal slots
    private String stripString(String str) {
        StringBuilder newStr = new StringBuilder();
        // Only positions present in both the string and the mask are checked, and anything past
        // the mask's length is dropped. With "##-##", the input "12-345" gives "1234".
        int iterations = mask.slotCount() > str.length() ? str.length() : mask.slotCount();

        for (int i = 0; i < iterations; i++) {
            char c = str.charAt(i);
            boolean stripped;
            try {
                Slot slot = this.mask.slots.get(i);
                stripped = slot.isLiteral() && slot.accepts(c);
            } catch (IndexOutOfBoundsException e) {
                stripped = false;
            }
            if (!stripped) {
                newStr.append(c);
            }
        }

        return newStr.toString();
    }

}
