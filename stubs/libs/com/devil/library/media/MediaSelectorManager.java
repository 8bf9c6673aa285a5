// Stand-in for DVMediaSelector (not served by any registry): the camera writes a 1x1 PNG to the app's cache dir and hands its path back at once.
package com.devil.library.media;

import android.app.Activity;
import android.util.Base64;

import com.devil.library.media.common.ImageLoader;
import com.devil.library.media.config.DVCameraConfig;
import com.devil.library.media.listener.OnSelectMediaListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class MediaSelectorManager {
    private static final MediaSelectorManager INSTANCE = new MediaSelectorManager();
    private static final String PNG_1X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    private ImageLoader imageLoader;

    public static MediaSelectorManager getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public static DVCameraConfig.Builder getDefaultCameraConfigBuilder() {
        return new DVCameraConfig.Builder();
    }

    /**
     * The config is ignored here, so no camera opens and no crop or length limit applies, while
     * DVMediaSelector opens a camera set up from it.
     */
    public static void openCameraWithConfig(Activity activity, DVCameraConfig config, OnSelectMediaListener listener) {
        File file = new File(activity.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(PNG_1X1, Base64.DEFAULT));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        listener.onSelectMedia(Collections.singletonList(file.getAbsolutePath()));
    }
}
