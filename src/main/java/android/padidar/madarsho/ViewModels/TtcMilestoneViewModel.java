/*
 * Holds one milestone entry: title, image, description, phase and day.
 */
package android.padidar.madarsho.ViewModels;

public class TtcMilestoneViewModel {
    public long id;
    public String title;
    public String image;
    public String des;
    public String phase;
    public  int day;

    public TtcMilestoneViewModel(){}
    /**
     * Fills only day and title; the other fields keep their defaults of null or 0.
     */
    public TtcMilestoneViewModel(int day ,String title){
        this.day=day;
        this.title=title;
    }
}
