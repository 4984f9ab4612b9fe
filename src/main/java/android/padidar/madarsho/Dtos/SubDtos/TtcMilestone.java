/*
 * A milestone tied to a named phase, with title, text, url and image.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class TtcMilestone {
    public String title;
    public String phase;
    public String text;
    public String url;
    public String image;

    public int getPhaseInt(){
        // Maps the four phase names to 1 through 4, and any other name gives -1. A null phase
        // throws NullPointerException, because a string switch calls hashCode on it.
        switch (phase){
            case "follicular":
                return 1;
            case "ovulationDays":
                return 2;
            case "ovulationDay":
                return 3;
            case "lutheal":
                return 4;
            default:
                return -1;
        }
    }
}
