/*
 * Loads picker images into image views through Glide. Still thumbnails and full images go through
 * the shared center-crop helper, while GIFs use Glide directly with the shared center-crop
 * options. The size and placeholder arguments are never read.
 */
package nian.so.matisse.engine.impl

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import nian.so.helper.ImageHelper
import nian.so.helper.loadCenterCrop
import nian.so.matisse.engine.ImageEngine

/**
 * A [ImageEngine] implementation using Glide.
 */
class GlideEngine : ImageEngine {
    /**
     * Always reports GIF support, so the two GIF loaders below are available for GIF items.
     */
    override fun supportAnimatedGif(): Boolean {
        return true
    }

    override fun loadThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        imageView.loadCenterCrop(uri)
    }

    override fun loadAnimatedGifThumbnail(
        context: Context,
        resize: Int,
        placeholder: Drawable,
        imageView: ImageView,
        uri: Uri
    ) {
        // Decoding as a bitmap keeps only the first frame, so a GIF thumbnail stays still.
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .apply(ImageHelper.optionOfCenterCrop)
            .into(imageView)
    }

    override fun loadImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        imageView.loadCenterCrop(uri)
    }

    override fun loadAnimatedGifImage(
        context: Context,
        resizeX: Int,
        resizeY: Int,
        imageView: ImageView,
        uri: Uri
    ) {
        // Decoding as a GIF keeps every frame, so the full-size view plays the animation.
        Glide.with(context)
            .asGif()
            .load(uri)
            .apply(ImageHelper.optionOfCenterCrop)
            .into(imageView)
    }

}
