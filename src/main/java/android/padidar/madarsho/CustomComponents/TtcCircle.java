/*
 * Shows a fertility-cycle wheel whose center circle changes color by phase and whose text counts
 * the days to the next cycle milestone. init inflates and masks the wheel, gives the
 * TtcCirclePointer a reference to this view, and calls reset, which rotates the period and
 * ovulation markers to fit the user's cycle length. displayDay and the four phase methods (period,
 * ovulation, none, pms) are public entry points that update the center. The static currentState
 * and rotationAngle are shared by all instances, and tapping the center posts a menu event for the
 * calendar page.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.padidar.madarsho.Events.MenuItemTappedEvent2;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.NavigationMenuItem;
import android.padidar.madarsho.ViewModels.TtcMilestoneViewModel;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TtcCircle extends RelativeLayout {

    View contentView;

    ImageView centerCircle;

    /**
     * Static phase shared across instances; each phase method compares against it so a repeated
     * call for the same phase does nothing.
     */
    static float currentState;

    /**
     * Phase codes stored in currentState.
     */
    final static int PERIOD = 1, OVULATION = 2, NONE = 3, PMS = 4;

    TtcCirclePointer pointer;

    View infoView;

    TextView daysUntilTextView, milestoneTextView;

    /**
     * Static angle written by reset and read back, truncated, by getRotationAngle.
     */
    static float rotationAngle;

    final String untill = getResources().getString(R.string.untill);

    /**
     * Extra degrees taken off the rotation for each cycle day above the minimum, on top of the
     * per-day step in reset.
     */
    final float K = 3.5f;

    public TtcCircle(Context context) {
        super(context);
        init(context);
    }

    public TtcCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TtcCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TtcCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.ttc_circle, this, true);
        MaskableFrameLayout frameLayout = (MaskableFrameLayout) contentView.findViewById(R.id.frm_mask_animated);
        // Clips the animated frame to the wheel perimeter drawable.
        frameLayout.setMask(R.drawable.wheel_perimiter);
        pointer = (TtcCirclePointer) contentView.findViewById(R.id.ttcCirclePointer);

        infoView = contentView.findViewById(R.id.info);
        daysUntilTextView = (TextView) contentView.findViewById(R.id.daysText);
        milestoneTextView = (TextView) contentView.findViewById(R.id.milestoneText);
        centerCircle = (ImageView) contentView.findViewById(R.id.centerCircle);

        contentView.findViewById(R.id.centerRelative).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MenuItemTappedEvent2(new NavigationMenuItem(R.drawable.calendar, "تقویم")));
            }
        });

        pointer.setTtcCircle(this);

        // -1 matches no phase code, so the first phase call after creation always animates.
        currentState = -1;

        reset();
    }

    /**
     * Finds the next milestone at or after a given cycle day and writes the countdown text for it.
     */
    public class DisplayDayTask extends AsyncTask<Integer, Void, TtcMilestoneViewModel> {
        int mDay;

        @Override
        protected TtcMilestoneViewModel doInBackground(Integer... integers) {
            mDay = integers[0];
            // Milestones are in ascending day order, so the first one with day >= mDay is the next
            // one. Example: cycle 28 gives days 9, 13 and 29, and day 11 picks 13.
            for (TtcMilestoneViewModel ttcMilestoneViewModels : getTtcMilestones(ThisUser.getInstance().user.cycle)) {
                if (ttcMilestoneViewModels.day >= mDay) {
                    return ttcMilestoneViewModels;
                }
            }
            // Once the day is past every milestone (above cycle + 1), the last one is returned, so
            // daydiff goes negative below.
            return getTtcMilestones(ThisUser.getInstance().user.cycle).get(getTtcMilestones(ThisUser.getInstance().user.cycle).size()-1);
        }

        @Override
        protected void onPostExecute(TtcMilestoneViewModel ttcMilestoneViewModel) {
            super.onPostExecute(ttcMilestoneViewModel);

            int daydiff = ttcMilestoneViewModel.day - mDay;

            // A negative difference means the next-period milestone has passed, so the day number
            // is shown with a menstrual-period label, e.g. cycle 28, day 30 gives -1.
            if (daydiff < 0) {
                daysUntilTextView.setText("روز " + mDay);
                milestoneTextView.setText("دوره عادت ماهانه");
            } else if (daydiff == 0) {
                daysUntilTextView.setText("امروز");

                milestoneTextView.setText(ttcMilestoneViewModel.title);
            } else if (daydiff < 12) {
                daysUntilTextView.setText(String.valueOf(daydiff) + " روز");

                String milestoneText = untill + " " + ttcMilestoneViewModel.title;

                milestoneTextView.setText(milestoneText);
            } else {
                daysUntilTextView.setText(String.valueOf(daydiff) + " روز");

                String milestoneText = untill + " " + ttcMilestoneViewModel.title;

                milestoneTextView.setText(milestoneText);
            }
        }
    }

    public void displayDay(int day) {
        DisplayDayTask displayDayTask = new DisplayDayTask();

        displayDayTask.execute(day);
    }

    /**
     * Milestones in cycle days: fertile days start at cycle - 19, ovulation at cycle - 15 and the
     * next period at cycle + 1, e.g. 9, 13 and 29 for a 28-day cycle. DisplayDayTask relies on
     * this ascending order.
     */
    public static ArrayList<TtcMilestoneViewModel> getTtcMilestones(int cycle) {
        ArrayList<TtcMilestoneViewModel> listToReturn = new ArrayList<>();

        listToReturn.add(new TtcMilestoneViewModel(cycle - 18 - 1, "شروع روزهای بارور"));
        listToReturn.add(new TtcMilestoneViewModel(cycle - 14 - 1, "روز تخمک گذاری"));
        listToReturn.add(new TtcMilestoneViewModel(cycle + 1, "آغاز پریود بعدی"));
        return listToReturn;
    }

    public void period() {
        if (currentState != PERIOD) {
            currentState = PERIOD;
            // Dims to 0.8 over 120 ms, then at 120 ms swaps the image and fades back to full;
            // setListener(null) drops any listener left on the view's animator. ovulation, none
            // and pms do the same with other images.
            centerCircle.animate().alpha(0.8f).setDuration(120);

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerCircle.setImageResource(R.drawable.ovalshapelightred);
                    centerCircle.animate().alpha(1f).setDuration(120).setListener(null);
                }
            }, 120);
        }
    }

    public void ovulation() {
        if (currentState != OVULATION) {
            currentState = OVULATION;
            centerCircle.animate().alpha(0.8f).setDuration(120);
            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerCircle.setImageResource(R.drawable.ovalshapelightblue);
                    centerCircle.animate().alpha(1f).setDuration(120).setListener(null);
                }
            }, 120);
        }
    }

    public void none() {
        if (currentState != NONE) {
            currentState = NONE;
            centerCircle.animate().alpha(0.8f).setDuration(120);

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerCircle.setImageResource(R.drawable.ovalshapelightpurple);
                    centerCircle.animate().alpha(1f).setDuration(120).setListener(null);
                }
            }, 120);
        }
    }

    public void pms() {
        if (currentState != PMS) {
            currentState = PMS;
            centerCircle.animate().alpha(0.8f).setDuration(120);

            Handler handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    centerCircle.setImageResource(R.drawable.ovalshapelightwhite);
                    centerCircle.animate().alpha(1f).setDuration(120).setListener(null);
                }
            }, 120);
        }
    }

    public int getRotationAngle() {
        return (int) rotationAngle;
    }

    public void reset() {
        // The pointer's setLmpDate runs before the rotation is recomputed.
        pointer.setLmpDate();

        int cycle = ThisUser.getInstance().user.cycle;

        if (cycle == 0) {
            cycle = ApplicationData.getInstance().getConstants(getContext()).maxCycle;
        }

        float cycleDifference = cycle - ApplicationData.getInstance().getConstants(getContext()).minCycle;

        // Degrees per cycle day, since 328 degrees of the wheel span the cycle. An unset cycle of 0
        // uses maxCycle above.
        float degreeDelta = 328f / cycle;

        // The rotation is the per-day step times the days above minCycle, minus 70, minus K per
        // such day, minus one more step. Example: a 28-day cycle 7 days above minCycle gives
        // 7*11.71 = 82, then 12, then -12.5, then about -24.2.
        rotationAngle = (int) (cycleDifference * degreeDelta) - 70;

        rotationAngle -= cycleDifference * K;

        rotationAngle -= degreeDelta;

        // Both markers get the same angle, so they stay lined up.
        contentView.findViewById(R.id.periodShape2).setRotation(rotationAngle);
        contentView.findViewById(R.id.ovulationIndicatorRelative).setRotation(rotationAngle);
    }

    public void checkIfPeriodSurpassed() {

        int cycle = ThisUser.getInstance().user.cycle;

        if (cycle == 0) {
            cycle = ApplicationData.getInstance().getConstants(getContext()).maxCycle;
        }

        // The cycle length is added to the day difference between the last period and today, and a
        // negative sum marks the pointer as surpassed.
        int diff = ThisUser.getInstance().user.getLastPeriod().getDifferenceInDays(TodayHelper.getToday()) + cycle;

        if(diff < 0) {
            setSurpassed();
        }
    }

    private void setSurpassed() {
        pointer.setSurpassed();
    }
}
