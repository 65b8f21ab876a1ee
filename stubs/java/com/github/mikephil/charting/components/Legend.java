/*
 * Stand-in for MPAndroidChart's Legend (MPAndroidChart is not served): LineChart draws one coloured
 * square and label per data set when it is enabled.
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
