/*
 * Supplies the path of the external storage root as a function that returns a String.
 */
package app.settings

import android.os.Environment

object StoragePathProvider : () -> String {
    override fun invoke(): String = Environment.getExternalStorageDirectory().path
}
