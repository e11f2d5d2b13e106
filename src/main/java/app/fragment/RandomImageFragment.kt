/*
 * Shows a dialog with one randomly chosen picture from ChatGroup's image list and a button that
 * closes it. After the view is built, it launches UpdateCreateStepCoroutine in the fragment's
 * scope to update the value kept by setUserCreateStepNotNow.
 */
package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nian.so.R
import nian.so.helper.useAccentColor
import nian.so.view.component.ScopedDialogFragment
import java.util.Collections

class RandomImageFragment : ScopedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The super result is discarded; the layout comes from the inflate below.
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_random_image, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val imageView = view.findViewById<ImageView>(R.id.image)

        val context = this.requireContext()

        // Shuffling a copy leaves the shared list's order untouched; an empty list makes first()
        // throw.
        val images = ChatGroup.ImageResourceList.toMutableList()

        Collections.shuffle(images)

        val drawable = ContextCompat.getDrawable(context, images.first())

        imageView.setImageDrawable(drawable)

        val nextButton = view.findViewById<MaterialButton>(R.id.next)

        nextButton.useAccentColor()

        // The button only dismisses the dialog; no other image is loaded.
        nextButton.setOnClickListener { dismiss() }

        // the lambda class is run as the suspend block of the launched coroutine
        launch(block = UpdateCreateStepCoroutine(this, null) as suspend CoroutineScope.() -> Unit)
    }
}
