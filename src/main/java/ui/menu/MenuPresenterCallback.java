package ui.menu;

/**
 * Receives close events and submenu-open requests from a menu presenter.
 */
public interface MenuPresenterCallback {
   void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing);

   boolean onOpenSubMenu(MenuBuilder menu);
}
