/*
 * Holds fixed pregnancy reference data: BMI ranges, milestones, overall weight-gain limits, and
 * comments for the underweight, overweight, normal and weight-entry cases.
 */
package android.padidar.madarsho.Dtos.SubDtos;

import java.util.ArrayList;

public class PregnantFixedContent {
    public ArrayList<BmiRange> bmiRanges;
    public ArrayList<PregnantMilestone> milestones;
    public String underweightComment;
    public String overweightComment;
    public Float minGainWeight;
    public Float maxGainWeight;
    public String normalComment;
    public String enterWeightComment;


}
