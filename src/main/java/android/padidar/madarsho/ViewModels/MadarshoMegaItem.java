/*
 * Carries a single content item that can take several shapes, such as article, video, slideshow or
 * question and answer. Its kind is judged from which fields are non-null, not from a stored tag.
 * The item is Parcelable: the Parcel constructor and writeToParcel must handle the same fields in
 * the same order. Equality depends only on id. hasLink and isSection inspect the text content.
 */
package android.padidar.madarsho.ViewModels;

import android.os.Parcel;
import android.os.Parcelable;
import android.padidar.madarsho.Dtos.SubDtos.ImageViewmodel;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSection;
import android.padidar.madarsho.Dtos.SubDtos.MadarshoSlideshowItem;
import android.text.TextUtils;

import java.util.ArrayList;

public class MadarshoMegaItem implements Parcelable {


    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later read.
     */
    protected MadarshoMegaItem(Parcel in) {
        id = in.readLong();
        title = in.readString();
        surtitle = in.readString();
        subtitle = in.readString();
        texts = in.createStringArrayList();
        images = in.createTypedArrayList(ImageViewmodel.CREATOR);
        text = in.readString();
        video = in.readString();
        items = in.createTypedArrayList(MadarshoSlideshowItem.CREATOR);
        imagelessItems = in.createTypedArrayList(MadarshoSlideshowItem.CREATOR);
        q = in.readString();
        a = in.readString();
        url = in.readString();
        // The section is read with MadarshoSection's class loader so its own CREATOR can be found.
        section = in.readParcelable(MadarshoSection.class.getClassLoader());
        authorId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(surtitle);
        dest.writeString(subtitle);
        dest.writeStringList(texts);
        dest.writeTypedList(images);
        dest.writeString(text);
        dest.writeString(video);
        dest.writeTypedList(items);
        dest.writeTypedList(imagelessItems);
        dest.writeString(q);
        dest.writeString(a);
        dest.writeString(url);
        dest.writeParcelable(section, flags);
        dest.writeLong(authorId);
    }

    public static final Creator<MadarshoMegaItem> CREATOR = new Creator<MadarshoMegaItem>() {
        @Override
        public MadarshoMegaItem createFromParcel(Parcel in) {
            return new MadarshoMegaItem(in);
        }

        @Override
        public MadarshoMegaItem[] newArray(int size) {
            return new MadarshoMegaItem[size];
        }
    };

    public MadarshoMegaItem() {
    }

    /**
     * id is the only field equals compares, so two items with the same id are equal even if their
     * content differs.
     */
    public long id;
    public String title;
    public String surtitle;
    public String subtitle;
    public ArrayList<String> texts;
    public ArrayList<ImageViewmodel> images;
    public String text;
    public String video;
    public ArrayList<MadarshoSlideshowItem> items;
    public ArrayList<MadarshoSlideshowItem> imagelessItems;
    public String q;
    public String a;
    public String url;
    public MadarshoSection section;
    public long authorId;

    /**
     * The type checks are independent null tests, so more than one can be true at once. Callers
     * decide which one takes priority.
     */
    public boolean isVideo() {
        return video != null;
    }

    public boolean isSlideShow() {
        return items != null;
    }

    public boolean isImagelessSlideShow() {
        return imagelessItems != null;
    }

    public boolean isQandA() {
        return q != null;
    }

    public boolean isArticle() {
        return texts != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A constant hash is consistent with id-based equals, because any two equal items share it.
     * Hashed collections then tell items apart only through equals.
     */
    @Override
    public int hashCode() {
        return 1;
    }

    @Override
    public boolean equals(Object obj) {

        if (obj instanceof MadarshoMegaItem) {
            MadarshoMegaItem other = (MadarshoMegaItem) obj;
            return this.id == other.id;
        }
        return false;
    }


    /**
     * For an article, only the first text entry is searched for "href". An empty list throws,
     * which is caught and gives false. Otherwise the single text field is searched. Null or empty
     * text gives false.
     */
    public boolean hasLink() {
        if(isArticle()){
            try{
                return texts.get(0).contains("href");
            }
            catch (Exception ex){
                return false;
            }
        }
        else if(!TextUtils.isEmpty(text)){
            return text.contains("href");
        }
        return false;
    }

    /**
     * True when text parses as an int. For example, "12" and "-3" give true, while "12a", "" and
     * null throw inside the try and give false.
     */
    public boolean isSection() {
        boolean isSection = false;

        try {
            Integer.parseInt(text);
            isSection = true;
        }
        catch (Exception e){}

        return isSection;
    }
}
