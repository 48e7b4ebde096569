package measurement.service;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.o0_2;

import com.google.android.gms.internal.measurement.zzcl;

public final class MeasurementPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = o0_2.t(parcel);
        boolean versionOverride = false;
        long appCreationTimestamp = 0L;
        String locale = null;
        String origin = null;
        String events = null;
        long completeTimestamp = 0L;
        Bundle settings = null;
        String payload = null;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case '\u0001':
                    appCreationTimestamp = o0_2.q(parcel, readInt);
                    break;
                case '\u0002':
                    completeTimestamp = o0_2.q(parcel, readInt);
                    break;
                case '\u0003':
                    versionOverride = o0_2.l(parcel, readInt);
                    break;
                case '\u0004':
                    locale = o0_2.f(parcel, readInt);
                    break;
                case '\u0005':
                    origin = o0_2.f(parcel, readInt);
                    break;
                case '\u0006':
                    events = o0_2.f(parcel, readInt);
                    break;
                case '\u0007':
                    settings = o0_2.b(parcel, readInt);
                    break;
                case '\b':
                    payload = o0_2.f(parcel, readInt);
                    break;
                default:
                    o0_2.s(parcel, readInt);
                    break;
            }
        }
        o0_2.k(parcel, end);
        return new zzcl(appCreationTimestamp, completeTimestamp, versionOverride, locale, origin, events, settings, payload);
    }

    @Override
    public final Object[] newArray(int n) {
        return new zzcl[n];
    }
}
