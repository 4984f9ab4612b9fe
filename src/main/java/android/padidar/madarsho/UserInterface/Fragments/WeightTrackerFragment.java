/*
 * Shows the current user's pregnancy weight chart and a weight tip, all read from the ThisUser
 * singleton. onCreateView hides the content, and 200 ms later Assign builds one averaged weight
 * per pregnancy week. handleChart then draws those weights over a band of ideal weights for weeks
 * 4 to 40. handleTexts fills the height and weight labels and picks a tip by comparing this week's
 * weight with that band, so it must run after handleChart has filled the ideal lists. The fragment
 * listens on EventBus only between onResume and onPause, and it reruns Introduce and Assign
 * whenever a bottom sheet is dismissed.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.MadarshoMarkerView;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;
import android.padidar.madarsho.DialogFragments.PregnantEditWeightsDialogFragment;
import android.padidar.madarsho.DialogFragments.PregnantTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Events.DismissedBottomSheetEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.EntryXComparator;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeightTrackerFragment extends Fragment {

    View rootView;
    /**
     * userWeights holds one averaged entry per week. prevUserWeights is the snapshot from the last
     * redraw, used to decide whether to redraw. The two ideal lists hold 37 entries, weeks 4 to
     * 40, once handleChart has run.
     */
    ArrayList<UserWeight> userWeights, prevUserWeights, idealsMaximum, idealsMinumum;
    ArrayList<Entry> entries;
    /**
     * Lowest weight seen, including the pre-pregnancy weight and week-0 entries; the y-axis floor
     * is set one unit below it.
     */
    float minWeight;
    /**
     * Height and pre-pregnancy weight as of the last redraw; -1 can never match real values, so
     * the first Assign always redraws.
     */
    int prepregHeight = -1;
    float prepregWeight = -1f;

    public WeightTrackerFragment() {
        // Required empty public constructor
    }


    public static WeightTrackerFragment newInstance() {
        WeightTrackerFragment fragment = new WeightTrackerFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_purple_weight_tracker, container, false);

        // Introduce hides the content and resets the lists. Assign then fills them 200 ms later
        // through a Handler on this thread, so the content stays hidden until then.
        Introduce();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Assign();
            }
        }, 200);

        return rootView;
    }

    /**
     * Resets state for a rebuild. handleChart only appends to the ideal lists, so calling Assign
     * again without this first would stack a second set of 37 ideal points and keep the old
     * weights. prevUserWeights is kept on purpose for Assign's change check.
     */
    private void Introduce() {
        rootView.findViewById(R.id.contentRelative).setVisibility(View.INVISIBLE);

        userWeights = new ArrayList<>();
        idealsMaximum = new ArrayList<>();
        idealsMinumum = new ArrayList<>();

    }

    private void Assign() {

        rootView.findViewById(R.id.enterThisWeeksWeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the today-info dialog with argument 1 in this fragment's child fragment
                // manager.
                PregnantTodayInfoDialogFragment bds = PregnantTodayInfoDialogFragment.newInstance(1);
                if (!bds.isAdded()) {
                    bds.show(WeightTrackerFragment.this.getChildFragmentManager(), "tag1");
                }
            }
        });

        // Without a pre-pregnancy weight or height there is no baseline for the band, and the
        // unboxing comparisons further down would fail, so the no-data message is shown instead.
        if (ThisUser.getInstance().user.prePregnancyWeight == null || ThisUser.getInstance().user.height == null) {
            handleNoData();
            return;
        }


        rootView.findViewById(R.id.enterThisWeeksWeight).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.noDataText).setVisibility(View.GONE);


        // pre-pregnancy weight is used as the week 3 starting point
        userWeights.add(new UserWeight(3, ThisUser.getInstance().user.prePregnancyWeight, ThisUser.getInstance().user.getLastPeriod()));

        // Starts at the pre-pregnancy weight and is lowered by any smaller stored weight.
        minWeight = ThisUser.getInstance().user.prePregnancyWeight;

        if (ThisUser.getInstance().user.weights != null && ThisUser.getInstance().user.weights.size() > 0) {
            for (UserWeight we : ThisUser.getInstance().user.weights) {
                // Entries whose week is 0 are left off the chart but still count toward minWeight.
                if (we.getWeek() != 0)
                    userWeights.add(we);

                if (minWeight > we.weight)
                    minWeight = we.weight;
            }
        }

        Collections.sort(userWeights);

        // averaging weights entered for the same week
        HashMap<Integer, ArrayList<Float>> hash = new HashMap<Integer, ArrayList<Float>>();

        // Groups weights by week so the loop below can average each week's values.
        for (UserWeight w : userWeights) {
            int week = w.getWeek();

            if (!hash.containsKey(week)) {

                ArrayList<Float> tmp = new ArrayList<Float>();
                tmp.add(w.weight);
                hash.put(week, tmp);
            } else {
                hash.get(week).add(w.weight);
            }
        }

        // The list is rebuilt with one entry per week. Week 3 averages the pre-pregnancy weight
        // with any stored week-3 weights.
        userWeights.clear();
        PersianCalendar lastPeriod = ThisUser.getInstance().user.getLastPeriod();

        // HashMap iteration order is not guaranteed to be ascending, which is why handleChart
        // sorts the chart entries by x before plotting.
        for (Map.Entry<Integer, ArrayList<Float>> entry : hash.entrySet()) {

            Integer key = entry.getKey();
            ArrayList<Float> value = entry.getValue();
            float weightSum = 0;

            for (Float w : value) {
                weightSum += w;
            }

            weightSum /= value.size();

            // For example, two week-10 weights of 60 and 62 become one week-10 entry of 61.
            userWeights.add(new UserWeight(key.intValue(), Float.valueOf(weightSum), lastPeriod));
        }

        // Redraws only when the averaged weights differ from the last snapshot (per
        // UserWeight.equals), or when height or pre-pregnancy weight has changed. The !=
        // comparisons unbox values already checked non-null above. On the first call
        // prevUserWeights is null, but prepregHeight is -1, so the chart is drawn anyway.
        // Otherwise the chart and texts keep what they last showed.
        if ((prevUserWeights != null && userWeights.equals(prevUserWeights) == false) || prepregHeight != ThisUser.getInstance().user.height || prepregWeight != ThisUser.getInstance().user.prePregnancyWeight) {
            // Hidden here; handleChart fades it back in 300 ms later.
            rootView.findViewById(R.id.lineChart).setAlpha(0);
            handleChart();
            handleTexts();
        }

        // Content is shown whether or not a redraw happened.
        rootView.findViewById(R.id.contentRelative).setVisibility(View.VISIBLE);

        rootView.findViewById(R.id.editWeights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                PregnantEditWeightsDialogFragment bds = PregnantEditWeightsDialogFragment.newInstance();
                if (!bds.isAdded()) {
                    bds.show(WeightTrackerFragment.this.getChildFragmentManager(), "tag1");
                }

            }
        });
    }

    /**
     * Shows only the no-data message and hides both the content and the weekly-entry button.
     */
    private void handleNoData() {

        rootView.findViewById(R.id.noDataText).setVisibility(View.VISIBLE);


        rootView.findViewById(R.id.contentRelative).setVisibility(View.GONE);
        rootView.findViewById(R.id.enterThisWeeksWeight).setVisibility(View.GONE);
    }

    /**
     * Fills the labels and the tip. It also records height and pre-pregnancy weight, which
     * Assign's next change check compares against.
     */
    private void handleTexts() {
        String weight = String.valueOf(ThisUser.getInstance().user.getLastWeight());

        // 65.0 becomes "65"; the dot is then shown as a slash, so 65.5 appears as "65/5".
        if (weight.endsWith(".0")) {
            weight = weight.replace(".0", "");
        }

        ((TextView) rootView.findViewById(R.id.yourWeight)).setText(weight.replace(".", "/"));

        prepregHeight = ThisUser.getInstance().user.height;
        ((TextView) rootView.findViewById(R.id.heightText)).setText(String.valueOf(prepregHeight));

        // 58.0 becomes "58/0" and then "58".
        prepregWeight = ThisUser.getInstance().user.prePregnancyWeight;
        ((TextView) rootView.findViewById(R.id.weightBeforePregnancy)).setText(String.valueOf(prepregWeight).replace(".", "/").replace("/0", ""));


        if (userWeights.size() == 0) {
            ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(getFirstTimeTipsText());
            return;
        }


        // Looks for the averaged entry of the current pregnancy week; if there is none, the
        // first-time tip is shown.
        UserWeight lastEnteredUserWeight = null;
        for (UserWeight u : userWeights) {
            if (u.getWeek() == ThisUser.getInstance().user.getPregnancyWeek()) {
                lastEnteredUserWeight = u;
                break;
            }
        }

        // For example, week 20 is compared with index 16 of the 37-entry ideal lists.
        if (lastEnteredUserWeight != null && lastEnteredUserWeight.getWeek() >= 4 && lastEnteredUserWeight.getWeek() - 4 < idealsMaximum.size()) {

            // idealsMaximum and idealsMinumum start at week 4, so index week - 4 picks the
            // matching week. A current week below 4 or above 40 has no ideal entry and gets the
            // first-time tip, and the lists must already be filled by handleChart.
            if (lastEnteredUserWeight.weight > idealsMaximum.get(lastEnteredUserWeight.getWeek() - 4).weight) { // above the ideal range

                ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(ApplicationData.getInstance().getFixedApplicationData(getContext()).pregnantFixedContent.overweightComment);
            } else if (lastEnteredUserWeight.weight < idealsMinumum.get(lastEnteredUserWeight.getWeek() - 4).weight) {
                ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(ApplicationData.getInstance().getFixedApplicationData(getContext()).pregnantFixedContent.underweightComment);
            } else {
                ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(ApplicationData.getInstance().getFixedApplicationData(getContext()).pregnantFixedContent.normalComment);
            }
        } else {
            ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(getFirstTimeTipsText());
        }
    }

    /**
     * Builds the ideal band and the recorded-weight line, then styles the chart and fades it in.
     * Its ideal lists are read afterwards by handleTexts.
     */
    private void handleChart() {
        PersianCalendar lastPeriod = ThisUser.getInstance().user.getLastPeriod();


        // The snapshot is built from new UserWeight objects, not the same instances, so rebuilding
        // userWeights later does not alter it.
        prevUserWeights = new ArrayList<>();
        for (UserWeight u : userWeights) {
            prevUserWeights.add(new UserWeight(u.getDate(), u.weight.floatValue(), ThisUser.getInstance().user.getLastPeriod()));
        }


        // gain range up to week 13
        float minWeekRange = 0.5f, maxWeekRange = 2;


        // gain range from week 13 to week 40
        float minWeeks, maxWeeks;

        // Picks the total gain for weeks 13 to 40 from the pre-pregnancy category. Anything that
        // is not underweight, normal or overweight falls to the last pair.
        if (ThisUser.getInstance().user.wasUnderweight()) {

            minWeeks = 12.5f;
            maxWeeks = 18;
        } else if (ThisUser.getInstance().user.wasNormal()) {
            minWeeks = 11.5f;
            maxWeeks = 16;
        } else if (ThisUser.getInstance().user.wasOverweight()) {
            minWeeks = 7;
            maxWeeks = 11.5f;
        } else // obese
        {
            minWeeks = 5;
            maxWeeks = 9;
        }


        // With a pre-pregnancy weight of 60 and the normal category, the week-13 maximum is 60 +
        // 9·2/13 ≈ 61.38 and the week-40 maximum is 61.38 + 27·16/27 ≈ 77.38. The minimum runs
        // from ≈ 60.35 at week 13 to ≈ 71.85 at week 40.
        for (int w = 4; w <= 40; w++) {
            if (w <= 13) {
                idealsMaximum.add(new UserWeight(w, Float.valueOf(ThisUser.getInstance().user.prePregnancyWeight + (w - 4) * maxWeekRange / 13), lastPeriod));

                idealsMinumum.add(new UserWeight(w, Float.valueOf(ThisUser.getInstance().user.prePregnancyWeight + (w - 4) * minWeekRange / 13), lastPeriod));
            } else {
                // Index 9 is week 13 (weeks start at 4), so the later weeks grow linearly from the
                // week-13 value.
                idealsMaximum.add(new UserWeight(w, Float.valueOf(idealsMaximum.get(9).weight + (w - 13) * maxWeeks / 27), lastPeriod));
                idealsMinumum.add(new UserWeight(w, Float.valueOf(idealsMinumum.get(9).weight + (w - 13) * minWeeks / 27), lastPeriod));
            }
        }

        LineChart chart = (LineChart) rootView.findViewById(R.id.lineChart);

        chart.setDescriptionTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        // Clears the previous data and zoom before new data is set.
        chart.clear();
        chart.fitScreen();
        chart.invalidate();

        chart.setDescription(this.getResources().getString(R.string.week));

        entries = new ArrayList<>();

        for (UserWeight data : userWeights) {
            entries.add(new Entry(data.getWeek(), data.weight));
        }

        // EntryXComparator sorts by ascending x, which the library's line data sets expect.
        Collections.sort(entries, new EntryXComparator());

        LineDataSet actualWeightsDataSet = new LineDataSet(entries, this.getResources().getString(R.string.weight));

        actualWeightsDataSet.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        actualWeightsDataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.orange));
        actualWeightsDataSet.setCircleHoleRadius(0);
        actualWeightsDataSet.setCircleRadius(3);

        actualWeightsDataSet.setValueTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));

        actualWeightsDataSet.setLineWidth(2);

        // Hides the value labels on the recorded-weight points.
        actualWeightsDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });

        LineData data = new LineData();

        ArrayList<Entry> idealsMax = new ArrayList<>();
        for (UserWeight w : idealsMaximum) {
            idealsMax.add(new Entry(w.getWeek(), w.weight));
        }

        // Upper edge of the band: a white line with a translucent green fill down to the axis.
        LineDataSet maxBlueBorder = new LineDataSet(idealsMax, "");

        maxBlueBorder.setColor(Color.WHITE);
        maxBlueBorder.setCircleColor(Color.TRANSPARENT);
        maxBlueBorder.setValueTextColor(Color.TRANSPARENT);
        maxBlueBorder.disableDashedLine();
        maxBlueBorder.setLineWidth(0);
        maxBlueBorder.setDrawFilled(true);
        maxBlueBorder.setFillColor(ContextCompat.getColor(getContext(), R.color.pregnantGreenLight));
        maxBlueBorder.setFillAlpha(55);
        data.addDataSet(maxBlueBorder);


        ArrayList<Entry> idealsMin = new ArrayList<>();
        for (UserWeight w : idealsMinumum) {
            idealsMin.add(new Entry(w.getWeek(), w.weight));
        }

        // Lower edge of the band, drawn with an opaque white fill.
        LineDataSet minBlueBorder = new LineDataSet(idealsMin, "");

        minBlueBorder.setColor(ContextCompat.getColor(getContext(), R.color.white));
        minBlueBorder.setCircleColor(Color.TRANSPARENT);
        minBlueBorder.setValueTextColor(Color.TRANSPARENT);
        minBlueBorder.disableDashedLine();
        minBlueBorder.setLineWidth(0);


        // white fill below the minimum line hides the lower part of the ideal band
        minBlueBorder.setDrawFilled(true);
        minBlueBorder.setFillColor(Color.WHITE);
        minBlueBorder.setFillAlpha(255);
        // The order of addition matters. The min set comes after the max set so its white fill
        // paints over the green below the minimum line. The recorded weights are added last so
        // they are drawn on top.
        data.addDataSet(minBlueBorder);


        data.addDataSet(actualWeightsDataSet);

        chart.setData(data);
        // Starts the visible range at week 4, where the ideal band begins.
        chart.moveViewToX(4);

        chart.getAxisLeft().setDrawGridLines(true);


        // One unit below the lowest weight, so every recorded point stays above the axis floor.
        chart.getAxisLeft().setAxisMinValue(minWeight - 1);

        chart.getAxisRight().setEnabled(false);
        chart.getAxisLeft().setEnabled(true);

        chart.getAxisLeft().setAxisLineColor(Color.WHITE);
        chart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        chart.getAxisLeft().setZeroLineColor(Color.parseColor("#eeeeee"));

        chart.getAxisLeft().setTextColor(Color.parseColor("#696969"));

        chart.getXAxis().setGridColor(Color.parseColor("#eeeeee"));
        chart.getXAxis().setAxisLineColor(Color.parseColor("#eeeeee"));
        chart.getXAxis().setTextColor(Color.parseColor("#696969"));

        DisplayMetrics dm = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        chart.getXAxis().setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        chart.getAxisLeft().setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));

        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setDrawAxisLine(true);
        // Shows x values as whole week numbers.
        chart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return String.valueOf((int) value);
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        chart.getXAxis().setLabelCount(18);

        chart.setDrawMarkerViews(true);

        // Uses MadarshoMarkerView with the madarsho_marker layout as the marker drawn for a
        // highlighted value.
        MadarshoMarkerView mv = new MadarshoMarkerView(getContext(), R.layout.madarsho_marker);
        chart.setMarkerView(mv);

        // Scaling is turned off, so the chart cannot be zoomed by the user.
        chart.setScaleEnabled(false);

        chart.getLegend().setEnabled(false);

        chart.invalidate();

        // Fades the chart back in from the alpha of 0 set in Assign.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.lineChart).animate().alpha(1);
            }
        }, 300);
    }

    /**
     * Fixed Persian prompt to enter this week's weight, shown when no band comparison can be made.
     */
    public String getFirstTimeTipsText() {
        return "وزن این هفته را وارد کنید!";
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, means dismissal events are only
        // received while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(this.getContext(), this.getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(this.getContext(), this.getClass().getSimpleName());
    }

    @Subscribe
    public void onEvent(DismissedBottomSheetEvent e) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Introduce();
                Assign();
            }
        }, 250);
    }
}
