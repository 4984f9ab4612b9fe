/*
 * Video content with title, text, a video string and images, plus the inherited ids.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class MadarshoVideo extends MadarshoContent {
    public String title;
    public String text;
    public String video;
    public ArrayList<ImageViewmodel> images;
}
