/*
 * Plain class carrying one non-null Uri; instances compare by reference, not content.
 */
package nian.so.event

import android.net.Uri

class SystemLastImageEvent(val uri: Uri)
