/*
 * Draws a pregnancy-week dial: a read-only circular seek bar shows progress to the user's current
 * week, and a pointer on an ArcLayout can be tapped to or dragged around the ring to pick a week.
 * Each touch becomes a clockwise angle from the top. getWeekFromAngle turns that angle into a week
 * and writes it to the shared PageState.selectedWeek, and setWeekTask then fills in the week, day
 * and days-left labels from that selection. A PregnantCirclePointerChangedEvent follows each
 * committed change, a center tap posts the selected week, and syncWeek moves the pointer back to
 * match PageState.
 */
package android.padidar.madarsho.CustomComponents;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.padidar.madarsho.Events.PregnantCircleCenterTapped;
import android.padidar.madarsho.Events.PregnantCirclePointerChangedEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.PageState;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.NumberHelper;
import android.padidar.madarsho.ViewModels.SetWeekViewModel;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.r21nomi.androidrpinterpolator.Easing;
import com.github.r21nomi.androidrpinterpolator.RPInterpolator;
import com.ogaclejapan.arclayout.ArcLayout;

import org.greenrobot.eventbus.EventBus;

public class PregnantCircle extends RelativeLayout {

    RecyclerView weekRecycler;

    View contentView;

    ArcLayout arcLayout;

    ArcLayout.LayoutParams mLayoutParams;

    View pointer;

    int downDegree;

    /**
     * Converts the radians returned by Math.atan into degrees.
     */
    final double theNumber = 180 / Math.PI;

    boolean hasMoved;

    /**
     * A drag moves the pointer only while the finger stays within this many degrees of it, so a
     * drag has to start on or near the pointer.
     */
    private static final float MOVE_THRESHOLD_ANGLE = 35f;

    /**
     * Static, so all instances share them; they are recomputed from the arc's size on each touch.
     */
    static float halfHeight = -1, halfWidth = -1;

    /**
     * Last week written by getWeekFromAngle, shared by every instance; -1 matches no week, so the
     * first call always writes.
     */
    static int cachedResult = -1;

    TextView milestoneTextView;

    TextView dayTextView;

    TextView weekNumberTextView;

    TextView pointerWeekTextView;

    /**
     * Field initializers run after super() and before init(), so resources are already reachable
     * here.
     */
    final String mWeek = getResources().getString(R.string.week);

    public PregnantCircle(Context context) {
        super(context);
        init(context);
    }

