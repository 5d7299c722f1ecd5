/*
 * Receiving side of a Binder interface whose one transaction, send, carries a result code and an
 * optional Bundle into the process that owns the receiver. The stub attaches itself under its
 * descriptor so same-process lookups find it, answers interface queries with that descriptor, and
 * passes send to the enclosing ResultReceiver; the proxy only wraps a remote Binder.
 */
package app.resultreceiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IResultReceiver extends IInterface {

    /** Local-side IPC implementation stub class. */
    abstract class ResultReceiverStub extends Binder implements IResultReceiver {
        private static final String DESCRIPTOR = "android.support.v4.os.IResultReceiver";

        public static final int RESERVED = 0;

        static final int TRANSACTION_send = IBinder.FIRST_CALL_TRANSACTION;

        /** Construct the stub at attach it to the interface. */
        public ResultReceiverStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_send:
                    // The token is checked before any field is read, so a parcel for another
                    // interface is rejected; after decoding, this stub is cast to
                    // LocalResultReceiver, so only that subclass may receive send.
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    Bundle resultData;
                    // An int flag comes before the Bundle: zero means none was written, and the
                    // receiver gets null.
                    if (0 != data.readInt()) {
                        resultData = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        resultData = null;
                    }
                    ((ResultReceiver.LocalResultReceiver) this).send(resultCode, resultData);
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        public static class ResultReceiverProxy implements IResultReceiver {
            public IBinder mRemote;

            public ResultReceiverProxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
