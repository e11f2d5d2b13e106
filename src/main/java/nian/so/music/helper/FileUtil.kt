package nian.so.music.helper

import java.io.File
import java.io.IOException

object FileUtil {
    /**
     * The canonical path, or the absolute path when it can't be resolved; "" for no file.
     */
    fun safeGetCanonicalPath(file: File?): String {
        if (file == null) return ""
        return try {
            file.canonicalPath
        } catch (e: IOException) {
            file.absolutePath
        }
    }
}
