/*
 * A Parcelable handle that carries a result code and Bundle back to the object that created it,
 * across processes. Writing it to a parcel lazily creates a LocalResultReceiver Binder and writes
 * that; reading it back gives the attached local stub in the same process, or a proxy elsewhere.
 * Results that reach the stub call onReceiveResult, which subclasses override.
 */
package app.resultreceiver;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public class ResultReceiver implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Synchronized so concurrent writes create one LocalResultReceiver and every parcel
        // carries the same Binder; a receiver read from a parcel is written back through its
        // existing Binder.
        synchronized (this) {
            if (receiver == null) {
                receiver = new LocalResultReceiver();
            }
            out.writeStrongBinder(receiver.asBinder());
        }
    }

    public static final Creator<ResultReceiver> CREATOR =
            new Creator<ResultReceiver>() {
                @Override
                public ResultReceiver createFromParcel(Parcel in) {
                    return new ResultReceiver(in);
                }

                @Override
                public ResultReceiver[] newArray(int size) {
                    return new ResultReceiver[size];
                }
            };

    public class LocalResultReceiver extends IResultReceiver.ResultReceiverStub {

        // Hands a result that arrived over IPC to the enclosing receiver.
        void send(int resultCode, Bundle resultData) {
            onReceiveResult(resultCode, resultData);
        }
    }

    public IResultReceiver receiver;

    public ResultReceiver(Parcel parcel) {
        IBinder binder = parcel.readStrongBinder();
        int reserved = IResultReceiver.ResultReceiverStub.RESERVED;
        IResultReceiver remoteReceiver;
        if (binder == null) {
            remoteReceiver = null;
        } else {
            // In the creating process this returns the attached stub itself rather than a proxy.
            IInterface local = binder.queryLocalInterface("android.support.v4.os.IResultReceiver");
            remoteReceiver = local instanceof IResultReceiver
                    ? (IResultReceiver) local
                    : new IResultReceiver.ResultReceiverStub.ResultReceiverProxy(binder);
        }
        receiver = remoteReceiver;
    }

    public void onReceiveResult(int resultCode, Bundle resultData) {}
}
