// Stand-in for ZoomPreviewPicture (not served by any registry): one image of a preview; only the url is required.
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    default Rect getBounds() {
        return null;
    }

    default String getVideoUrl() {
        return null;
    }

    @Override
    default int describeContents() {
        return 0;
    }

    @Override
    default void writeToParcel(Parcel dest, int flags) {
    }
}
