/*
 * File and media-store helpers. Files.delete removes a single file or a whole directory tree.
 * convertToFile maps a Uri to a File: file: URIs go through a MediaStore lookup, and content: URIs
 * go through getFilePathByUri, which tries the document-provider rules and then the _data column.
 * convertToUri goes the other way, inserting a MediaStore row when the path is not yet indexed.
 * App paths sit under the external storage root in a "nian" folder. Also here: a channel-based
 * copyFile, size formatting and storage-space queries.
 */
package nian.so.helper

import java.io.File
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import logging.Log
import nian.so.App
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.text.DecimalFormat

class Files {
    companion object {
        /**
         * Only regular files are removed; a missing path or a directory gives false.
         */
        private fun deleteFile(fileName: String): Boolean {
            val file = File(fileName)
            if (file.exists() && file.isFile) {
                return file.delete()
            }
            return false
        }

        private fun deleteDirectory(dir: String): Boolean {
            var dirPath = dir
            // The trailing separator is appended so the path is always treated as a directory
            // path.
            if (!dirPath.endsWith(File.separator)) {
                dirPath += File.separator
            }
            val dirFile = File(dirPath)
            if (!dirFile.exists() || !dirFile.isDirectory) {
                return false
            }
            var flag = true
            val files = dirFile.listFiles()
            // Children are removed depth-first. The first failure stops the loop, and the
            // directory itself is deleted only if every child went, because File.delete cannot
            // remove a non-empty directory.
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
            return if (!flag) {
                false
            } else dirFile.delete()
        }

        /**
         * A missing path gives false; otherwise it picks the file or the recursive directory
         * branch.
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

/**
 * Returns null for schemes other than file and content, and for a content URI whose path cannot be
 * found.
 */
fun Uri.convertToFile(context: Context): File? {
    var file: File? = null
    if (ContentResolver.SCHEME_FILE == scheme) {
        var imgPath: String? = encodedPath
        if (imgPath != null) {
            // The encoded path is decoded first so it can be compared with the plain paths stored
            // in the MediaStore DATA column.
            imgPath = Uri.decode(imgPath)
            val cr = context.contentResolver
            val buff = StringBuffer()
            buff.append("(")
                .append(MediaStore.Images.ImageColumns.DATA)
                .append("=")
                .append("?")
                .append(")")
            val cur: Cursor? = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA
                ),
                buff.toString(),
                arrayOf(imgPath),
                null
            )
            var index = 0
            var dataIdx = 0
            cur!!.moveToFirst()
            // If several rows match, the last row's DATA wins. With no rows, imgPath keeps the
            // decoded path.
            while (!cur.isAfterLast) {
                index = cur.getInt(cur.getColumnIndex(MediaStore.Images.ImageColumns._ID))
                dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA)
                imgPath = cur.getString(dataIdx)
                cur.moveToNext()
            }
            cur.close()
            if (index != 0) {
                val uri_temp = Uri.parse("content://media/external/images/media/$index")
            }
        }
        if (imgPath != null) {
            file = File(imgPath)
        }
    } else if (ContentResolver.SCHEME_CONTENT == scheme) {
        try {
            // getFilePathByUri may return null. File(null) then throws a NullPointerException,
            // which this catch turns into a null result.
            return File(getFilePathByUri(context, this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    return file
}

@JvmName("convertUriToFile")
fun convertToFile(uri: Uri, context: Context): File? = uri.convertToFile(context)

/**
 * Looks up the MediaStore id for the path and builds a content URI from it. If no row exists and
 * the file is on disk, it inserts a row with only DATA set and returns the new URI. Otherwise the
 * result is null.
 */
fun Context.convertToUri(path: String): Uri? {
    val realPath = path.replace("file://", "")
    val filePathColumn = arrayOf(MediaStore.Images.Media._ID)
    val cursor = contentResolver.query(
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        filePathColumn,
        MediaStore.Images.Media.DATA + "=? ",
        arrayOf(realPath),
        null
    )
    var uri: Uri? = null
    if (cursor != null && cursor.moveToFirst()) {
        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID)
        if (columnIndex > -1) {
            val id = cursor.getInt(columnIndex)
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + id)
        }
        cursor.close()
    } else {
        cursor?.close()
        val file = File(realPath)
        if (file.exists()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, realPath)
            try {
                uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }
    return uri
}

fun String.copyFile(newPath: String) {
    copyFile(File(this), newPath)
}

/**
 * Directories and missing paths are left alone; only an existing regular file is deleted.
 */
fun File.deleteSingleImageFile() {
    try {
        if (isFile && exists()) {
            delete()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.info(e.message)
    }
}

fun String.fixRootPath(): String {
    val rootPath = Environment.getExternalStorageDirectory().path!!
    if (contains(rootPath)) {
        return this
    }
    var newPath = this
    val index = indexOf("/nian/")
    if (index > 0) {
        val temp = substring(index, length)
        newPath = "file://" + rootPath + temp
    }
    return newPath
}

fun formatFileSize(size: Long): String {
    val df = DecimalFormat("#.00")
    val fileSizeString: String
    // Zero is special-cased because the "#.00" pattern would print 0 as ".00".
    if (size == 0L) {
        fileSizeString = "0 B"
    } else if (size < 1024) {
        fileSizeString = df.format(size.toDouble()) + " B"
    } else if (size < 1048576L) {
        // Each unit divides by 1024 to that unit's power. Example: 1536 bytes is below 1048576, so
        // it prints as "1.50 KB".
        fileSizeString = df.format(size.toDouble() / 1024) + " KB"
    } else if (size < 1073741824L) {
        fileSizeString = df.format(size.toDouble() / 1048576) + " MB"
    } else {
        fileSizeString = df.format(size.toDouble() / 1073741824) + " GB"
    }
    return fileSizeString
}

/**
 * Reads the "_data" column of the first matching row. The cursor is closed in finally even when
 * the read throws, and the result is null when no row matches.
 */
private fun getDataColumn(
    context: Context, uri: Uri?,
    selection: String?, selectionArgs: Array<String>?
): String? {
    var cursor: Cursor? = null
    val column = "_data"
    val projection =
        arrayOf(column)
    try {
        val contentResolver = context.contentResolver
        cursor = contentResolver.query(uri!!, projection, selection, selectionArgs, null)
        if (cursor != null && cursor.moveToFirst()) {
            val column_index = cursor.getColumnIndexOrThrow(column)
            return cursor.getString(column_index)
        }
    } finally {
        cursor?.close()
    }
    return null
}

/**
 * Example: root "/sdcard" and path "/sdcard/nian/a.png" give "/sdcard/nian", then "/nian", then
 * "nian". An empty path gives "". A path with no '/' is treated as the directory itself.
 */
fun getDirFromPath(rootPath: String, path: String): String {
    if (path.isEmpty()) {
        return ""
    }
    var dirs = path
    val index = path.lastIndexOf('/')
    if (index != -1) {
        dirs = path.substring(0, index)
    }
    return dirs.replace(rootPath, "").removePrefix("/")
}

/**
 * Returns the text after the last '/', so "a/b/c" gives "c" and a trailing slash gives "".
 */
fun getDirName(longDir: String): String {
    var shortDir = longDir
    if (longDir.contains("/")) {
        val index = longDir.lastIndexOf("/")
        if (index != -1) {
            shortDir = longDir.substring(index + 1, longDir.length)
        }
    }
    return shortDir
}

fun getFilePathByUri(context: Context, uri: Uri): String? {
    var mediaUri: Uri? = null
    var selection: String? = null
    var selectionArgs: Array<String>? = null
    var path: String? = null
    // Document URIs are tried first by provider authority. A branch that cannot resolve leaves
    // path null, so the generic checks below still run.
    if (DocumentsContract.isDocumentUri(context, uri)) {
        if (isExternalStorageDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)!!
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            // Only the primary volume is mapped. A document id like "primary:DCIM/a.jpg" becomes
            // root + "/DCIM/a.jpg"; other volumes fall through.
            if ("primary".equals(type, ignoreCase = true)) {
                return Environment.getExternalStorageDirectory()
                    .toString() + "/" + split[1]
            }
        } else if (isDownloadsDocument(uri)) {
            val id = DocumentsContract.getDocumentId(uri)
            // Only purely numeric download ids are looked up in public downloads; any other id
            // falls through to the generic content query.
            val numericId = id?.toLongOrNull()
            if (numericId != null) {
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"),
                    numericId
                )
                return getDataColumn(context, contentUri, null, null)
            }
        } else if (isMediaDocument(uri)) {
            val docId = DocumentsContract.getDocumentId(uri)!!
            val split = docId.split(":").toTypedArray()
            val type = split[0]
            // The prefix of an id like "image:42" picks the collection and the part after ':'
            // becomes the _id. A type other than image, video or audio leaves mediaUri null, so no
            // lookup happens.
            when (type) {
                "image" -> mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                "video" -> mediaUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
            }
            selection = "_id=?"
            selectionArgs = arrayOf(split[1])
            if (mediaUri != null) {
                path = getDataColumn(context, mediaUri, selection, selectionArgs)
            }
        }
    }
    if (ContentResolver.SCHEME_FILE == uri.scheme) {
        path = uri.path
    }
    // Last resort: ask the content URI itself for its DATA column, and only when no earlier rule
    // produced a path.
    if (path == null && ContentResolver.SCHEME_CONTENT == uri.scheme) {
        val actualImageCursor = context.contentResolver.query(
            uri,
            arrayOf<String>(MediaStore.Images.ImageColumns.DATA),
            null,
            null,
            null
        )
        actualImageCursor?.let {
            if (it.moveToFirst()) {
                val actual_image_column_index =
                    it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
                if (actual_image_column_index > -1) {
                    path = actualImageCursor.getString(actual_image_column_index)
                }
            }
            it.close()
        }
    }
    return path
}

/**
 * Example: "abc" gives root + "/nian/abc.png".
 */
fun String.getImagePNGPath(): String {
    return getSaveDir() + getPNG()
}

@JvmName("imagePNGPathOf")
fun getImagePNGPath(name: String) = name.getImagePNGPath()

fun String.getPNG(): String {
    return "/$this.png"
}

fun getRootDir(): String {
    val path = Environment.getExternalStorageDirectory().path
    return path ?: ""
}

fun getSaveDir(): String {
    return getRootDir() + File.separator + "nian"
}

val rootDir: String
    @JvmName("rootDirValue") get() = getRootDir()

val saveDir: String
    @JvmName("saveDirValue") get() = getSaveDir()

/** Where recordings go: "nian_audio" beside the nian folder. */
val audioSaveDir: String
    @JvmName("audioSaveDirValue") get() = getRootDir() + File.separator + "nian_audio"

private fun isDownloadsDocument(uri: Uri): Boolean {
    return "com.android.providers.downloads.documents" == uri.authority
}

private fun isExternalStorageDocument(uri: Uri): Boolean {
    return "com.android.externalstorage.documents" == uri.authority
}

fun String.isGif(): Boolean {
    return endsWith(".gif", ignoreCase = true)
}

private fun isMediaDocument(uri: Uri): Boolean {
    return "com.android.providers.media.documents" == uri.authority
}

fun String.isWebp(): Boolean {
    return endsWith(".webp", ignoreCase = true)
}

/**
 * 默认的导出路径
 */
fun makeExportPath(name: String): String {
    // The timestamp is computed in seconds, since TimeStore.formatTime is passed the current
    // millisecond time divided by 1000. The file lands directly in the nian folder as
    // export_<time>_<name>.md.
    val nowTime = TimeStore.formatTime(System.currentTimeMillis() / 1000, dfYYYY_MM_DD_HH_MM_SS)
    return Environment.getExternalStorageDirectory().path + File.separator +
            "nian" + "/" + "export_" + nowTime + "_" + name + ".md"
}

/**
 * Deletes through the ContentResolver. A positive row count counts as success and toasts unless
 * showToast is false; zero rows only logs.
 */
fun Context.notifyImageDelete(uri: Uri, showToast: Boolean = true) {
    val result = contentResolver.delete(
        uri, null, null
    )
    if (result > 0) {
        if (showToast) {
            App.instance.apply {
                toast("删除成功")
            }
        }
    } else {
        Log.info("删除失败")
    }
}

fun Context.notifyImageInsert(path: String) {
    val realPath = path.replace("file://", "")
    val file = File(realPath)
    if (file.exists()) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.DATA, realPath)
        try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

/**
 * Returns false for null arguments or a failed open or transfer. Any existing destination is
 * deleted and recreated first, so a failed copy can leave it empty.
 */
fun copyFile(source: File?, destination: String?): Boolean {
    if (source == null || destination == null) {
        return false
    }
    val desFile = File(destination)
    if (desFile.exists()) {
        desFile.delete()
    }
    try {
        desFile.createNewFile()
    } catch (e: IOException) {
        e.printStackTrace()
        Log.info(e.message)
    }

    var src: FileChannel? = null
    var dst: FileChannel? = null
    try {
        src = FileInputStream(source).channel
        dst = FileOutputStream(desFile).channel
        // The whole source is handed to one transferTo call, starting at offset 0 and running to
        // the source's size.
        src!!.transferTo(0, src!!.size(), dst)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        Log.info(e.message)
        // On failure, both channels are closed before returning, whichever of them was opened.
        closeChannels(src, dst)
        return false
    } catch (e: IOException) {
        e.printStackTrace()
        Log.info(e.message)
        closeChannels(src, dst)
        return false
    }

    try {
        src!!.close()
        dst!!.close()
    } catch (e: IOException) {
        e.printStackTrace()
        Log.info(e.message)
    }

    return true
}

/**
 * Each close is tried on its own, so a failure closing one channel does not skip the rest.
 */
private fun closeChannels(vararg channels: FileChannel?) {
    for (channel in channels) {
        try {
            channel?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * 删除单个文件
 */
@JvmName("deleteSingleImageFileAt") fun deleteSingleImageFile(path: String) = path.deleteSingleImageFile()

/**
 * Wraps the File version, so any exception from building or deleting the file is only logged.
 */
fun String.deleteSingleImageFile() {
    try {
        val file = File(this)
        file.deleteSingleImageFile()
    } catch (e: Exception) {
        e.printStackTrace()
        Log.info(e.message)
    }

}

/** Free bytes on the external storage. */
fun getStorageAvailableSpace(): Long = android.os.StatFs(getRootDir()).availableBytes

/** All bytes of the external storage. */
fun getStorageTotalSpace(): Long = android.os.StatFs(getRootDir()).totalBytes

/** The size of a file, or of all files under a directory, as formatFileSize writes it. */
fun getFileSizeInfo(file: File): String = formatFileSize(file.walkTopDown().filter { it.isFile }.sumOf { it.length() })

// The helpers above in the extension form that some callers use.
@JvmName("formatFileSizeOf")
fun Long.formatFileSize() = formatFileSize(this)
