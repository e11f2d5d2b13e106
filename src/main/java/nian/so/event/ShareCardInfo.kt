/*
 * Holds an integer type, an integer position and an image list that may be null.
 */
package nian.so.event

import java.util.ArrayList

data class ShareCardInfo(val type:Int,val position: Int,val image:ArrayList<String>?)
