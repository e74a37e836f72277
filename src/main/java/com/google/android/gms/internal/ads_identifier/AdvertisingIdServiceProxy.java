package com.google.android.gms.internal.ads_identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.stable.RemoteBinderProxy;

public final class AdvertisingIdServiceProxy extends RemoteBinderProxy implements AdvertisingIdService {
    public AdvertisingIdServiceProxy(IBinder iBinder) {
        // Written as the interface token on every request, so it must match the name the service
        // checks.
        super(iBinder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final String getId() throws RemoteException {
        // Codes 1, 6 and 2 must match the service's numbering; each reply is recycled only after
        // its value is read.
        Parcel transactAndRead = transactAndRead(1, obtainInterfaceParcel());
        String readString = transactAndRead.readString();
        transactAndRead.recycle();
        return readString;
    }

    @Override
    public final boolean isLimitAdTrackingEnabled() throws RemoteException {
        Parcel transactAndRead = transactAndRead(6, obtainInterfaceParcel());
        boolean readBoolean = ParcelHelper.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return readBoolean;
    }

    @Override
    public final boolean setLimitAdTracking(boolean z) throws RemoteException {
        Parcel obtainInterfaceParcel = obtainInterfaceParcel();
        obtainInterfaceParcel.writeInt(z ? 1 : 0);
        Parcel transactAndRead = transactAndRead(2, obtainInterfaceParcel);
        boolean readBoolean = ParcelHelper.readBoolean(transactAndRead);
        transactAndRead.recycle();
        return readBoolean;
    }
}
