// Stand-in for Google Play services' IObjectWrapper (com.google.android.gms.dynamic), which cannot be had:
// a binder interface whose Stub.asInterface gives the local object when the binder is one, else a thin wrapper.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.google.android.gms.dynamic.IObjectWrapper";

    abstract class Stub extends Binder implements IObjectWrapper {
        public static IObjectWrapper asInterface(final IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IObjectWrapper)
                return (IObjectWrapper) local;
            return new IObjectWrapper() {
                @Override
                public IBinder asBinder() { return binder; }
            };
        }
    }
}
