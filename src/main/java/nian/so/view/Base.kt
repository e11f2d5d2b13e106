/*
 * Extension functions that load an image into an ImageView that may be null, using Glide with a
 * shared request option from ImageHelper (circle, four-corner rounding or center crop) and a
 * cross-fade. A null view returns before any request is built, so callers can pass views that may
 * be absent.
 */
package nian.so.view

import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import nian.so.helper.ImageHelper

fun ImageView?.loadCircle(path: String) {
    if (this == null) return

    Glide.with(context)
        .load(path)
        .apply(ImageHelper.optionOfCircle)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

/**
 * Same chain as the String version, but Glide takes the Int as an Android resource id.
 */
fun ImageView?.loadCircle(id: Int) {
    if (this == null) return

    Glide.with(context)
        .load(id)
        .apply(ImageHelper.optionOfCircle)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

fun ImageView?.loadRoundCorner4(image: String?) {
    if (this == null) return

    Glide.with(context)
        .load(image)
        .apply(ImageHelper.optionOfRoundCorner4)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

fun ImageView?.loadRoundCorner4(uri: Uri?) {
    if (this == null) return

    Glide.with(context)
        .load(uri)
        .apply(ImageHelper.optionOfRoundCorner4)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}

fun ImageView?.loadCenterCrop(path: String?) {
    if (this == null) return

    // Unlike the other loaders, a null or blank path makes no request, so the view keeps whatever
    // image it already shows.
    if (path.isNullOrBlank()) {
        return
    }

    Glide.with(context).load(path).apply(ImageHelper.optionOfCenterCrop)
        .transition(DrawableTransitionOptions.withCrossFade())
        .into(this)
}
