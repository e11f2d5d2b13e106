/*
 * Notified when a menu closes or a submenu is opening.
 */
package ui.menu;

import androidx.appcompat.view.menu.MenuBuilder;

public interface MenuPresenterCallback {
   void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

   boolean onOpenSubMenu(MenuBuilder menu);
}
