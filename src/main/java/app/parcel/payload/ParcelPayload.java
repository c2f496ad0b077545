/*
 * Holds a version number, a ConnectionResult and a zav, and writes them to a Parcel as safe-parcel
 * fields 1, 2 and 3 inside one object header, and ParcelPayloadCreator reads the same ids back to
 * rebuild an instance.
 */
package app.parcel.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable pair of a ConnectionResult and a zav, tagged with a version. CREATOR must stay a public
 * static field with that name so Parcel can rebuild instances.
 */
public final class ParcelPayload extends AbstractSafeParcelable {
    public static final Parcelable.Creator<ParcelPayload> CREATOR = new ParcelPayloadCreator();

    private final int version;
    private final ConnectionResult result;
    private final zav accountInfo;

    /**
     * Package-private so that instances are built by the creator after reading a parcel or by the
     * public no-argument constructor.
     */
    ParcelPayload(int version, ConnectionResult result, zav accountInfo) {
        this.version = version;
        this.result = result;
        this.accountInfo = accountInfo;
    }

    public final ConnectionResult getResult() {
        return result;
    }

    public final zav getAccountInfo() {
        return accountInfo;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The returned position is where finishObjectHeader later patches in the object length, so
        // these two calls must bracket every field write.
        int header = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, version);
        // With false, a null result or account info is left out of the parcel instead of being
        // written, and the reader then keeps it null.
        SafeParcelWriter.writeParcelable(parcel, 2, result, flags, false);
        SafeParcelWriter.writeParcelable(parcel, 3, accountInfo, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, header);
    }

    /**
     * Default payload of version 1, a ConnectionResult with status code 8 and no resolution, and
     * no account info.
     */
    public ParcelPayload() {
        this(1, new ConnectionResult(8, null), null);
    }
}
