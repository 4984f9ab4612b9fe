/*
 * Stores an immutable weight reading tied to a week number. It can travel in a Parcel and supplies
 * chart coordinates, with the week as x and the weight as y.
 */
package android.padidar.madarsho.ViewModels;

import android.os.Parcel;
import android.os.Parcelable;

public class WeightWeek implements Parcelable {

    public final float weight;
    public final int week;

    public WeightWeek(float weight, int week) {
        super();
        this.weight = weight;
        this.week = week;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, float then int; changing one order
     * requires changing the other.
     */
    protected WeightWeek(Parcel in) {
        weight = in.readFloat();
        week = in.readInt();
    }

    public static final Creator<WeightWeek> CREATOR = new Creator<WeightWeek>() {
        @Override
        public WeightWeek createFromParcel(Parcel in) {
            return new WeightWeek(in);
        }

        @Override
        public WeightWeek[] newArray(int size) {
            return new WeightWeek[size];
        }
    };

    public float getValueX() {
        return week;
    }

    public float getValueY() {
        // The other branch is float, so the conditional's result is float: 62.0 is cast to 62 and
        // returned as 62.0f, while 62.5 returns unchanged.
        return weight % 1 == 0 ? (int) weight : weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(weight);
        dest.writeInt(week);
    }
}
