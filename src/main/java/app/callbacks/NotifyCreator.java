/*
 * Parcelable creator that rebuilds NotificationsActivity.Notify objects from a Parcel and supplies
 * arrays typed as Notify when lists are unparcelled.
 */
package app.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import sellefen.ir.talaclinicfars.NotificationsActivity;

public final class NotifyCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new NotificationsActivity.Notify(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new NotificationsActivity.Notify[i];
    }
}
