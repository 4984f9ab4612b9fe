/*
 * Article content with a title, images and a list of text blocks, plus the inherited id and
 * sectionId.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class MadarshoArticle extends MadarshoContent {
    public String title;
    public ArrayList<ImageViewmodel> images;
    public ArrayList<String> texts;
}
