// Stand-in for RxFFmpeg (not served by any registry): runCommand copies the "-i" input to the last argument's path and reports finish (or error) to the listener.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class RxFFmpegInvoke {
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int progress, long progressTime);

        void onCancel();

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
    }

    public void runCommand(String[] command, IFFmpegListener listener) {
        try {
            File in = new File(command[Arrays.asList(command).indexOf("-i") + 1]);
            Files.copy(in.toPath(), new File(command[command.length - 1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            if (listener != null) listener.onError(e.toString());
            return;
        }
        if (listener != null) {
            listener.onProgress(100, 0);
            listener.onFinish();
        }
    }
}
