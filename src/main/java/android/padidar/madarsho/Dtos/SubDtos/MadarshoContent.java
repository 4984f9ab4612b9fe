/*
 * Base fields, id and sectionId, shared by the article, Q&A, slideshow and video content classes.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class MadarshoContent {
    public long id;

    public long sectionId;
}
