/*
 * Base popup whose subclass supplies the layout, animations and setup hooks. The constructor calls
 * getLayoutId, animStyle, initViews and initData, so these run before the subclass's own fields
 * are initialized and must not depend on them. showPopupFromScreenBottom dims the activity to the
 * chosen alpha and plays startAnim. dismiss plays exitAnim first and closes the window only when
 * it ends, and the dismiss listener then sets the alpha back to 1.
 */
package com.sylaren.baseui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import android.widget.PopupWindow;

/** A popup built from getLayoutId(); initViews() and initData() run in the constructor. */
public abstract class XPopupWindow extends PopupWindow {
    private final Context mCtx;
    /**
     * 1 means no dimming; the value is read when the popup shows, so setShowingBackgroundAlpha
     * must be called before that.
     */
    private float showingAlpha = 1f;

    public XPopupWindow(Context context, int width, int height) {
        super(context);
        mCtx = context;
        setContentView(LayoutInflater.from(context).inflate(getLayoutId(), null));
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With -1 the popup keeps the platform's default window animation.
        if (animStyle() != -1) setAnimationStyle(animStyle());
        // This runs whenever the window closes, including after the animated dismiss below, so the
        // activity returns to full opacity however the popup closes.
        setOnDismissListener(() -> setWindowAlpha(1f));
        initViews();
        initData();
    }

    public abstract int getLayoutId();

    /** The view that startAnim and exitAnim animate. */
    public abstract int getLayoutParentNodeId();

    public abstract void initViews();

    public abstract void initData();

    public abstract Animator startAnim(View view);

    public abstract Animator exitAnim(View view);

    /** A window animation style, or -1 for none. */
    public abstract int animStyle();

    public Context getMCtx() {
        return mCtx;
    }

    /**
     * Searches the popup's content view, not an activity, so ids must belong to the getLayoutId
     * layout.
     */
    public <T extends View> T findViewById(int id) {
        return getContentView().findViewById(id);
    }

    /** Dims the activity behind the popup to [alpha] while it shows. */
    public void setShowingBackgroundAlpha(float alpha) {
        showingAlpha = alpha;
    }

    /** Shows the popup at the bottom of the screen; layoutId is the layout of the screen it covers. */
    public void showPopupFromScreenBottom(int layoutId) {
        // layoutId is inflated afresh on each call; gravity BOTTOM with zero offsets places the
        // popup against the bottom edge.
        showAtLocation(LayoutInflater.from(mCtx).inflate(layoutId, null), Gravity.BOTTOM, 0, 0);
        setWindowAlpha(showingAlpha);
        // startAnim and exitAnim receive the same node from the popup's content; a null animator
        // skips the animation and the popup simply appears.
        Animator anim = startAnim(findViewById(getLayoutParentNodeId()));
        if (anim != null) anim.start();
    }

    @Override
    public void dismiss() {
        Animator anim = exitAnim(findViewById(getLayoutParentNodeId()));
        // Without an exit animator the popup closes at once.
        if (anim == null) {
            super.dismiss();
            return;
        }
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This calls PopupWindow.dismiss directly, because calling dismiss() here would
                // start the exit animation again instead of closing the window.
                XPopupWindow.super.dismiss();
            }
        });
        anim.start();
    }

    private void setWindowAlpha(float alpha) {
        // Dimming needs an activity window; with any other context the alpha is left unchanged.
        if (!(mCtx instanceof Activity)) return;
        WindowManager.LayoutParams lp = ((Activity) mCtx).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) mCtx).getWindow().setAttributes(lp);
    }
}
