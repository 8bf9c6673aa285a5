/*
 * Base activity that sets the layout from getLayoutId and hands that layout's root view to
 * initView during onCreate, so subclasses only declare a layout and wire up its views. Views
 * passed to setOnClick report to onClick, which does nothing until a subclass overrides it.
 * setAppBarView and getBarHeight let a header draw under a translucent status bar, pushed down by
 * the bar's height.
 */
package com.sylaren.baseui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The content frame's first child is the root of the layout set just above, so this call
        // must stay after setContentView.
        initView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
    }

    public abstract int getLayoutId();

    public abstract void initView(View rootView);

    public abstract void onError();

    @Override
    public void onClick(View v) {
    }

    public void setOnClick(View view) {
        view.setOnClickListener(this);
    }

    /** Lets the content draw under the status bar and pads the bar view by its height. */
    public void setAppBarView(View view) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The height is added to the current top padding, so calling this twice on one view pads
        // it by twice the bar height.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + getBarHeight(), view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The status bar height in pixels. */
    public int getBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimension, and the bar height is then taken as
        // 0.
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}
