/*
 * Keeps one shared Markwon renderer and uses it to render markdown into TextViews. The renderer is
 * built lazily with no heading break line, Glide image loading, tables and strikethrough. get()
 * and setMarkdown each build the same setup when the cached field is null. Whichever runs first
 * fills the field, and later calls reuse it. The field is public and mutable, so setting it to
 * null makes the next call rebuild.
 */
package nian.so.book

import android.widget.TextView

import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.Markwon
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin
import io.noties.markwon.ext.tables.TablePlugin
import io.noties.markwon.image.glide.GlideImagesPlugin

import nian.so.App
import nian.so.helper.toPixel

import sa.nian.so.R

object MarkwonHelper {

    var markwon: Markwon? = null
    private var maxWidth: Int = 0

    fun get() = markwon ?: Markwon.builder(App.get())
        .usePlugin(object : AbstractMarkwonPlugin() {
            override fun configureTheme(builder: MarkwonTheme.Builder) {
                // Heading levels 1 to 6 are scaled from 1.6 times down to 1.1 times the body text
                // size.
                builder.headingBreakHeight(0)
                    .headingTextSizeMultipliers(floatArrayOf(1.6F, 1.5F, 1.4F, 1.3F, 1.2F, 1.1F))
            }
        })
        .usePlugin(GlideImagesPlugin.create(App.get()))
        .usePlugin(TablePlugin.create(App.get()))
        .usePlugin(StrikethroughPlugin.create()).build()
        .also {
            markwon = it
        }

    fun setMarkdown(textView: TextView, value: String) {
        if (maxWidth == 0) {
            maxWidth = R.dimen.dpOf96.toPixel()
        }
        if (markwon == null) {
            markwon = Markwon.builder(App.get())
                .usePlugin(object : AbstractMarkwonPlugin() {
                    override fun configureTheme(builder: MarkwonTheme.Builder) {
                        builder.headingBreakHeight(0)
                            .headingTextSizeMultipliers(floatArrayOf(1.6F, 1.5F, 1.4F, 1.3F, 1.2F, 1.1F))
                    }
                })
                .usePlugin(GlideImagesPlugin.create(App.get()))
                .usePlugin(TablePlugin.create(App.get()))
                .usePlugin(StrikethroughPlugin.create()).build()
        }
        markwon?.setMarkdown(textView, value)
    }
}
