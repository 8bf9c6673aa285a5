/*
 * RecyclerView that measures itself tall enough to lay out every item, so an enclosing scroll
 * container does the scrolling.
 */
package com.telvelin.mp.api.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 没有滑动事件的自定义rv
 */
public class MyNoScrollRecyclerView extends RecyclerView {
    public MyNoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollRecyclerView(Context context) {
        super(context);
    }

    public MyNoScrollRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, which fits in a MeasureSpec's size bits because the top
     * two bits hold the mode.
     */
    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        //高度按内容全部展开
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
