// Stand-in for ZoomPreviewPicture (not served by any registry): start() shows nothing and records the request in lastStarted.
package com.previewlibrary;

import android.app.Activity;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType { Dot, Number }

    /**
     * ZoomPreviewPicture has no such field; each start() here overwrites it, and nothing ever
     * clears it.
     */
    public static GPreviewBuilder lastStarted;

    public final Activity activity;
    public List<? extends IThumbViewInfo> data;
    public int currentIndex;
    public IndicatorType type;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> data) {
        this.data = data;
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    public void start() {
        lastStarted = this;
    }
}
