/*
 * Circular pointer for a cycle wheel: dragging or tapping around an ArcLayout moves a pointer.
 * Each pointer angle is converted in an AsyncTask to a day offset from the user's last period. The
 * task stores the resulting date in PageState, updates the day and month labels, and tells the
 * paired TtcCircle which phase to show. setTtcCircle must be called before any touch, because
 * onPostExecute uses mTtcCircle and mRotationAngle. setLmpDate and setSurpassed place both the
 * pointer and the today marker directly.
 */
package android.padidar.madarsho.CustomComponents;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.TodayHelper;
import android.padidar.madarsho.ViewModels.DegreeToDayView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ogaclejapan.arclayout.ArcLayout;
import java.util.Calendar;

public class TtcCirclePointer extends RelativeLayout {
    /**
     * Values are degrees. PERIOD_END and PMS_START are compared with the raw pointer degree, while
     * the ovulation bounds are shifted by mRotationAngle.
     */
    static final int STARTING_ANGLE = 88;
    static final int PERIOD_END = 60;
    static final int OVULATION_START = 130;
    static final int OVULATION_END = 200;
    static final int PMS_START = 300;
    static final int END_ANGLE = 120;
    TextView dayTextView;
    TextView monthTextView;
    ArcLayout arcLayout;
    PersianCalendar selectedDay;
    TtcCircle mTtcCircle;
    View pointer;
    View todayPointer;
    /**
     * Last day offset converted. A repeat of the same offset produces a null result, so the UI is
     * not refreshed. Starting at -1 guarantees the first conversion runs.
     */
    int cachedDay = -1;
    /**
     * Copied from the TtcCircle in setTtcCircle. It offsets the ovulation window when a degree is
     * classified.
     */
    int mRotationAngle;

    public TtcCirclePointer(Context context) {
        super(context);
        init(context);
    }

    public TtcCirclePointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TtcCirclePointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TtcCirclePointer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Parks both the draggable pointer and the today marker at 350 degrees.
     */
    public void setSurpassed() {
        ArcLayout.LayoutParams params2 = (ArcLayout.LayoutParams) todayPointer.getLayoutParams();
        params2.angle = 350;
        todayPointer.setLayoutParams(params2);

        ArcLayout.LayoutParams params = (ArcLayout.LayoutParams) pointer.getLayoutParams();
        params.angle = 350;
        pointer.setLayoutParams(params);
    }

