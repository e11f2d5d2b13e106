/*
 * Hosts a single ImageFragment as a child, passing it the image address from the "name" argument
 * with position 0. Pressing the toolbar's home button closes the hosting activity.
 */
package app.dream.ui3

import nian.so.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.commit

class ChildContainerFragment : NoOpStepListener() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate ( R.layout.ly_fragment_image_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing bundle or key becomes an empty string, so the child always receives a non-null
        // url.
        val url = arguments?.getString("name") ?: ""
        // On recreation the child fragment manager restores the ImageFragment itself, so adding it
        // again here would stack a second copy.
        if (savedInstanceState == null) {  // 首次创建
            childFragmentManager.commit(allowStateLoss = true) {
                val fragment = ImageFragment().apply {
                    arguments = Bundle().apply {
                        putString("url", url)
                        putInt("position", 0)
                    }
                }
                add(
                    R.id.container, fragment
                )
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Finishing the activity, rather than popping a back stack, closes the whole
                // screen.
                requireActivity().finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
