/*
 * Holds one MaskFormat, built from a format string or left null by the no-argument constructor.
 */
package app.mask;

public final class MaskHolder {

    public MaskFormat mask = null;

    public MaskHolder(String fmtString) {
        mask = new MaskFormat(fmtString);
    }

    public MaskHolder() {
    }
}
