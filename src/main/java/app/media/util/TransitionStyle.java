/*
 * Lists four transition styles, each with a fixed int code from 0 to 3 in declaration order.
 */
package app.media.util;

public enum TransitionStyle {
    DROPDOWN(0),
    FADE(1),
    BOUNCE(2),
    NORMAL(3);

    public final int value;

    TransitionStyle(int value) {
        this.value = value;
    }

}
