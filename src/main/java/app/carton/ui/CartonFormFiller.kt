/*
 * Writes one stored carton record into the open edit screen, copying its name, number, start and
 * end dates, usage dates, note, label and three pairs of logistics title and number fields into
 * the fragment's views. The display record supplies only the creation timestamp, and the raw
 * carton supplies everything else.
 */
package app.carton.ui

import android.widget.EditText
import android.widget.TextView
import nian.so.R
import nian.so.carton.ItemOfCarton
import nian.so.carton.ItemOfCartonShow
import nian.so.helper.dfYYYYMMDDHHMMSS
import nian.so.helper.timeToLocalDateTime1000

/**
 * Call this only after the fragment's view exists, because each requireView() call throws an
 * IllegalStateException while the view is absent.
 */
fun fillCartonForm(
    fragment: CartonEditFragment2,
    entity: ItemOfCartonShow,
    carton: ItemOfCarton,
) {
    // The creation time comes from entity.ct, not from the carton, and is shown behind a fixed
    // Chinese label.
    fragment.requireView().findViewById<TextView>(R.id.created).text =
        "创建时间:${dfYYYYMMDDHHMMSS.format(entity.ct.timeToLocalDateTime1000())}"
    fragment.titleEditText.setText(carton.n)
    fragment.requireView().findViewById<EditText>(R.id.num_edit).setText(carton.p)
    fragment.startDateView.text = carton.pS
    fragment.endDateView.text = carton.pE
    fragment.useStartView.text = carton.uS
    fragment.useEndView.text = carton.uE
    fragment.requireView().findViewById<EditText>(R.id.note).setText(carton.d)
    fragment.labelEditText.setText(carton.t)
    fragment.requireView().findViewById<EditText>(R.id.logistics1).setText(carton.ln1)
    fragment.requireView().findViewById<EditText>(R.id.logistics2).setText(carton.ln2)
    fragment.requireView().findViewById<EditText>(R.id.logistics3).setText(carton.ln3)
    fragment.requireView().findViewById<EditText>(R.id.logistics1_title).setText(carton.l1)
    fragment.requireView().findViewById<EditText>(R.id.logistics2_title).setText(carton.l2)
    fragment.requireView().findViewById<EditText>(R.id.logistics3_title).setText(carton.l3)
}
