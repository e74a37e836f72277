/*
 * Calls a remote advertising ID service over Binder. Each method builds a request that starts with
 * the interface token, sends it through the inherited transactAndRead under a fixed transaction
 * code (1, 6 or 2), reads a single value from the reply, and then recycles that reply.
 */
package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.stable.RemoteBinderProxy;

public final class AdvertisingIdServiceProxy extends RemoteBinderProxy implements AdvertisingIdService {
    public AdvertisingIdServiceProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        Parcel reply = transactAndRead(1, obtainInterfaceParcel());
        String id = reply.readString();
        reply.recycle();
        return id;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel reply = transactAndRead(6, obtainInterfaceParcel());
        boolean enabled = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return enabled;
    }

    @Override
    public final boolean setLimitAdTracking(boolean limit) throws RemoteException {
        Parcel data = obtainInterfaceParcel();
        // The boolean goes over the wire as an int, 1 for true and 0 for false.
        data.writeInt(limit ? 1 : 0);
        Parcel reply = transactAndRead(2, data);
        boolean enabled = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return enabled;
    }
}
