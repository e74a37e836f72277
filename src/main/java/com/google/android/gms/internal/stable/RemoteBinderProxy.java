package com.google.android.gms.internal.stable;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base for Binder proxies that sends request parcels to a remote binder. Each transact method
 * recycles the request parcel it is given, so a caller must not reuse it afterwards. Requests
 * should come from obtainInterfaceParcel.
 */
public class RemoteBinderProxy implements IInterface {
    public final IBinder binder;
    public final String interfaceDescriptor;

    public RemoteBinderProxy(IBinder binder, String interfaceDescriptor) {
        this.binder = binder;
        this.interfaceDescriptor = interfaceDescriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    // FLAG_ONEWAY: no reply parcel is used.
    public void transactOneway(int code, Parcel parcel) throws RemoteException {
        try {
            this.binder.transact(code, parcel, null, IBinder.FLAG_ONEWAY);
        } finally {
            parcel.recycle();
        }
    }

    public void transactVoid(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, before
            // finally recycles both parcels.
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    // The caller owns the returned reply parcel and must recycle it.
    public Parcel transactAndRead(int code, Parcel parcel) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.binder.transact(code, parcel, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            parcel.recycle();
        }
    }

    public Parcel obtainInterfaceParcel() {
        Parcel data = Parcel.obtain();
        // The descriptor token comes first so the remote side can check that the request targets
        // its interface. Arguments follow it.
        data.writeInterfaceToken(this.interfaceDescriptor);
        return data;
    }
}
