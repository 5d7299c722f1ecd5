package app.mask;

/**
 * Base for one mask position: by default it is not a literal and passes characters through
 * unchanged.
 */
public abstract class Slot {

    // Used to determine if a slot will be discluded when stripping string
    public boolean isLiteral() { return false; }

    // Used to determine if a slot can be added to the string
    public abstract boolean accepts(char c);

    // Allows input transformation: ex lowercase to uppercase
    public char transform(char c) { return c; }

}
