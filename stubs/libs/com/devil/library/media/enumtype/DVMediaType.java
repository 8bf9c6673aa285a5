// Stand-in for DVMediaSelector (not served by any registry): what the camera may capture.
package com.devil.library.media.enumtype;

public enum DVMediaType {
    ALL
}
