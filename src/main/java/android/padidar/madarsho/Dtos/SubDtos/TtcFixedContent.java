/*
 * Holds the fixed Ttc reference lists: BMI ranges and milestones.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class TtcFixedContent {
    public ArrayList<BmiRange> bmiRanges;
    public ArrayList<TtcMilestone> milestones;
}
