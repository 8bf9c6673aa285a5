// Stand-in for MPAndroidChart (not served by any registry): the x axis type, no drawing.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
