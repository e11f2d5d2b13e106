/*
 * Contract for a component that displays a menu. initForMenu binds it to a context and menu,
 * updateMenuView refreshes it, and the other methods handle item selection, submenus, action views
 * and closing.
 */
package ui.menu;

import android.content.Context;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.SubMenuBuilder;

public interface MenuPresenter {
   void updateMenuView();

   void setCallback(MenuPresenterCallback menucallback);

   boolean onSubMenuSelected(SubMenuBuilder submenubuilder);

   void onCloseMenu(MenuBuilder menubuilder, boolean flag);

   boolean flagActionItems();

   boolean expandItemActionView(MenuItemImpl menuitemimpl);

   boolean onItemSelected(MenuItemImpl menuitemimpl);

   void initForMenu(Context context, MenuBuilder menubuilder);
}
