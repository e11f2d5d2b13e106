/*
 * ServiceContainer keeps four untyped fields whose contents depend on how it was built:
 * getInstance fills them with app-wide objects, the Int constructor with collections, and the
 * Context/View constructor with a menu and its popup helper. Each method casts the fields to the
 * types it needs, so it only works on an instance built to match, and a mismatch throws
 * ClassCastException. findOrCreate, onCreateActionMenu and getValue cache their results back into
 * these fields.
 */
package app.container

import C1.p_2
import L.q_2
import android.content.Context
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.K_2
import androidx.lifecycle.M_2
import androidx.lifecycle.N_2
import androidx.lifecycle.O_2
import androidx.viewpager2.widget.ViewPager2
import i.h_2
import ui.menu.B_2
import ui.menu.m_2
import ui.menu.t_2
import ui.menu.v_2
import ui.menu.w_2
import app.step.x0_2
import q.k_2
import app.container.a_2
import app.container.b_2
import app.container.e_2
import app.container.f_2

class ServiceContainer : e2.c_2 {

    @JvmField
    var callback: Any? = null

    @JvmField
    var context: Any? = null

    @JvmField
    var popup: Any? = null

    @JvmField
    var viewPager: Any? = null

    companion object {

        @JvmField
        var instance: ServiceContainer? = null

        /**
         * Synchronized lazy singleton: the first call fills the fields from the application
         * context and cleaner, and later calls return that instance and ignore their arguments.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(
            context: Context,
            cleaner: F0.c_2
        ): ServiceContainer {
            if (instance == null) {
                instance = ServiceContainer().apply {
                    val applicationContext = context.applicationContext
                    callback = a_2(applicationContext, cleaner)
                    this.context = b_2(applicationContext, cleaner)
                    popup = e_2(applicationContext, cleaner)
                    viewPager = f_2(applicationContext, cleaner)
                }
            }
            return instance!!
        }
    }

    // Variant 8 holds the graph that visitNode walks; any other value sets up the default maps
    constructor(type: Int) {
        when (type) {
            8 -> {
                callback = K.a_2(10)
                context = k_2()
                popup = ArrayList<Any>()
                viewPager = HashSet<Any>()
            }
            else -> {
                callback = q.b_2()
                context = SparseArray<Any>()
                popup = q.e_2()
                viewPager = q.b_2()
            }
        }
    }

    /**
     * Sets up the fields that showPopupMenu and createMenuInflater read: callback holds the
     * Context and popup the w_2 built from it, the view and the new menu.
     */
    constructor(ctx: Context, view: View) {
        callback = ctx
        val menu = m_2(ctx)
        context = menu
        menu.h = p_2(22, this)
        val popupHelper = w_2(2130969437, ctx, view, menu, false)
        popup = popupHelper
        popupHelper.f = 0
        popupHelper.j = v_2(1, this)
    }

    /**
     * Leaves all four fields null, and getInstance fills them right after.
     */
    constructor()

    // Depth-first walk that appends a node only after all of its children
    fun visitNode(
        node: Any,
        list: ArrayList<Any>,
        set: HashSet<Any>
    ) {
        // 如果节点已访问过
        if (list.contains(node)) {
            return
        }

        // 检测到环
        if (set.contains(node)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }

        // Marking the node before recursing makes any path back to it throw; e.g. with A→[B] and
        // B→[A], visiting A marks A and visits B, which reaches A again.
        set.add(node)
        // Children come from the k_2 held in context, and a node with no entry is treated as a
        // leaf.
        val orDefault = (context as k_2).getOrDefault(node, null) as ArrayList<Any>?
        if (orDefault != null) {
            val size = orDefault.size
            for (index in 0 until size) visitNode(
                orDefault.get(
                    index
                ), list, set
            )
        }
        set.remove(node)
        // For A→[B], B→[C] and a start at A, the list ends as C, B, A.
        list.add(node)
    }

    /**
     * Scans popup in order, skipping nulls, for a wrapper whose b equals mode; otherwise it builds
     * one from context and appends it, so the same mode always gets the same wrapper.
     */
    fun findOrCreate(mode: i.a_2): i.e_2 {
        val items = popup as ArrayList<i.e_2?>
        val size = items.size
        for (index in 0 until size) {
            val wrapper = items[index]
            if (wrapper != null && wrapper.b == mode) return wrapper
        }
        val wrapper = i.e_2((context as Context), mode)
        items.add(wrapper)
        return wrapper
    }

    fun createMenuInflater(): h_2 {
        return h_2((callback as Context))
    }

    fun onMenuItemClicked(mode: i.a_2, item: MenuItem): Boolean {
        val wrapper = findOrCreate(mode)
        val menuItem = t_2(context as Context, item as F.a_2)
        return (callback as ActionMode.Callback).onActionItemClicked(wrapper, menuItem)
    }

    /**
     * Each menu gets one B_2, kept in the k_2 held in viewPager, so later calls pass the callback
     * the same Menu object.
     */
    fun onCreateActionMenu(mode: i.a_2, menu: m_2): Boolean {
        val wrapper = findOrCreate(mode)
        val menus = viewPager as k_2
        var orDefault = menus.getOrDefault(menu, null) as Menu?
        if (orDefault == null) {
            orDefault = B_2(context as Context, menu)
            menus.put(menu, orDefault)
        }
        return (callback as ActionMode.Callback).onCreateActionMode(wrapper, orDefault)
    }

    /**
     * Does nothing while b() returns true; otherwise it calls d(0, 0, false, false) when e is set
     * and throws when e is null.
     */
    fun showPopupMenu() {
        val popupMenu = popup as w_2
        if (!popupMenu.b()) {
            if (popupMenu.e != null) {
                popupMenu.d(0, 0, false, false)
            } else {
                throw IllegalStateException("MenuPopupHelper cannot be used without an anchor")
            }
        }
    }

    /**
     * Built once: invokes the producers in viewPager and popup, passes context's a() to N_2's a,
     * and caches the result in callback so later calls skip the producers.
     */
    override fun getValue(): Any? {
        val cachedViewModel = callback as K_2?
        if (cachedViewModel != null) {
            return cachedViewModel
        }
        val factory = (viewPager as () -> Any?).invoke() as M_2
        val store = (popup as () -> Any?).invoke() as O_2
        return N_2(store, factory)
            .a((context as kotlin.jvm.internal.d_2).a())
            .also {
                callback = it
            }
    }

    /**
     * The q_2 calls for all four page actions run before any check; it then returns with no
     * adapter, zero items or a false u.
     */
    fun updateAccessibilityActions() {
        val pager = viewPager as ViewPager2
        var backwardAction = android.R.id.accessibilityActionPageLeft
        q_2.i(pager, android.R.id.accessibilityActionPageLeft)
        q_2.j(pager, android.R.id.accessibilityActionPageRight)
        q_2.g(pager, 0)
        q_2.j(pager, android.R.id.accessibilityActionPageUp)
        q_2.g(pager, 0)
        q_2.j(pager, android.R.id.accessibilityActionPageDown)
        q_2.g(pager, 0)
        if (pager.adapter == null) {
            return
        }
        val itemCount = pager.adapter!!.itemCount
        if (itemCount != 0) {
            if (!pager.u) {
                return
            }
            val orientation = pager.orientation
            val backwardCommand = context as p_2
            val forwardCommand = callback as x0_2
            if (orientation == 0) {
                // When j's N() returns 1, left and right swap: forward becomes PageLeft and
                // backward PageRight.
                val reversed = pager.j.N() == 1
                val forwardAction = if (reversed) {
                    android.R.id.accessibilityActionPageLeft
                } else {
                    android.R.id.accessibilityActionPageRight
                }
                if (reversed) {
                    backwardAction = android.R.id.accessibilityActionPageRight
                }
                // With 3 items, g of 0 adds only forward, 1 adds both and 2 adds only backward;
                // the vertical branch uses the same bounds.
                if (pager.g < itemCount - 1) {
                    q_2.k(pager, M.c_2(forwardAction, null), forwardCommand)
                }
                if (pager.g > 0) {
                    q_2.k(pager, M.c_2(backwardAction, null), backwardCommand)
                }
                return
            }
            if (pager.g < itemCount - 1) {
                q_2.k(pager, M.c_2(android.R.id.accessibilityActionPageDown, null), forwardCommand)
            }
            if (pager.g > 0) {
                q_2.k(pager, M.c_2(android.R.id.accessibilityActionPageUp, null), backwardCommand)
            }
        }
    }
}
