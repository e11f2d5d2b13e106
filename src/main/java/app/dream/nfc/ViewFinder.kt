/*
 * Returns one lookup per `viewId`. 0 gives the "dreamId" intent extra, 1 the status image, 2 the
 * dream name text, and 3 the list. Any other value gives the write button. The result is `Any?`,
 * so callers must cast it to the expected type.
 */
package app.dream.nfc

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import nian.so.R
import nian.so.nfc.DiscoveredNfcA

// Supplies the activity's lazily resolved views and the dream id, selected by index.
class ViewFinder(private val activity: DiscoveredNfcA, private val viewId: Int) :
    Function0<Any?> {
    override operator fun invoke(): Any? {
        return when (viewId) {
            1 -> activity.findViewById<ImageView>(R.id.status)
            2 -> activity.findViewById<TextView>(R.id.dreamName)
            3 -> activity.findViewById<RecyclerView>(R.id.list)

            // An intent without the extra yields 0L.
            0 -> activity.getIntent().getLongExtra("dreamId", 0L)
            else -> activity.findViewById<MaterialButton>(R.id.write)
        }
    }
}
