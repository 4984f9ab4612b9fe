/*
 * Describes one section of a tab, tied to a category id, and can be passed in a Parcel. Only name,
 * drupalCategoryId, rows, tabId and type are written, in that order, and the Parcel constructor
 * reads them back in the same order. contents is not part of the parcel, so it is null after
 * unparcelling.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.os.Parcel;
import android.os.Parcelable;
import android.padidar.madarsho.ViewModels.MadarshoMegaItem;

import java.util.ArrayList;

public class MadarshoSection implements Parcelable {
    public String name;
    public long drupalCategoryId;
    public int rows;
    public long tabId;
    public int type;
    public ArrayList<MadarshoMegaItem> contents;

    public MadarshoSection() {}

    /**
     * Takes the mega item's title as the name and its id as drupalCategoryId. rows, tabId, type
     * and contents keep their defaults.
     */
    public MadarshoSection(MadarshoMegaItem mi) {
        name = mi.title;
        drupalCategoryId = mi.id;
    }

    public MadarshoSection(Parcel in) {
        name = in.readString();
        drupalCategoryId = in.readLong();
        rows = in.readInt();
        tabId = in.readLong();
        type = in.readInt();
    }

    public static final Creator<MadarshoSection> CREATOR = new Creator<MadarshoSection>() {
        @Override
        public MadarshoSection createFromParcel(Parcel in) {
            return new MadarshoSection(in);
        }

        @Override
        public MadarshoSection[] newArray(int size) {
            return new MadarshoSection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeLong(drupalCategoryId);
        parcel.writeInt(rows);
        parcel.writeLong(tabId);
        parcel.writeInt(type);
    }
}
