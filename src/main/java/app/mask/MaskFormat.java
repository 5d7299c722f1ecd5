package app.mask;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a format string into one slot per character. For example, "##-##" gives five slots, and
 * literalSlots holds only the '-' slot.
 */
public final class MaskFormat {

    public final MaskGuard guard = new MaskGuard();
    public List<? extends Slot> slots;
    public List<Slot> literalSlots;
    public String format;

    public MaskFormat(String fmtString) {
        format = fmtString;
        List<Slot> localSlots = new ArrayList<>();
        literalSlots = new ArrayList<>();

        for (char c : fmtString.toCharArray()) {
            Slot slot;

            // Each format character maps to a slot; any other character is a fixed literal
            switch (c) {
                case '#':
                    slot = new DigitSlot();
                    break;
                // '*' makes an open slot that accepts any character and keeps it unchanged.
                case '*':
                    slot = new LiteralSlot();
                    break;
                case '?':
                    slot = new LetterSlot();
                    break;
                case 'A':
                    slot = new AlphaNumSlot();
                    break;
                case 'H':
                    slot = new HexSlot();
                    break;
                case 'L':
                    slot = new LowerCaseSlot();
                    break;
                case 'U':
                    slot = new UpperCaseSlot();
                    break;
                // Every other character becomes a fixed literal. No escape exists, so the symbols
                // above can never be literals.
                default:
                    slot = new LiteralSlot(c);
                    break;
            }

            if (slot.isLiteral()) {
                literalSlots.add(slot);
            }

            localSlots.add(slot);
        }

        slots = localSlots;
    }

    public int slotCount() {
        return this.slots.size();
    }
}
