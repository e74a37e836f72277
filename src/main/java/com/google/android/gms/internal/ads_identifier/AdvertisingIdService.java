package com.google.android.gms.internal.ads_identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface {
    String getId() throws RemoteException;

    boolean isLimitAdTrackingEnabled() throws RemoteException;

    boolean setLimitAdTracking(boolean limit) throws RemoteException;
}
