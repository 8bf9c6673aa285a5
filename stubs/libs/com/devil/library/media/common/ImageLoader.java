// Stand-in for DVMediaSelector (not served by any registry): the image loader interface the app implements.
package com.devil.library.media.common;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
