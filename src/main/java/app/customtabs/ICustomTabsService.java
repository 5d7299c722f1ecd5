/*
 * Client side of a Binder interface with two calls, newSession and warmup, which the proxy packs
 * into parcels and sends to a remote service. Each call writes the interface token and then its
 * argument, transacts synchronously, rethrows any remote exception through readException, and
 * reads one int as a boolean. Both parcels are obtained per call and recycled in finally, so they
 * are released even when transact throws.
 */
package app.customtabs;

// To Create Session and Warmup
public interface ICustomTabsService extends android.os.IInterface {
    
    abstract class CustomTabsServiceStub extends android.os.Binder implements ICustomTabsService {
        private static final java.lang.String DESCRIPTOR = "android.support.customtabs.ICustomTabsService";

        public static final int RESERVED = 0;

        /**
         * These codes must match the remote service's numbering; with FIRST_CALL_TRANSACTION equal
         * to 1, newSession is sent as 3 and warmup as 2.
         */
        static final int TRANSACTION_newSession = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_warmup = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);

        public static class CustomTabsServiceProxy implements ICustomTabsService {
            public android.os.IBinder mRemote;

            public CustomTabsServiceProxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override public android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override public boolean newSession(ICustomTabsCallback callback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The callback is cast to its stub class so its Binder can be written; any
                    // other ICustomTabsCallback implementation throws ClassCastException here,
                    // before anything is sent.
                    data.writeStrongBinder((ICustomTabsCallback.CustomTabsCallbackStub) callback);
                    mRemote.transact(TRANSACTION_newSession, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override public boolean warmup(long flags) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                boolean result;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeLong(flags);
                    mRemote.transact(TRANSACTION_warmup, data, reply, 0);
                    reply.readException();
                    result = (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }
        }
    }

    boolean newSession(ICustomTabsCallback callback) throws android.os.RemoteException;

    boolean warmup(long flags) throws android.os.RemoteException;
}
