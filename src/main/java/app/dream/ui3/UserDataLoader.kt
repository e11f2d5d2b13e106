/*
 * Loads the local user and two store counts into the anniversary fragment and sets its celebrated
 * flag from checkBetaUser. If the user has an image, it decodes that image and extracts palette
 * colors. Up to six swatch colors are appended to shownItems in a fixed order, from light vibrant
 * to dark muted, skipping any target with no swatch. Four lazily created views are then appended
 * to pendingViews. Nothing is appended when there is no user or when the image is null or blank.
 */
package app.dream.ui3

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.palette.graphics.Palette
import androidx.palette.graphics.Target
import nian.so.helper.checkBetaUser
import nian.so.model.NianStore
import nian.so.model.queryAllDreamCount
import nian.so.model.queryAllStepCount
import nian.so.model.queryUser

internal class UserDataLoader(private val target: AnniversaryFragment) {

    public suspend fun load() {
        this.target.localUser = NianStore.getInstance().queryUser()
        this.target.startTime = NianStore.getInstance().queryAllStepCount()
        this.target.endTime = NianStore.getInstance().queryAllDreamCount()
        this.target.celebrated = checkBetaUser()
        val user = this.target.localUser

        if (user != null) {
            val url = user.image
            if (!url.isNullOrBlank()) {
                // The image string is parsed as a URI and opened through the content resolver. use
                // closes the stream once decoding finishes.
                val inputStream = this.target.requireContext()
                    .contentResolver
                    .openInputStream(
                        Uri.parse(this.target.localUser?.image)
                    )

                val bitmap = inputStream.use { BitmapFactory.decodeStream(it) }
                val list = Palette.Builder(bitmap).generate()
                val items = this.target.shownItems
                // The order of these checks sets the order of colors in shownItems. For example, a
                // photo with no light-vibrant swatch starts the list with its vibrant color, and
                // the list can hold anywhere from zero to six entries.
                val swatch = list.getSwatchForTarget(Target.LIGHT_VIBRANT)
                if (swatch != null) {
                    val rgb = swatch.rgb
                    items.add(rgb)
                }

                val swatch2 = list.getSwatchForTarget(Target.VIBRANT)
                if (swatch2 != null) {
                    val rgb2 = swatch2.rgb
                    items.add(rgb2)
                }

                val swatch3 = list.getSwatchForTarget(Target.DARK_VIBRANT)
                if (swatch3 != null) {
                    val rgb3 = swatch3.rgb
                    items.add(rgb3)
                }

                val swatch4 = list.getSwatchForTarget(Target.LIGHT_MUTED)
                if (swatch4 != null) {
                    val rgb4 = swatch4.rgb
                    items.add(rgb4)
                }

                val swatch5 = list.getSwatchForTarget(Target.MUTED)
                if (swatch5 != null) {
                    val rgb5 = swatch5.rgb
                    items.add(rgb5)
                }

                val swatch6 = list.getSwatchForTarget(Target.DARK_MUTED)
                if (swatch6 != null) {
                    val rgb6 = swatch6.rgb
                    items.add(rgb6)
                }

                val views = this.target.pendingViews

                // Reading value on each of these lazies creates its view on first access, so all
                // four exist once this block has run.
                views.add(this.target.imageLazy.value)
                views.add(this.target.labelLazy.value)
                views.add(this.target.iconLazy.value)
                views.add(this.target.buttonLazy.value)
            }
        }
    }
}
