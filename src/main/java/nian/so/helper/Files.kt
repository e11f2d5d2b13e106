package nian.so.helper

import java.io.File

/**
 * Recursive delete helpers. Each returns false when the path is missing or is not the expected
 * kind.
 */
class Files {
    companion object {
        private fun deleteFile(fileName: String): Boolean {
            val file = File(fileName)
            if (file.exists() && file.isFile) {
                return file.delete()
            }
            return false
        }

        private fun deleteDirectory(dir: String): Boolean {
            var dirPath = dir
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator
            }
            val dirFile = File(dirPath)
            if (!dirFile.exists() || !dirFile.isDirectory) {
                return false
            }
            var flag = true
            val files = dirFile.listFiles()
            // Stops at the first child that fails to delete. Children already removed stay
            // removed, and the directory itself is kept.
            for (i in files.indices) {
                if (files[i].isFile) {
                    flag = deleteFile(files[i].absolutePath)
                    if (!flag) {
                        break
                    }
                } else if (files[i].isDirectory) {
                    flag = deleteDirectory(files[i].absolutePath)
                    if (!flag) {
                        break
                    }
                }
            }
            // The directory is deleted only after all its children, since File.delete fails on a
            // non-empty directory.
            return if (!flag) {
                false
            } else dirFile.delete()
        }

        /**
         * Returns false when nothing exists at the path; otherwise it deletes a single file or a
         * whole directory tree.
         */
        fun delete(fileName: String): Boolean {
            val file = File(fileName)
            return if (!file.exists()) {
                false
            } else {
                if (file.isFile) deleteFile(fileName) else deleteDirectory(fileName)
            }
        }
    }
}
