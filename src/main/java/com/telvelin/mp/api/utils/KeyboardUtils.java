package com.telvelin.mp.api.utils;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {
    public static void showKeyboard(View paramView)
    {
        // The soft keyboard opens only for a focused view, so focus is requested first.
        InputMethodManager localInputMethodManager = (InputMethodManager)paramView.getContext().getSystemService("input_method");
        if (localInputMethodManager != null)
        {
            paramView.requestFocus();
            localInputMethodManager.showSoftInput(paramView, 0);
        }
    }

    public static void hideKeyboard(View paramView)
    {
        // If the view is detached its window token is null, and nothing is hidden.
        InputMethodManager localInputMethodManager = (InputMethodManager)paramView.getContext().getSystemService("input_method");
        if (localInputMethodManager != null)
            localInputMethodManager.hideSoftInputFromWindow(paramView.getWindowToken(), 0);
    }

    public static void toggleSoftInput(View paramView)
    {
        // Toggling ignores the view, which only supplies the context.
        InputMethodManager localInputMethodManager = (InputMethodManager)paramView.getContext().getSystemService("input_method");
        if (localInputMethodManager != null)
            localInputMethodManager.toggleSoftInput(0, 0);
    }
}
