/*
 * Integer codes and defaults for cycle tracking: a default cycle length of 28 days, phase codes,
 * date-type codes, a content count, user state codes and two content category strings.
 */
package android.padidar.madarsho.Constants;

public class PregnancyConstants {
    public static final int DEFAULT_CYCLE = 28;

    /**
     * The four phase codes run from 1 to 4 and are all distinct, so they can be compared with ==.
     */
    public static final int PHASE_FOLLICULAR =1;
    public static final int PHASE_OVULATION_DAYS =2;
    public static final int PHASE_OVULATION_DAY =3;
    public static final int PHASE_LUTHEAL =4;


    /**
     * Date-type codes run from 1 to 5; the three ovulation codes give each numbered ovulation day
     * its own value.
     */
    public static final int DATE_TYPE_PERIOD_ACTUAL =1;
    public static final int DATE_TYPE_PERIOD_PREDICTION =2;
    public static final int DATE_TYPE_OVULATION_DAY_1 =3;
    public static final int DATE_TYPE_OVULATION_DAY_2 =4;
    public static final int DATE_TYPE_OVULATION_DAY_3 =5;


    public static final int CONTENT_COUNT =20;


    /**
     * The four user state codes run from 1 to 4, so none of them is 0.
     */
    public static final int STATE_PREGNANT = 1;
    public static final int STATE_TTC = 2;
    public static final int STATE_NONE = 3;
    public static final int STATE_MALE = 4;

    public static final String SYMPTOM="symptom";
    public static final String PRENATAL_CARE = "prenatalCare";
}
