package nian.so.audio.utils;

import android.content.Context;

import nian.so.helper.FilesKt;

public class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's own folder on the device's storage, where recordings are kept.
     */
    public static String getDiskNianPath(Context context) {
        return FilesKt.getSaveDir();
    }
}