    /**
     * Inflates the layout into this view, fills the labels with today's Persian day and month, and
     * installs the touch handler that drives everything else.
     */
    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.ttc_circle_pointer, this, true);
        selectedDay = TodayHelper.getToday();
        pointer = v.findViewById(R.id.pointer);
        todayPointer = v.findViewById(R.id.todayPointer);

        dayTextView = (TextView) v.findViewById(R.id.dayTextView);
        monthTextView = (TextView) v.findViewById(R.id.monthTextView);
        dayTextView.setText(String.valueOf(TodayHelper.getToday().getPersianDay()));
        monthTextView.setText(TodayHelper.getToday().getPersianMonthName());
        selectedDay = TodayHelper.getToday();
        arcLayout = (ArcLayout) v.findViewById(R.id.arc_layout);
        arcLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Converts the touch into coordinates centred on the arc layout, with y flipped so
                // that up is positive.
                float x = motionEvent.getX() - (arcLayout.getWidth() / 2);
                float y = (arcLayout.getHeight() / 2) - motionEvent.getY();
                // atan only yields -90..90, so the branches below map the result to a
                // counter-clockwise angle from the positive x axis. For example, x = -10 and y =
                // 10 gives -45 + 180 = 135.
                float angle = (float) (Math.atan(y / x) * (180 / Math.PI));

                //adjust angle
                if (y < 0 && x < 0) {
                    angle += 180;
                } else if (x < 0 && y > 0) {
                    angle += 180;
                } else if (x > 0 && y < 0) {
                    angle += 360;
                }

                // Touches strictly between 88 and 120 degrees are not consumed. These are the same
                // values as STARTING_ANGLE and END_ANGLE.
                if (angle > 88 && angle < 120) {
                    return false;
                } else {
                    // Angles under 90 get 360 added, so 450 - angle becomes a clockwise angle from
                    // the top. A touch at the right (0 → 360) gives 90, and one at the left (180)
                    // gives 270.
                    if (angle < 90) {
                        angle += 360;
                    }
                    final float finalNewAngle = (float) angle;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        final ArcLayout.LayoutParams params = (ArcLayout.LayoutParams) pointer.getLayoutParams();
                        // On release, the pointer animates from its current angle to the touched
                        // one over 200 ms.
                        ValueAnimator animator = ValueAnimator.ofFloat(params.angle, 450 - (float) angle);
                        // The day conversion for a release is posted 150 ms later. It runs on a
                        // new Handler, which needs the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DegreeToDayTask task = new DegreeToDayTask();
                                task.execute((int) (450 - finalNewAngle));
                            }
                        }, 150);

                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                params.angle = (float) animation.getAnimatedValue();
                                pointer.setLayoutParams(params);
                            }
                        });

                        animator.setDuration(200);
                        animator.start();
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        ArcLayout.LayoutParams params = (ArcLayout.LayoutParams) pointer.getLayoutParams();


                        // A move that lands more than 45 degrees from the pointer's current angle
                        // is consumed but ignored, so the pointer cannot leap across the wheel in
                        // one step.
                        if (Math.abs(params.angle - 450 + (float) angle) > 45) {
                            return true;
                        }

                        params.angle = 450 - (float) angle;
                        pointer.setLayoutParams(params);

                        // A conversion task starts on every accepted move. Repeated days are
                        // filtered out by cachedDay.
                        DegreeToDayTask task = new DegreeToDayTask();
                        task.execute((int) (450 - angle));
                    }
                    return true;
                }
            }
        });
    }

    public void setTtcCircle(final TtcCircle ttcCircle) {
        mTtcCircle = ttcCircle;
        // After 500 ms, the circle is shown the number of days since the user's last period. Any
        // exception is caught and ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ttcCircle.displayDay(TodayHelper.getToday().getDifferenceInDays(ThisUser.getInstance(getContext()).user.getLastPeriod()));
                } catch (Exception ex) {
                }
            }
        }, 500);

        mRotationAngle = ttcCircle.getRotationAngle();
    }

    public void setLmpDate() {

        // Inverse of DegreeToDayTask's mapping plus 5. For example, 14 days since the last period
        // with a cycle of 28 gives 14 × 328 / 28 + 5 = 169 degrees.
        int todayDegree = (int) (TodayHelper.getToday().getDifferenceInDays(ThisUser.getInstance().user.getLastPeriod()) * (328.0f / ThisUser.getInstance().user.cycle)) + 5;


        ArcLayout.LayoutParams params = (ArcLayout.LayoutParams) pointer.getLayoutParams();
        params.angle = todayDegree;
        pointer.setLayoutParams(params);


        ArcLayout.LayoutParams params2 = (ArcLayout.LayoutParams) todayPointer.getLayoutParams();
        params2.angle = todayDegree;
        todayPointer.setLayoutParams(params2);
    }

    /**
     * Turns a pointer degree into the selected date. The background step computes the date and
     * stores it in PageState; the UI step updates the labels and the circle phase.
     */
    public class DegreeToDayTask extends AsyncTask<Integer, Void, DegreeToDayView> {

        protected DegreeToDayView doInBackground(Integer... newDegree) {
            // The pointer degree is scaled to a day offset. With a cycle of 28, degree 164 gives
            // 164 × 28 / 328 = 14.
            int day = (int) (newDegree[0] * (ThisUser.getInstance().user.cycle / 328.0f));

            DegreeToDayView result = null;
            if (cachedDay != day) {
                // The selected date is the last-period date plus that many days. It is written to
                // the shared PageState so other screens can read it.
                PageState.getInstance().ttcSelectedDate = ThisUser.getInstance().user.getLastPeriod().addPersianDateToClone(Calendar.DAY_OF_YEAR, day);
                cachedDay = day;

                result = new DegreeToDayView();
                result.dayText = String.valueOf(PageState.getInstance().ttcSelectedDate.getPersianDay());
                result.monthText = PageState.getInstance().ttcSelectedDate.getPersianMonthName();
                result.displayDay = PageState.getInstance().ttcSelectedDate.getDifferenceInDays(ThisUser.getInstance().user.getLastPeriod());
                result.degree = newDegree[0];
            }

            return result;
        }

        protected void onPostExecute(DegreeToDayView result) {
            if (result != null) {
                super.onPostExecute(result);

                mTtcCircle.displayDay(result.displayDay);

                dayTextView.setText(result.dayText);
                monthTextView.setText(result.monthText);

                // Phase bands by degree: below 60 is period, below rotation + 130 is none, below
                // rotation + 200 is ovulation, below 300 is none, and anything else is PMS. With a
                // rotation of 0, degree 150 shows ovulation.
                if (result.degree < PERIOD_END) {
                    mTtcCircle.period();
                } else if (result.degree < mRotationAngle + OVULATION_START) {
                    mTtcCircle.none();
                } else if (result.degree < mRotationAngle + OVULATION_END) {
                    mTtcCircle.ovulation();
                } else if (result.degree < PMS_START) {
                    mTtcCircle.none();
                } else {
                    mTtcCircle.pms();
                }

            }
        }
    }
}
