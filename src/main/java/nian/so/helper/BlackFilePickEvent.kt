/*
 * Event holding a file Uri plus an Int value that defaults to 0.
 */
package nian.so.helper

import android.net.Uri

data class BlackFilePickEvent(val value : Int = 0 , val file : Uri)
