/*
 * Fills a health card with the user's BMI, last weight, height, a BMI tip, a triangle marker
 * placed along a BMI scale, and a line chart of recorded weights over time. All values are read
 * from the ThisUser and ApplicationData singletons. onCreateView only inflates the layout and
 * posts Assign 500 ms later. Assign sets the texts and the marker, calls handleChart, and wires
 * two buttons that open dialogs. While the fragment is resumed it is registered on EventBus, and
 * each DismissedBottomSheetEvent reruns Assign after 300 ms so the card shows the edited values.
 */
package android.padidar.madarsho.UserInterface.Fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.padidar.madarsho.CustomComponents.FarsiTextView;
import android.padidar.madarsho.CustomComponents.MadarshoMarkerView;
import android.padidar.madarsho.DialogFragments.TtcEditWeightsDialogFragment;
import android.padidar.madarsho.DialogFragments.TtcTodayInfoDialogFragment;
import android.padidar.madarsho.Dtos.SubDtos.UserWeight;
import android.padidar.madarsho.Events.DismissedBottomSheetEvent;
import android.padidar.madarsho.R;
import android.padidar.madarsho.Singletons.ApplicationData;
import android.padidar.madarsho.Singletons.ThisUser;
import android.padidar.madarsho.Utility.DisplayManager;
import android.padidar.madarsho.Utility.FirebaseLogger;
import android.padidar.madarsho.Utility.TypefaceFactory;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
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
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.PersianCalendar;

