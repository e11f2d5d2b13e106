/*
 * Implements several interfaces in one class. Most overrides either do nothing or allocate a
 * bitmap directly. One override writes a drawable's buffer to a file and reports whether that
 * worked. adjustIndicator sets a tab indicator's horizontal edges from the bounds that tabBounds
 * computes for the current and the next tab. kind is read only by o and toString, so everything
 * else behaves the same for every kind.
 */
package app.util2

import android.graphics.Bitmap
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.Toast
import com.google.android.material.tabs.TabLayout
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.logging.Level
import nian.so.App


/**
 * Glide and Material internals (R8-merged, under obfuscated names) that stood in AppLogHelper:
 * no-op bitmap pool, disk cache and encoder parts and the tab indicator bounds. Nothing in the app
 * constructs this class; it stays out of the build (see README).
 * kind picks behaviour in several members: 7 in o(), 29 in toString.
 */
open class AppLogHelperInternals(val kind: Int) : D0.h_2, a1.a_2, G0.b_2, H0.a_2, P1.b_2, J0.q_2, M0.s_2, D0.m_2 {

    open fun adjustIndicator(
        tabLayout: TabLayout,
        tab: View?,
        nextTab: View?,
        progress: Float,
        indicator: Drawable
    ) {
        // A missing tab gives an empty RectF, whose edges are all 0.
        val bounds1 = tabBounds(tabLayout, tab)
        val bounds2 = tabBounds(tabLayout, nextTab)
        // Only left and right change; top and bottom keep the indicator's current values. Each
        // edge is computed from the two tabs' matching edges and progress, with the float edges
        // truncated by toInt.
        indicator.setBounds(
            d1.a_2.c(bounds1.left.toInt(), progress, bounds2.left.toInt()),
            indicator.getBounds().top,
            d1.a_2.c(bounds1.right.toInt(), progress, bounds2.right.toInt()),
            indicator.getBounds().bottom
        )
    }

    override fun a(level: Int) {
    }

    override fun b(key: D0.f_2, writer: F0.c_2) {
    }

    override fun c(bytes: ByteArray?, value: Any?, messageDigest: MessageDigest) {
    }

    /**
     * Ignores any pool and always allocates a new bitmap of the requested size and config, as i
     * does.
     */
    override fun d(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun e(factory: J0.v_2): J0.p_2 {
        return J0.y_2(factory.a(J0.f_2::class.java, InputStream::class.java), 1)
    }

    /**
     * The casts expect this exact object chain. A failed cast throws ClassCastException, which the
     * catch does not handle because it covers only IOException.
     */
    override fun f(any: Any, file: File, options: D0.j_2): Boolean {
        val drawable = (any as F0.D_2).get() as Q0.c_2
        val written: Boolean
        try {
            Z0.c_2.c((drawable.d.b as Q0.h_2).a.d.asReadOnlyBuffer(), file)
            written = true
        } catch (iOException: IOException) {
            // The IOException is logged only when the tag is loggable at level 5; false is
            // returned either way.
            if (Log.isLoggable("GifEncoder", 5)) {
                Log.w("GifEncoder", "Failed to encode GIF drawable data", iOException)
            }
            return false
        }
        // This point is reached only with written set to true.
        return written
    }

    override fun g(any: Any?): Any? {
        val list = any as List<*>
        // For a non-empty list the loop continues while each element's b is true. The first false
        // gives d(false), and passing every element gives d(true): [true, false] yields d(false)
        // and [true, true] yields d(true). An empty list gives U1.r_2.d.
        if (!list.isEmpty()) {
            val iterator = list.iterator()
            do {
                if (!iterator.hasNext()) {
                    return K1.b_2.d(true)
                }
            } while ((iterator.next() as J1.a_2).b)
            return K1.b_2.d(false)
        }
        return U1.r_2.d
    }

    override fun h(pool: G0.b_2, bitmap: Bitmap) {
    }

    override fun i(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * The bitmap is recycled immediately, so the caller must not draw it afterwards.
     */
    override fun j(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Returns null for every key.
     */
    override fun k(key: D0.f_2): File? {
        return null
    }

    /**
     * Returns 1 whatever the options are.
     */
    override fun l(options: D0.j_2): Int = 1

    override fun m() {
    }

    override fun n() {
    }

    /**
     * Kind 7 returns a new F0.C_2. Every other kind wraps a fresh SHA-256 MessageDigest, and a
     * missing SHA-256 algorithm is rethrown as an unchecked RuntimeException.
     */
    override fun o(): Any {
        return when (kind) {
            7 -> F0.C_2()
            else -> try {
                H0.h_2(MessageDigest.getInstance("SHA-256"))
            } catch (e: NoSuchAlgorithmException) {
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Only kind 29 has a fixed name; every other kind uses Object's default.
     */
    override fun toString(): String {
        return when (kind) {
            29 -> "EmptyAction"
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun <T : View> tabBounds(tabLayout: TabLayout, view: T?): RectF {
            // A null view yields an empty RectF instead of throwing.
            if (view == null) {
                return RectF()
            }
            // With E false and a B1.m_2 view, the rectangle is centred on the view at its content
            // size, and its width is raised to at least r1.m_2.d(context, 24). For example,
            // content 10 wide, a minimum of 24 and edges 0–100 give centerX 50 and halfWidth 12,
            // so the rectangle runs from 38 to 62. Integer halving drops a pixel on odd sizes.
            if (!tabLayout.E && view is B1.m_2) {
                val contentWidth = view.contentWidth
                val contentHeight = view.contentHeight
                val minWidth = r1.m_2.d(view.context, 24).toInt()
                val width = if (contentWidth < minWidth) minWidth else contentWidth
                val centerX = (view.right + view.left) / 2
                val centerY = (view.bottom + view.top) / 2
                val halfWidth = width / 2
                return RectF(
                    (centerX - halfWidth).toFloat(),
                    (centerY - contentHeight / 2).toFloat(),
                    (halfWidth + centerX).toFloat(),
                    (contentHeight / 2 + centerY).toFloat()
                )
            }
            // Otherwise the view's full layout rectangle is used.
            return RectF(view.left.toFloat(), view.top.toFloat(), view.right.toFloat(), view.bottom.toFloat())
        }
    }
}
