/*
 * Stand-in for MPAndroidChart (3.0.0-beta1 API), which no registry serves: only the members the
 * app calls. Written for this project from its callers; see LineChart for what it draws.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets of a line chart. */
public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    /**
     * A null set is added here; the library ignores it.
     */
    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
