/*
 * Q-and-A content with a title, the q and a strings and images, plus the inherited ids.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class MadarshoQandA extends MadarshoContent {
    public String title;
    public String q;
    public String a;
    public ArrayList<ImageViewmodel> images;
}
