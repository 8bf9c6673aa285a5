// Stand-in for DVMediaSelector (not served by any registry): camera settings, kept as given by the builder.
package com.devil.library.media.config;

import com.devil.library.media.enumtype.DVMediaType;

public class DVCameraConfig {
    public boolean useSystemCamera, needCrop, flashLightEnable;
    public int aspectX, aspectY, outputX, outputY, maxDuration;
    public DVMediaType mediaType;

    public static class Builder {
        private final DVCameraConfig c = new DVCameraConfig();

        public Builder isUseSystemCamera(boolean v) { c.useSystemCamera = v; return this; }
        public Builder needCrop(boolean v) { c.needCrop = v; return this; }
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            c.aspectX = aspectX; c.aspectY = aspectY; c.outputX = outputX; c.outputY = outputY; return this;
        }
        public Builder mediaType(DVMediaType v) { c.mediaType = v; return this; }
        public Builder maxDuration(int v) { c.maxDuration = v; return this; }
        public Builder flashLightEnable(boolean v) { c.flashLightEnable = v; return this; }

        public DVCameraConfig build() {
            return c;
        }
    }
}
