/*
 * Rebuilds a ParcelPayload from a parcel written by ParcelPayload.writeToParcel. It validates the
 * object header to learn where the object ends, then reads tagged fields until that position,
 * choosing by the low 16 bits of each field header. Fields absent from the parcel keep version 0
 * and a null result or account info, and ensureAtEnd checks that reading stopped exactly at the
 * end.
 */
package app.parcel.payload;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.zav;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        zav accountInfo = null;
        ConnectionResult result = null;
        int version = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            // Field ids: 1 = version, 2 = result, 3 = account info; others are skipped.
            int fieldId = 65535 & readInt;
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        // Skipping by the size held in the header keeps the loop aligned on the
                        // next field.
                        SafeParcelReader.skipUnknownField(parcel, readInt);
                    } else {
                        accountInfo = SafeParcelReader.createParcelable(parcel, readInt, zav.CREATOR);
                    }
                } else {
                    result = SafeParcelReader.createParcelable(parcel, readInt, ConnectionResult.CREATOR);
                }
            } else {
                version = SafeParcelReader.readInt(parcel, readInt);
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelPayload(version, result, accountInfo);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, as Parcel expects for typed arrays.
        return new ParcelPayload[size];
    }
}
