/*
 * Chainable PopupMenu extensions that show or hide items and set their titles, including the pin
 * and rollback entries for a step.
 */
@file:JvmName("PopMenusKt")

package nian.so.helper

import androidx.annotation.IdRes
import androidx.appcompat.widget.PopupMenu
import nian.so.model.Step
import sa.nian.so.R

fun PopupMenu.hideMenu(@IdRes vararg ids: Int): PopupMenu {
    ids.forEach {
        // Unlike showMenu, this has no safe call, so an id absent from the menu throws.
        this.menu.findItem(it).isVisible = false
    }
    return this
}

fun PopupMenu.showMenu(@IdRes vararg ids: Int): PopupMenu {
    ids.forEach {
        this.menu.findItem(it)?.isVisible = true
    }
    return this
}

fun PopupMenu.setMenuTitle(@IdRes id: Int, title: String): PopupMenu {
    this.menu.findItem(id)?.title = title
    return this
}

fun PopupMenu.checkTop(atTop: Int): PopupMenu {
    // Only 1 counts as pinned; any other value shows the pin title.
    if (atTop == 1) {
        setMenuTitle(R.id.menu_top, "取消置顶")
    } else {
        setMenuTitle(R.id.menu_top, "置顶")
    }
    return this
}

fun PopupMenu.checkRollback(step: Step): PopupMenu {
    // A step whose content equals this marker hides both the rollback item and the divide item.
    if ("[图片已删除]" == step.content) {
        hideMenu(R.id.menu_rollback, R.id.menu_divide)
    } else {
        showMenu(R.id.menu_rollback, R.id.menu_divide)
    }
    return this
}
