/*
 * Carries one content item with its images and tips, and can be passed between Android components
 * as a Parcelable. The parcel constructor must read fields in exactly the order writeToParcel
 * writes them: id, text, title, subHeader, url, images, tips. type and day are not part of the
 * parcel.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Content implements Parcelable {
    public long id;

    public String text;

    public String title;

    public String subHeader;

    public String url;

    public String type;

    public Integer day;

    public ArrayList<ImageViewmodel> images;

    public ArrayList<Tip> tips;

    public Content() {}

    public boolean isVideo(){
        // The match ignores case, so "Video" and "VIDEO" also count, and a null type gives false.
        return type != null && type.toLowerCase().equals("video");
    }

    public boolean isArticle(){
        return type != null && type.toLowerCase().equals("article");
    }

    public Content(Content content){
        this.id = content.id;
        this.text = content.text;
        this.title = content.title;
        this.subHeader = content.subHeader;
        this.day = content.day;
        this.url = content.url;
        // The lists are assigned, not copied, so both objects share them and a change through
        // either one shows in both.
        this.images = content.images;
        this.tips = content.tips;
    }

    protected Content(Parcel in) {
        id = in.readLong();
        text = in.readString();
        title = in.readString();
        subHeader = in.readString();
        url = in.readString();
        // Parcel stores no field names, so a read that is out of order with writeToParcel shifts
        // every later field.
        images = in.createTypedArrayList(ImageViewmodel.CREATOR);
        tips = in.createTypedArrayList(Tip.CREATOR);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(text);
        parcel.writeString(title);
        parcel.writeString(subHeader);
        parcel.writeString(url);
        parcel.writeTypedList(images);
        parcel.writeTypedList(tips);
    }
}