    public PregnantCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PregnantCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PregnantCircle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pregnant_circle, this, true);
        CircularSeekBar circularSeekBar = (CircularSeekBar) contentView.findViewById(R.id.circularSeekBar);
        // The bar counts progress from week 4, the first week on the dial; touch is off because
        // the pointer, not the bar, takes input.
        circularSeekBar.setProgress(ThisUser.getInstance().user.getPregnancyWeek() - 4);
        circularSeekBar.setIsTouchEnabled(false);
        int selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();
        // The pointer starts 10 degrees per week past week 4, e.g. week 20 gives 160.
        int initialPointerAngle = (selectedWeek - 4) * 10;
        ArcLayout.LayoutParams layoutParams = (ArcLayout.LayoutParams) contentView.findViewById(R.id.weekpointer).getLayoutParams();
        layoutParams.angle = initialPointerAngle;
        contentView.findViewById(R.id.weekpointer).setLayoutParams(layoutParams);

        pointerWeekTextView = (TextView) contentView.findViewById(R.id.weekNumberTextView);
        weekNumberTextView = (TextView) contentView.findViewById(R.id.centerTextView);
        milestoneTextView = (TextView) contentView.findViewById(R.id.centerSubTextView);
        dayTextView = (TextView) contentView.findViewById(R.id.dayTextView);
        dayTextView.setVisibility(GONE);

        // Whole weeks left to week 40, in days, e.g. week 20 gives 140; setWeekTask later refines
        // this for the user's own week.
        String daysLeft = String.valueOf((40 - selectedWeek) * 7);
        milestoneTextView.setText(daysLeft);

        arcLayout = (ArcLayout) contentView.findViewById(R.id.arc_layout);
        pointer = contentView.findViewById(R.id.weekpointer);
        // The pointer starts at 40% size; setWeekTask's onPostExecute grows it to full size.
        pointer.setScaleX(.4f);
        pointer.setScaleY(.4f);

        // The touch handler and the animator mutate this same params object and reapply it with
        // setLayoutParams so the arc lays the pointer out again.
        mLayoutParams = (ArcLayout.LayoutParams) pointer.getLayoutParams();

        contentView.findViewById(R.id.centerLinear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PregnantCircleCenterTapped(PageState.getInstance().selectedWeek));
            }
        });

        contentView.findViewById(R.id.rootView).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The center is taken from the arc's current size on every touch.
                halfHeight = arcLayout.getHeight() / 2;
                halfWidth = arcLayout.getWidth() / 2;

                // touch position relative to the circle's center, y pointing up
                float x = event.getX() - halfWidth;

                float y = halfHeight - event.getY();

                // atan alone gives only -90..90 and cannot tell opposite quadrants apart; the
                // branches below add 180 or 360 to get a 0..360 angle counterclockwise from the
                // right. Points exactly on an axis fall to the last branch.
                final int curDegree = (int) (Math.atan(y / x) * theNumber);

                final int degreeToSet;

                if (y < 0 && x < 0) {
                    degreeToSet = 180 + curDegree;
                } else if (x < 0 && y > 0) {
                    degreeToSet = 180 + curDegree;
                } else if (x > 0 && y < 0) {
                    degreeToSet = 360 + curDegree;
                } else {
                    degreeToSet = curDegree;
                }

                int realDegree;

                // Angles below 90 are pushed past 360, so realDegree runs 90..449 with its seam at
                // the top, and 450 - realDegree is a clockwise angle from the top in (0, 360].
                // Example: x=100, y=-100 gives atan -45, then 315, so realDegree 315 and a pointer
                // angle of 135.
                if (degreeToSet < 90) {
                    realDegree = 360 + degreeToSet;
                } else {
                    realDegree = degreeToSet;
                }

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downDegree = realDegree;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release within 10 degrees of the press counts as a tap. Because realDegree
                    // jumps from 449 to 90 across the top, a short slide over the top does not
                    // count.
                    if (Math.abs(realDegree - downDegree) < 10) {
                        // Animates from the pointer's present angle to the tapped one, while the
                        // week below is computed at once from the target angle, not from the
                        // animated values.
                        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) mLayoutParams.angle, 450 - realDegree);
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // getAnimatedValue returns an Object (an Integer here), hence the
                                // trip through toString.
                                mLayoutParams.angle = Float.parseFloat(animation.getAnimatedValue().toString());
                                pointer.setLayoutParams(mLayoutParams);
                            }
                        });

                        valueAnimator.setInterpolator(new RPInterpolator(Easing.SINE_OUT));

                        valueAnimator.setDuration(300);

                        getWeekFromAngle(450 - realDegree);

                        setWeekTask setWeekTask = new setWeekTask(false);
                        // The selected week and the user's real week are passed so the task can
                        // tell whether they are the same.
                        setWeekTask.execute(PageState.getInstance().selectedWeek, ThisUser.getInstance(getContext()).user.getPregnancyWeek());

                        // This Handler is bound to the touch (main) thread, so the event is posted
                        // there 250 ms later, near the end of the 300 ms animation.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PregnantCirclePointerChangedEvent());
                            }
                        }, 250);

                        valueAnimator.start();
                    }

                    // Commits a drag: the labels are refreshed for the week under the finger at
                    // release, and the flag is cleared for the next gesture.
                    if (hasMoved) {
                        hasMoved = false;
                        getWeekFromAngle(450 - realDegree);

                        setWeekTask setWeekTask = new setWeekTask(false);
                        setWeekTask.execute(PageState.getInstance().selectedWeek, ThisUser.getInstance(getContext()).user.getPregnancyWeek());

                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new PregnantCirclePointerChangedEvent());
                            }
                        }, 250);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    // This equals the gap between finger and pointer, |(450 - realDegree) -
                    // angle|. Past 35 degrees the pointer stays put and hasMoved is cleared, so
                    // releasing after the finger strayed does not commit the drag.
                    if (Math.abs(((mLayoutParams.angle - 450f) + realDegree)) > MOVE_THRESHOLD_ANGLE) {
                        hasMoved = false;
                    } else {
                        hasMoved = true;
                        mLayoutParams.angle = 450 - realDegree;

                        // During a drag only the week label and PageState change; the full label
                        // refresh waits for release, except near the top.
                        getWeekFromAngle(450 - realDegree);

                        // Within 2 degrees of the top seam, where the week wraps between 4 and 41,
                        // the labels are refreshed at once.
                        if (450 - realDegree <= 2 || 360 - (450 - realDegree) <= 2) {

                            setWeekTask setWeekTask = new setWeekTask(false);
                            setWeekTask.execute(PageState.getInstance().selectedWeek, ThisUser.getInstance(getContext()).user.getPregnancyWeek());
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().post(new PregnantCirclePointerChangedEvent());
                                }
                            }, 250);
                        }
                        pointer.setLayoutParams(mLayoutParams);
                    }
                }

                // Consuming every event keeps MOVE and UP events coming to this listener.
                return true;
            }
        });
    }

    public void wiggle() {
        // Plays a Tada animation on the week pointer.
        YoYo.with(Techniques.Tada).playOn(contentView.findViewById(R.id.weekpointer));
    }

    public void syncedWeek() {
        // Fades the seek bar to full opacity over 190 ms.
        contentView.findViewById(R.id.circularSeekBar).animate().alpha(1f).setDuration(190);
    }

    public void setAdapter(RecyclerView weekRecycler) {
        this.weekRecycler = weekRecycler;
    }

    public void getWeekFromAngle(int angle) {
        // Integer math truncates: angle 135 gives 135*37/360 = 13, so week 17; angle 1 gives 4 and
        // angle 360 gives 41. The write happens only when the week changes or when PageState was
        // changed elsewhere.
        if(cachedResult != (((angle % 365) * 37) / 360) + 4 || PageState.getInstance().selectedWeek != cachedResult) {
            cachedResult = (((angle % 365) * 37) / 360) + 4;
            weekNumberTextView.setText(mWeek + " " + cachedResult);
            PageState.getInstance().selectedWeek = cachedResult;
        }
    }

    public int getAngleFromWeek(int week) {
        // Truncating linear scale, e.g. week 17 gives 13*360/37 = 126.
        return (week - 4) * 360 / 37;
    }

    public void syncWeek(boolean shouldSendEvent) {
        // 0 means no week has been chosen yet, so the user's current week is used.
        if (PageState.getInstance().selectedWeek == 0) {
            PageState.getInstance().selectedWeek = ThisUser.getInstance().user.getPregnancyWeek();
        }
        ArcLayout.LayoutParams layoutParams = (ArcLayout.LayoutParams) pointer.getLayoutParams();
        layoutParams.angle = getAngleFromWeek(PageState.getInstance().selectedWeek);
        contentView.findViewById(R.id.weekpointer).setLayoutParams(layoutParams);

        setWeekTask setWeekTask = new setWeekTask(shouldSendEvent);
        setWeekTask.execute(PageState.getInstance().selectedWeek, ThisUser.getInstance(getContext()).user.getPregnancyWeek());
    }

    /**
     * Builds the label values off the main thread and applies them in onPostExecute; params are
     * the selected week, then the user's current week.
     */
    public class setWeekTask extends AsyncTask<Integer, Void, SetWeekViewModel> {

        boolean shouldSendEvent;

        public setWeekTask(boolean shouldSendEvent) {
            this.shouldSendEvent = shouldSendEvent;
        }

        boolean shouldChangeCenterSubTextView2;

        @Override
        protected SetWeekViewModel doInBackground(Integer... ints) {

            // When asked, posts the pointer-changed event right away, from the background thread,
            // instead of after a delay.
            if(shouldSendEvent)
                EventBus.getDefault().post(new PregnantCirclePointerChangedEvent());

            SetWeekViewModel setWeekViewModel = new SetWeekViewModel();

            int integer0 = ints[0];
            int integer1 = ints[1];

            setWeekViewModel.isMyWeek = integer0 == integer1;

            if (setWeekViewModel.isMyWeek) {
                // Only the user's own week gets a day label and a days-left count that takes off
                // the days already passed this week.
                setWeekViewModel.dayString = "روز " + NumberHelper.getFarsiNumberString(ThisUser.getInstance().user.getDayOfWeek());

                // Reads PageState.selectedWeek at run time rather than ints[0]. Example: week 20,
                // day 3 gives 140 - 3 + 1 = 138.
                setWeekViewModel.daysLeft = String.valueOf((40 - PageState.getInstance().selectedWeek) * 7 - ThisUser.getInstance().user.getDayOfWeek() + 1);

            } else {
                setWeekViewModel.daysLeft = String.valueOf((40 - PageState.getInstance().selectedWeek) * 7);
            }

            return setWeekViewModel;
        }

        @Override
        protected void onPostExecute(SetWeekViewModel setWeekViewModel) {

            String weekString = mWeek + " " + PageState.getInstance().selectedWeek;

            weekNumberTextView.setText(weekString);

            // On the user's own week the pointer shows a two-line "this week" label and the day
            // label appears; otherwise the pointer shows the week word and number.
            if (setWeekViewModel.isMyWeek) {
                pointerWeekTextView.setText("این\nهفته");
                dayTextView.setText(setWeekViewModel.dayString);
                dayTextView.setVisibility(VISIBLE);
            } else {
                dayTextView.setVisibility(GONE);
                pointerWeekTextView.setText(mWeek + "\n" + PageState.getInstance().selectedWeek);
            }

            // A count of "0" means the delivery week is reached (for example week 40 when it is
            // not the user's week), so the number is blanked and the caption changes.
            if (setWeekViewModel.daysLeft.equals("0")) {
                shouldChangeCenterSubTextView2 = true;
                TextView centerSubTextView2 = (TextView) findViewById(R.id.centerSubTextView2);
                centerSubTextView2.setText("هفته زایمان");
                milestoneTextView.setText("");
            } else {
                TextView centerSubTextView2 = (TextView) findViewById(R.id.centerSubTextView2);
                centerSubTextView2.setText("روز تا زایمان");
                milestoneTextView.setText(setWeekViewModel.daysLeft);
            }
            // Grows the pointer from its starting 0.4 scale to full size.
            pointer.animate().scaleY(1f).scaleX(1f).setDuration(260).setInterpolator(new RPInterpolator(Easing.EXPO_IN_OUT));

            super.onPostExecute(setWeekViewModel);
        }
    }
}
