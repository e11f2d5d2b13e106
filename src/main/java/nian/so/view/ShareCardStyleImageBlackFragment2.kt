/*
 * Supplies the black image layout to the shared base fragment and builds instances through a
 * factory that packs the step id, direction and position.
 */
package nian.so.view

import android.os.Bundle

import androidx.fragment.app.Fragment

import sa.nian.so.R

class ShareCardStyleImageBlackFragment2 : ShareCardStyleImageBaseFragment2() {

    override fun getLayoutId(): Int {
        return R.layout.share_card_style_black_image2
    }

    companion object {

        /**
         * withLogo is never put here, so the base reads false and hides the logo.
         */
        fun instance(position: Int, id: Long?, normal: Boolean): Fragment {
            val fragment = ShareCardStyleImageBlackFragment2()
            val bundle = Bundle()
            id?.let {
                bundle.putLong("stepId", it)
            }
            bundle.putBoolean("direction", normal)
            bundle.putInt("position", position)
            fragment.arguments = bundle
            return fragment
        }
    }
}
