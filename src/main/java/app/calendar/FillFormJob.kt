/*
 * Loads the settings on the IO dispatcher, then writes t1, t2 and s3 into the form's two text
 * fields and switch on the caller's context. The form is filled only after loading has finished.
 */
package app.calendar

import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nian.so.R

class FillFormJob(private val fragment: MenstruationSettingsFragment) {

    suspend operator fun invoke() {
        withContext(Dispatchers.IO) { LoadConfigJob(fragment).invoke() }

        // If loading left config null, the form keeps its current contents.
        fragment.config?.let {
            val etT1 = fragment.requireView().findViewById<EditText>(R.id.etT1)
            etT1.setText(it.t1.toString())

            val etT2 = fragment.requireView().findViewById<EditText>(R.id.etT2)
            etT2.setText(it.t2.toString())

            val switchS3 = fragment.requireView().findViewById<SwitchCompat>(R.id.switchS3)
            switchS3.isChecked = it.s3
        }
    }
}
