/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout: an image that plays a frame animation,
 * on a background whose colour callers can change. The layout calls onStateChanged as the gesture
 * moves between states. Both the pull-down and refreshing states load the same animation drawable
 * and start it, and onFinish stops any running animation when the refresh ends. The drag, release,
 * colour and initialisation callbacks have empty bodies, so the header's look does not follow pull
 * distance or theme colours.
 */
package com.telvelin.mp.api.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.telvelin.mp.R;

public class CustomRefreshHeader extends LinearLayout implements RefreshHeader {

    private LinearLayout llBackgColor;
    private ImageView mImage;
    private AnimationDrawable pullDownAnim;
    private AnimationDrawable refreshingAnim;
    private boolean hasSetPullDownAnim = false;



    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With this as the root, the inflated views are attached directly to this LinearLayout,
        // and the returned view is the header itself.
        View view = View.inflate(context, R.layout.widget_custom_refresh_header , this);

        //下拉图片动画
        mImage = view.findViewById(R.id.iv_refresh_header);
        llBackgColor  = view.findViewById(R.id.ll_backg_color);
    }

    public CustomRefreshHeader(Context context) {
        this(context, null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setLlBackgColor(int id){
        // id must be a colour resource; the colour is resolved from this view's resources at call
        // time. llBackgColor is found in the constructor, so this works any time after
        // construction.
        llBackgColor.setBackgroundColor(getResources().getColor(id));
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move together with the content as it is pulled down.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... ints) {

    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int i, int i1) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int i, int i1) {

    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean b) {

        // Each animation is stopped only if it exists and is running, so finishing a refresh that
        // never reached a drawing state is harmless.
        if (pullDownAnim != null && pullDownAnim.isRunning()) {
            pullDownAnim.stop();
        }
        if (refreshingAnim != null && refreshingAnim.isRunning()) {
            refreshingAnim.stop();
        }
        hasSetPullDownAnim = false;
        // The return value is the delay the layout waits before closing the header, so 0 closes it
        // immediately.
        return 0;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onHorizontalDrag(float v, int i, int i1) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int i, int i1) {

    }

    @Override
    public void onMoving(boolean b, float v, int i, int i1, int i2) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {


        switch (newState) {

            case PullDownToRefresh:     // 进入下拉刷新状态
                // 下拉刷新刚开始和下拉刷新超过距离又缩回来时会进入该状态
                mImage.setImageResource(R.drawable.bga_refresh_mt_change_to_release_refresh);
                // The cast requires the drawable resource to be an animation-list. getDrawable
                // returns the drawable just set by setImageResource.
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;

            case Refreshing:
                // The refreshing state loads and starts the same animation as pulling, so the
                // image looks the same through the whole gesture and refresh.
                mImage.setImageResource(R.drawable.bga_refresh_mt_change_to_release_refresh);
                refreshingAnim = (AnimationDrawable) mImage.getDrawable();
                refreshingAnim.start();
                break;
            // Other states change nothing here; the animation keeps its current frame until
            // onFinish stops it.
            default:

        }

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }
}
