/*
 * Stand-in for MPAndroidChart's LineData (MPAndroidChart is not served): the x labels and the data
 * sets a LineChart draws, in the order added.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private List<String> xVals = new ArrayList<>();
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public void setXVals(List<String> xVals) {
        this.xVals = xVals;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void addDataSet(LineDataSet d) {
        if (d != null) {
            dataSets.add(d);
        }
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
