package com.google.android.gms.internal.stable;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteBinderProxy implements IInterface {
    public final IBinder binder;
    public final String interfaceDescriptor;

    public RemoteBinderProxy(IBinder iBinder, String str) {
        this.binder = iBinder;
        this.interfaceDescriptor = str;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    // FLAG_ONEWAY: no reply parcel is used.
    public void transactOneway(int i, Parcel parcel) throws RemoteException {
        try {
            this.binder.transact(i, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    public void transactVoid(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            // readException rethrows any exception the service put in the reply.
            obtain.readException();
        } finally {
            parcel.recycle();
            obtain.recycle();
        }
    }

    // The caller owns the returned reply parcel and must recycle it.
    public Parcel transactAndRead(int i, Parcel parcel) throws RemoteException {
        Parcel obtain = Parcel.obtain();
        try {
            this.binder.transact(i, parcel, obtain, 0);
            obtain.readException();
            return obtain;
        } catch (RuntimeException e) {
            // Recycled only on failure, since the caller never gets it; on success the caller owns
            // it.
            obtain.recycle();
            throw e;
        } finally {
            // Every transact method recycles the request, so callers must not reuse it.
            parcel.recycle();
        }
    }

    public Parcel obtainInterfaceParcel() {
        Parcel obtain = Parcel.obtain();
        // The token goes first; arguments are written after it.
        obtain.writeInterfaceToken(this.interfaceDescriptor);
        return obtain;
    }
}
