/*
 * A binder callback interface with an empty abstract stub; it declares no methods itself.
 */
package app.customtabs;

public interface ICustomTabsCallback extends android.os.IInterface {

    abstract class CustomTabsCallbackStub extends android.os.Binder implements ICustomTabsCallback {
    }
}
