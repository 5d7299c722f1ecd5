package app.attendance;

/**
 * Only stores the failure handler; it declares no methods of its own.
 */
public class WifiErrorHandler implements b.b.a.b.h.e_2 {
    public final WifiFailureHandler handler;

    public WifiErrorHandler(WifiFailureHandler handler) {
        this.handler = handler;
    }
}
