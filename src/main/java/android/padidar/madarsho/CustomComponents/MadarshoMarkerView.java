/*
 * Sets the chart marker's text each time a point is highlighted: refreshContent formats the
 * entry's y value into the layout's markerText view.
 */
package android.padidar.madarsho.CustomComponents;

import android.content.Context;
import android.padidar.madarsho.CustomComponents.MyCalendarView.utils.LanguageUtils;
import android.padidar.madarsho.R;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;

/**
 * The weight charts' marker: the touched point's weight in kilograms, in Persian digits.
 */
public class MadarshoMarkerView extends MarkerView {

    private final TextView markerText;

    public MadarshoMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerText = (TextView) findViewById(R.id.markerText);
    }

    @Override
    public void refreshContent(Entry e) {
        // Locale.ENGLISH keeps Latin digits and a dot until the Persian conversion; 70 becomes
        // 70.0 first.
        markerText.setText(LanguageUtils.getPersianNumbers(String.format(java.util.Locale.ENGLISH, "%.1f", e.getY())) + " kg");
    }
}
