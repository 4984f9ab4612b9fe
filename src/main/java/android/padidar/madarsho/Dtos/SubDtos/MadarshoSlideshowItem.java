/*
 * Carries one slideshow page through a Parcel: writeToParcel writes image, title and text as
 * strings, and the Parcel constructor, reached through CREATOR, reads them back.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One page of a slideshow: its image url, title and text.
 */
public class MadarshoSlideshowItem implements Parcelable {
    public String image;
    public String title;
    public String text;

    public MadarshoSlideshowItem(String image, String title, String text) {
        this.image = image;
        this.title = title;
        this.text = text;
    }

    /**
     * Reads in the same order writeToParcel writes; changing one order without the other would
     * swap fields.
     */
    protected MadarshoSlideshowItem(Parcel in) {
        image = in.readString();
        title = in.readString();
        text = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild items from a Parcel.
     */
    public static final Creator<MadarshoSlideshowItem> CREATOR = new Creator<MadarshoSlideshowItem>() {
        @Override
        public MadarshoSlideshowItem createFromParcel(Parcel in) {
            return new MadarshoSlideshowItem(in);
        }

        @Override
        public MadarshoSlideshowItem[] newArray(int size) {
            return new MadarshoSlideshowItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(image);
        parcel.writeString(title);
        parcel.writeString(text);
    }
}
