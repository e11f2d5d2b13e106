/*
 * Defines the loader a media picker calls to show pictures. Thumbnails take one resize value and a
 * placeholder drawable, while full images take separate x and y sizes. Each has a separate
 * animated-GIF variant, plus a flag the implementation reports about animated GIF support.
 */
package nian.so.matisse.engine

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/**
 * Loads the thumbnails and full images of a media picker into image views.
 */
interface ImageEngine {
    fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri)

    fun loadAnimatedGifThumbnail(context: Context, resize: Int, placeholder: Drawable, imageView: ImageView, uri: Uri)

    fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri)

    fun loadAnimatedGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri)

    fun supportAnimatedGif(): Boolean
}
