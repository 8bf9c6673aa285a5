// Stand-in for DVMediaSelector (not served by any registry): receives the paths of the captured files.
package com.devil.library.media.listener;

import java.util.List;

public interface OnSelectMediaListener {
    void onSelectMedia(List<String> paths);
}
