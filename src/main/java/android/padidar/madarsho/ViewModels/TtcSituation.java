/*
 * Pairs a phase number with the day reached within that phase.
 */
package android.padidar.madarsho.ViewModels;

public class TtcSituation {

    public int phase;
    public int phaseDay;

    public TtcSituation(int phase, int phaseDay){
        this.phase=phase;
        this.phaseDay=phaseDay;
    }
}
