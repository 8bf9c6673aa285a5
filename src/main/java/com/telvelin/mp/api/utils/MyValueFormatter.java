/*
 * MPAndroidChart formatter that prints chart values and axis labels as whole numbers with the
 * pattern "0".
 */
package com.telvelin.mp.api.utils;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {
    private final DecimalFormat mFormat;

    public MyValueFormatter() {
        // format values without decimal digits
        mFormat = new DecimalFormat("0");
    }

    /**
     * The int cast truncates toward zero before formatting, so 3.9 shows as 3 and -3.9 as -3.
     */
    @Override
    public String getFormattedValue(float value) {

        // 显示数据时改动
        return mFormat.format((int)value);
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {

        if (axis instanceof XAxis) {
            // Axis labels are not cast, so DecimalFormat rounds them half-even: 2.5 gives "2", 2.6
            // gives "3"; both branches below give the same text.
            return mFormat.format(value);
        } else {
            if (value > 0) {
                return mFormat.format(value);
            } else {
                return mFormat.format(value);
            }
        }
    }

}
