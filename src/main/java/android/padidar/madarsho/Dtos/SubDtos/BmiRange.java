/*
 * Plain holder for one BMI band: its start and end, its weight-gain limits, a comment and ghol.
 */
package android.padidar.madarsho.Dtos.SubDtos;

public class BmiRange {
    public Float start;
    public Float end;
    public Float minWeightGain;
    public Float maxWeightGain;
    public String comment;
    public Integer ghol;
}
