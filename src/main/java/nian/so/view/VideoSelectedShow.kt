/*
 * Describes one listed video: a mutable selected flag, display strings for name, size, duration
 * and time, its file path, thumbnail Uri and parent directory name, its height and width, and the
 * dreams attached to it.
 */
package nian.so.view

import android.net.Uri

import nian.so.model.Dream

import java.util.ArrayList

data class VideoSelectedShow(
    var selected: Boolean, 
    val name: String, 
    val thumbnailPath: Uri, 
    val size: String, 
    val duration: String, 
    val time: String, 
    val filePath: String, 
    val parentDirName: String, 
    val height: Int, 
    val width: Int, 
    val dreams: ArrayList<Dream>,
    val vRotation: String
)