import java.util.Calendar;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ToolsFragment extends Fragment {

    View rootView;

    public ToolsFragment() {
    }

    /**
     * The arguments Bundle is empty; nothing in this class reads it.
     */
    public static ToolsFragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These bounds define the BMI scale that the triangle marker slides along. A BMI is mapped
     * linearly between them and is not clamped, so values outside 8 to 58 land past the ends of
     * the track.
     */
    private static final float MAX_BMI = 58, MIN_BMI = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        int layout = R.layout.fragment_purple_tools_fragment;
        rootView = inflater.inflate(layout, container, false);
        // Assign calls getContext(), getResources() and getActivity(), which need the fragment to
        // be attached. The isAdded check skips the work if the fragment was detached during the
        // 500 ms wait.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    Assign();
            }
        }, 500);
        return rootView;
    }

    /**
     * The chart height is the display height divided by this ratio and then truncated to an int.
     * For example, a 1920 px tall display gives 1920 / 3.4 = 564.7, so the chart is 564 px tall.
     */
    private static final float CHART_HEIGHT_RATIO = 3.4f;

    /**
     * Reads the current user each time it runs, so calling it again after an edit refreshes every
     * field. Numbers are shown with "/" as the decimal sign, and a trailing "/0" is removed, so
     * 22.0 becomes "22" while 22.5 becomes "22/5". For weight and height, a null value prints as
     * "--".
     */
    private void Assign() {
        // bmi
        final Float bmi = ThisUser.getInstance().user.getBmi();
        if (bmi != null) {
            ((TextView) rootView.findViewById(R.id.bmiText)).setText(String.valueOf(bmi).replace(".", "/").replace("/0", "").replace("null", "--"));
        }
        // The category checks run in order and the first match sets the colour: blue for
        // underweight, green for normal, yellow for overweight. If none of the checks is true, the
        // text is pink.
        if (ThisUser.getInstance().user.isUnderweight(bmi))
            ((TextView) rootView.findViewById(R.id.bmiText)).setTextColor(ContextCompat.getColor(getContext(), R.color.blue2));
        else if (ThisUser.getInstance().user.isNormal(bmi))
            ((TextView) rootView.findViewById(R.id.bmiText)).setTextColor(ContextCompat.getColor(getContext(), R.color.siamakGreen));
        else if (ThisUser.getInstance().user.isOverweight(bmi))
            ((TextView) rootView.findViewById(R.id.bmiText)).setTextColor(ContextCompat.getColor(getContext(), R.color.yellow2));
        else
            ((TextView) rootView.findViewById(R.id.bmiText)).setTextColor(ContextCompat.getColor(getContext(), R.color.ttcPink));
        // ----- bmi

        // weight
        ((TextView) rootView.findViewById(R.id.yourWeight)).setText(String.valueOf(ThisUser.getInstance().user.getLastWeight()).replace(".", "/").replace("/0", "").replace("null", "--"));

        // height
        ((TextView) rootView.findViewById(R.id.heightText)).setText(String.valueOf(ThisUser.getInstance().user.height).replace(".", "/").replace("/0", "").replace("null", "--"));

        ((FarsiTextView) rootView.findViewById(R.id.tipText)).setHtmlText(ApplicationData.getInstance().getTipForTtcBmi(getContext(), bmi));

        // move the triangle marker along the BMI scale
        if (!(ThisUser.getInstance().user.weights == null || ThisUser.getInstance().user.weights.size() == 0 || bmi == null)) {
            // The marker is shown only when at least one weight is recorded and a BMI exists;
            // otherwise it is faded out.
            rootView.findViewById(R.id.triangle).animate().alpha(1);
            // The track width is the display width minus the card margins on both sides and 72 dp.
            // That width is divided by the 50 BMI units of the scale, then multiplied by how far
            // the BMI lies above 8. For example, if the track is 900 px wide, each unit is 18 px,
            // so a BMI of 23 moves the marker 15 × 18 = 270 px.
            rootView.findViewById(R.id.triangle).animate().translationX((DisplayManager.displayWidth(getActivity()) - getResources().getDimension(R.dimen.ttc_card_margin_leftright) * 2 - 72 * DisplayManager.getDensity()) / (MAX_BMI - MIN_BMI) * (bmi - MIN_BMI)).setDuration(800).setInterpolator(new AccelerateDecelerateInterpolator());
        } else
            rootView.findViewById(R.id.triangle).animate().alpha(0);
        // ----- BMI


        handleChart();

        // Opens the dialog for entering today's weight, built with argument 1 and shown through
        // the child fragment manager under the tag "tag1".
        rootView.findViewById(R.id.enterTodaysWeight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TtcTodayInfoDialogFragment enterThisWeekInfo = TtcTodayInfoDialogFragment.newInstance(1);
                if (!enterThisWeekInfo.isAdded())
                    enterThisWeekInfo.show(getChildFragmentManager(), "tag1");
            }
        });

        // Opens the dialog for editing the recorded weights, also shown through the child fragment
        // manager.
        rootView.findViewById(R.id.editWeights).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TtcEditWeightsDialogFragment pregnantEditWeightsDialogFragment = TtcEditWeightsDialogFragment.newInstance();
                if (!pregnantEditWeightsDialogFragment.isAdded())
                    pregnantEditWeightsDialogFragment.show(getChildFragmentManager(), "tag");
            }
        });
    }


    /**
     * Empties the chart and resets its zoom so it draws its no-data text, a Persian message in the
     * light typeface and gray.
     */
    private void handleNoData() {
        LineChart chart = (LineChart) rootView.findViewById(R.id.lineChart);
        chart.setNoDataText("اطلاعاتی برای نمایش وجود ندارد");
        Paint p = chart.getPaint(Chart.PAINT_INFO);
        p.setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        p.setColor(Color.parseColor("#696969"));
        chart.clear();
        chart.fitScreen();
        chart.invalidate();
    }

    /**
     * Turns the recorded weights into one sorted line data set and configures the chart. X values
     * are timestamps divided by 100000, and the left axis labels the weight range as BMI values.
     * Weights are the only source of data; with none, the chart falls back to the no-data state.
     */
    private void handleChart() {

        // config data
        final ArrayList<UserWeight> userWeights = new ArrayList<>();
        if (ThisUser.getInstance().user.weights == null || ThisUser.getInstance().user.weights.size() == 0) {
            handleNoData();
            return;
        }
        // The readings are copied into a local list so that the padding point added below never
        // touches the user's own list. When there is only one reading, the padding copy has the
        // same weight and is dated one day earlier, because the calendar step is DAY_OF_YEAR minus
        // 1.
        for (UserWeight userWeight : ThisUser.getInstance().user.weights)
            userWeights.add(userWeight);
        // a single point can't draw a line, so add a copy one month earlier
        if (userWeights.size() == 1)
            userWeights.add(new UserWeight(userWeights.get(0).getDate().addPersianDateToClone(Calendar.DAY_OF_YEAR, -1), userWeights.get(0).weight.floatValue(), ThisUser.getInstance().user.getLastPeriod()));

        LineChart lineChart = (LineChart) rootView.findViewById(R.id.lineChart);
        lineChart.setDescriptionTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        lineChart.clear();
        lineChart.fitScreen();
        lineChart.invalidate();
        lineChart.setDescription("");
        // The start value of 1000 is only a sentinel that the first weight always replaces. The
        // lowest weight found becomes the left axis minimum further down.
        float minWeight = 1000;

        // config weight data
        ArrayList<Entry> entries = new ArrayList<>();
        // If an existing entry's X equals the reading's getWeek(), that entry's Y is overwritten
        // instead of a new point being added.
        for (UserWeight userWeight : userWeights) {
            boolean foundExisting = false;
            for (Entry entry : entries) {
                if (entry.getX() == userWeight.getWeek()) {
                    entry.setY(userWeight.weight);
                    if (minWeight > userWeight.weight) minWeight = userWeight.weight;
                    foundExisting = true;
                    break;
                }
            }
            if (!foundExisting) {
                // The timestamp in milliseconds divided by 100000 makes one X unit equal to 100
                // seconds, so one day spans 864 units. For example, 1,500,000,000,000 ms becomes X
                // = 15,000,000. The X axis formatter multiplies the value back by 100000 to
                // recover the date.
                Entry newEntry = new Entry((float) userWeight.getDate().getTimeInMillis() / (float) 100000,
                        userWeight.weight);
                if (minWeight > userWeight.weight) minWeight = userWeight.weight;
                entries.add(newEntry);
            }
        }
        // The line chart draws and looks up entries assuming ascending X, so the entries are
        // sorted by X before the data set is built.
        Collections.sort(entries, new EntryXComparator());
        LineDataSet actualWeightsDataSet = new LineDataSet(entries, getResources().getString(R.string.weight));
        actualWeightsDataSet.setColor(ContextCompat.getColor(getContext(), R.color.lightPurple));
        actualWeightsDataSet.setCircleColor(ContextCompat.getColor(getContext(), R.color.lightPurple));
        actualWeightsDataSet.setCircleHoleRadius(0f);
        actualWeightsDataSet.setCircleRadius(3f);
        actualWeightsDataSet.setValueTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        actualWeightsDataSet.setLineWidth(2f);
        // Returning an empty string keeps numbers from being drawn above the points; values appear
        // only through the marker view.
        actualWeightsDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });
        LineData d = new LineData();
        d.addDataSet(actualWeightsDataSet);
        lineChart.setData(d);

        // The height is set directly on the layout params.
        lineChart.getLayoutParams().height = (int) (DisplayManager.displayHeight(getActivity()) / CHART_HEIGHT_RATIO);

        // config axis
        lineChart.moveViewToX(4);
        lineChart.getAxisLeft().setDrawGridLines(true);
        // This minimum is set again further down from minWeight, and that later call is the one
        // that takes effect.
        lineChart.getAxisLeft().setAxisMinValue(userWeights.get(0).weight - 1);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getAxisLeft().setEnabled(true);
        lineChart.getAxisLeft().setAxisLineColor(Color.WHITE);
        lineChart.getAxisLeft().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setZeroLineColor(Color.parseColor("#eeeeee"));
        lineChart.getAxisLeft().setTextColor(Color.parseColor("#696969"));
        // left axis shows the BMI for each weight
        lineChart.getAxisLeft().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Converts an axis weight to BMI using the height in whole centimetres: weight / h
                // / h × 10000. For example, 60 kg at 165 cm gives 22.039…, which is cut to its
                // first five characters, "22.03".
                String val = String.valueOf(value / ThisUser.getInstance().user.height.intValue() / ThisUser.getInstance().user.height.intValue() * 100 * 100);
                return val.substring(0, Math.min(5, val
                        .length()));
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        lineChart.getXAxis().setGridColor(Color.parseColor("#eeeeee"));
        lineChart.getXAxis().setAxisLineColor(Color.parseColor("#eeeeee"));
        lineChart.getXAxis().setTextColor(Color.parseColor("#696969"));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        lineChart.getXAxis().setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        lineChart.getAxisLeft().setTypeface(TypefaceFactory.getMobileLightTypeface(getContext()));
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        lineChart.getXAxis().setDrawAxisLine(true);
        lineChart.setExtraBottomOffset(5);
        lineChart.getXAxis().setTextSize(7);
        lineChart.getXAxis().setValueFormatter(new AxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Reverses the X scaling from milliseconds, then shows the Persian day number
                // followed by the month name.
                PersianCalendar pc = new PersianCalendar((long) (value * 100000));
                return pc.getPersianDay() + " " + pc.getPersianMonthName();
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        // With more than five readings the axis gets five labels. Otherwise it gets one label per
        // reading, and the true flag forces exactly that count at even spacing.
        if (userWeights.size() > 5) lineChart.getXAxis().setLabelCount(5);
        else lineChart.getXAxis().setLabelCount(userWeights.size(), true);

        lineChart.setNoDataText("اطلاعاتی برای نمایش وجود ندارد");
        // Using the lowest weight as the minimum puts the lightest reading on the bottom edge of
        // the chart.
        lineChart.getAxisLeft().setAxisMinValue(minWeight);

        // Zooming is disabled, so the view stays as it was fitted.
        lineChart.setScaleEnabled(false);
        lineChart.getLegend().setEnabled(false);

        // marker
        lineChart.setDrawMarkerViews(true);
        // A marker view is attached to show details of a tapped point, which matters because point
        // values are hidden.
        MadarshoMarkerView madarshoMarkerView = new MadarshoMarkerView(getContext(), R.layout.madarsho_marker);
        lineChart.setMarkerView(madarshoMarkerView);
        // ------ marker

        lineChart.invalidate();
        // The chart and the top content are faded in to full opacity here.
        rootView.findViewById(R.id.lineChart).animate().alpha(1).setDuration(250);
        rootView.findViewById(R.id.topContentRelative).animate().alpha(1).setDuration(250);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here is paired with registering in onResume, so events are handled only
        // while the fragment is resumed. The pairing also keeps the fragment from being registered
        // twice, which EventBus rejects.
        EventBus.getDefault().unregister(this);
        FirebaseLogger.ExitedArea(getContext(), getClass().getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        FirebaseLogger.EnteredArea(getContext(), getClass().getSimpleName());
    }

    @Subscribe
    public void onEvent(DismissedBottomSheetEvent e) {
        // Waits 300 ms after a bottom sheet is dismissed, then reruns Assign (only if still
        // attached) so the new weights, BMI and chart are shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    Assign();
            }
        }, 300);
    }
}
