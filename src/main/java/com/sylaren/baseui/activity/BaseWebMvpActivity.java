/*
 * Adds to the MVP activity a switch for the window's full-screen flag: each call reads the current
 * flags, then clears the flag if it is set or adds it if not.
 */
package com.sylaren.baseui.activity;

import android.view.WindowManager;

import com.sylaren.baseui.mvp.KotlinPresenter;

public abstract class BaseWebMvpActivity<V, P extends KotlinPresenter<V>> extends BaseMvpActivity<V, P> {

    /** Switches full screen on, or off again (web video). */
    public void fullScreen() {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if ((getWindow().getAttributes().flags & flag) != 0) getWindow().clearFlags(flag);
        else getWindow().addFlags(flag);
    }
}
