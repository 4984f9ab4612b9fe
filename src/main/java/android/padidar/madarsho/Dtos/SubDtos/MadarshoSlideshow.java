/*
 * Slideshow content with its items, images, a title and text, plus the inherited id and sectionId.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class MadarshoSlideshow extends MadarshoContent {
    public ArrayList<MadarshoSlideshowItem> items;
    public ArrayList<ImageViewmodel> images;
    public String title;
    public String text;
}
