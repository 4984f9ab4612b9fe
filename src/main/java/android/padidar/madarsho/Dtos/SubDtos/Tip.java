package android.padidar.madarsho.Dtos.SubDtos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tip attached to a content item; the app carries the list along and reads none of it.
 */
public class Tip implements Parcelable {

    public Tip() {
    }

    /**
     * Writes and reads nothing, so every Tip comes back from a parcel as an empty Tip.
     */
    protected Tip(Parcel in) {
    }

    public static final Creator<Tip> CREATOR = new Creator<Tip>() {
        @Override
        public Tip createFromParcel(Parcel in) {
            return new Tip(in);
        }

        @Override
        public Tip[] newArray(int size) {
            return new Tip[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor if fields are ever added.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }
}
