/*
 * Describes one image by its url and a quality level, and can travel in a Parcel. url and quality
 * are final and are set either by the public constructor or by reading a parcel in the order
 * writeToParcel uses: id, name, url, quality. The quality checks compare against the constants 0,
 * 1 and 2, so any other int matches none of them.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageViewmodel implements Parcelable {
    public long id;

    public String name;

    public final String url;

    public final static int LOW_QUALITY = 0;

    public final static int MEDIUM_QUALITY = 1;

    public final static int HIGH_QUALITY = 2;

    public final int quality;

    protected ImageViewmodel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        quality = in.readInt();
    }

    public boolean isLowQuality() {
        return quality == LOW_QUALITY;
    }

    public boolean isMediumQuality() {
        return quality == MEDIUM_QUALITY;
    }

    public boolean isHighQuality() {
        return quality == HIGH_QUALITY;
    }

    public boolean hasQuality(int qaulity) {
        return this.quality == qaulity;
    }

    public static final Creator<ImageViewmodel> CREATOR = new Creator<ImageViewmodel>() {
        @Override
        public ImageViewmodel createFromParcel(Parcel in) {
            return new ImageViewmodel(in);
        }

        @Override
        public ImageViewmodel[] newArray(int size) {
            return new ImageViewmodel[size];
        }
    };

    /**
     * Built this way, id stays 0 and name stays null.
     */
    public ImageViewmodel(String url, int quality) {
        this.url = url;
        this.quality = quality;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(url);
        parcel.writeInt(quality);
    }
}
