/*
 * One pregnancy milestone tied to a week, with image, url, title, text and featured.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class PregnantMilestone implements Comparable<PregnantMilestone> {
    public Integer week;
    public String image;
    public String url;
    public String title;
    public String text;
    public Integer featured;

    @Override
    public int compareTo(PregnantMilestone compareFruit) {
        // Sorts by ascending week. A null week on either side throws NullPointerException when it
        // is unboxed.
        return this.week - compareFruit.week;
    }
}
