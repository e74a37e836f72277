/*
 * Parcelable creator that rebuilds HomeActivity.Rate objects from a Parcel and supplies Rate
 * arrays, so rate lists can be read back.
 */
package app.callbacks;

import android.os.Parcel;
import android.os.Parcelable;

import sellefen.ir.talaclinicfars.HomeActivity;

public final class RateCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new HomeActivity.Rate(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return new HomeActivity.Rate[i];
    }
}
