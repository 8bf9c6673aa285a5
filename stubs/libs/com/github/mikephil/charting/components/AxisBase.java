// Stand-in for MPAndroidChart (not served by any registry): axis base type, no drawing.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
}
