package app.playservices;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.o0_2;

import com.google.android.gms.common.internal.MethodInvocation;

public final class MethodInvocationCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int fifthInt = -1;
        int end = o0_2.t(parcel);
        int fourthInt = 0;
        int thirdInt = 0;
        int secondInt = 0;
        long firstLong = 0;
        long secondLong = 0;
        String firstString = null;
        String secondString = null;
        int firstInt = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case '\u0001':
                    firstInt = o0_2.p(parcel, header);
                    break;
                case '\u0002':
                    secondInt = o0_2.p(parcel, header);
                    break;
                case '\u0003':
                    thirdInt = o0_2.p(parcel, header);
                    break;
                case '\u0004':
                    firstLong = o0_2.q(parcel, header);
                    break;
                case '\u0005':
                    secondLong = o0_2.q(parcel, header);
                    break;
                case '\u0006':
                    firstString = o0_2.f(parcel, header);
                    break;
                case '\u0007':
                    secondString = o0_2.f(parcel, header);
                    break;
                case '\b':
                    fourthInt = o0_2.p(parcel, header);
                    break;
                case '\t':
                    fifthInt = o0_2.p(parcel, header);
                    break;
                default:
                    o0_2.s(parcel, header);
                    break;
            }
        }
        o0_2.k(parcel, end);
        return new MethodInvocation(firstInt, secondInt, thirdInt, firstLong, secondLong, firstString, secondString, fourthInt, fifthInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MethodInvocation[size];
    }
}
