/*
 * One search result entry with title, lead, ref, charAt and magicColor strings.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class SolarSearchResultItem {
    public String title;
    public String lead;
    public String ref;
    public String charAt;
    public String magicColor;
}
