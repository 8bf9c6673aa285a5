/*
 * Decides whether work tied to a context may still use its UI: the answer is false only when the
 * context is an activity, or a wrapper whose base context is an activity, and that activity is
 * finishing or already destroyed; every other context gets true.
 */
package com.telvelin.mp.api.utils.photos;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ImageLoaderUtils {
    public static boolean assertValidRequest(Context context) {
        if (context instanceof Activity) {
            return !isDestroy((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = ((ContextWrapper) context);
            // Only one layer of wrapping is looked through, so a wrapper around another wrapper is
            // accepted without checking further.
            if (contextWrapper.getBaseContext() instanceof Activity) {
                Activity activity = (Activity) ((ContextWrapper) context).getBaseContext();
                return !isDestroy(activity);
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    private static boolean isDestroy(Activity activity) {
        if (activity == null) {
            return true;
        } else {
            return (activity.isFinishing() || activity.isDestroyed());
        }
    }
}
