/*
 * An Intent aimed at PhotoPreviewActivity whose setters write extras under that activity's own key
 * constants, so both sides use one set of names.
 */
package com.telvelin.mp.api.utils.photopicker;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Starts PhotoPreviewActivity, which hands back the kept paths as the extra "preview_result".
 */
public class PhotoPreviewIntent extends Intent {

    public PhotoPreviewIntent(Context packageContext) {
        super(packageContext, PhotoPreviewActivity.class);
    }

    public void setCurrentItem(int currentItem) {
        putExtra(PhotoPreviewActivity.EXTRA_CURRENT_ITEM, currentItem);
    }

    public void setPhotoPaths(ArrayList<String> paths) {
        putStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS, paths);
    }

    /**
     * Reads back the paths set on this intent, not the list the preview returns.
     */
    public ArrayList<String> getPhotoPaths() {
        return getStringArrayListExtra(PhotoPreviewActivity.EXTRA_PHOTOS);
    }
}
