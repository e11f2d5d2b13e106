/*
 * Lazily builds and caches the popup for a menu. The popup is cascading on screens whose smaller
 * real dimension reaches a resource threshold, and standard otherwise. Anchor, callback, overlap
 * and gravity are copied into the popup only when it is created, so changing the fields afterwards
 * does not reach a cached popup until dismiss clears it. showAt creates or reuses the popup and
 * can place it at a point with an epicenter.
 */
package ui.menu;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class MenuPopupHelper {
    public View anchorView;
    public final Context context;
    public int gravity = Gravity.START;
    public PopupWindow.OnDismissListener dismissListener;
    public final MenuBuilder menu;
    public final boolean overflowOnly;
    public MenuPopup popup;
    public MenuPresenterCallback presenterCallback;
    public final int popupStyleAttr;
    public final ForwardingListener forwardingListener;
    public boolean overlapAnchor;

    public MenuPopupHelper(int popupStyleAttr, Context context, View anchorView, MenuBuilder menu, boolean overflowOnly) {
        // Attached as the dismiss listener of every popup created here.
        forwardingListener = new ForwardingListener(0, this);
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupStyleAttr = popupStyleAttr;
    }

    public final MenuPopup createPopup() {
        MenuPopup menuPopup;
        if (popup == null) {
            Object object = context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = ((WindowManager) object).getDefaultDisplay();
            Point point = new Point();
            // The real size, which includes system decorations, is used for the width test below.
            defaultDisplay.getRealSize(point);
            // Cascading popup when the smaller screen side is wide enough, standard popup otherwise
            if (Math.min(point.x, point.y) >= this.context.getResources().getDimensionPixelSize(2131165206)) {
                View anchorView = this.anchorView;
                int styleAttr = this.popupStyleAttr;
                final Context context = this.context;
                boolean overflowOnly = this.overflowOnly;
                // The cascading popup is not given the menu here; it receives it through addMenu
                // below, like the standard one.
                menuPopup = new CascadingMenuPopup(context, anchorView, styleAttr, overflowOnly);
            } else {
                View anchorView2 = this.anchorView;
                boolean overflowOnly2 = this.overflowOnly;
                MenuBuilder menuBuilder = this.menu;
                int styleAttr2 = this.popupStyleAttr;
                final Context context2 = this.context;
                menuPopup = new StandardMenuPopup(styleAttr2, context2, anchorView2, menuBuilder, overflowOnly2);
            }
            // These settings are applied once per created popup, from the field values at this
            // moment.
            menuPopup.addMenu(this.menu);
            menuPopup.setOnDismissListener(this.forwardingListener);
            menuPopup.setAnchorView(this.anchorView);
            menuPopup.setCallback(this.presenterCallback);
            menuPopup.setOverlapAnchor(this.overlapAnchor);
            menuPopup.setGravity(this.gravity);
            this.popup = menuPopup;
        }
        return this.popup;
    }

    /**
     * Drops the cached popup so the next createPopup builds a fresh one with current settings,
     * then notifies dismissListener if one is set.
     */
    public void dismiss() {
        this.popup = null;
        PopupWindow.OnDismissListener onDismissListener = this.dismissListener;
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }

    /**
     * Reports false when no popup has been created since the last dismiss.
     */
    public final boolean isShowing() {
        ShowableListMenu showableListMenu = this.popup;
        if (showableListMenu != null) {
            return showableListMenu.isShowing();
        }
        return false;
    }

    public final void showAt(int x, int y, boolean useOffsets, boolean showTitle) {
        MenuPopup authError = createPopup();
        authError.setShowTitle(showTitle);
        if (useOffsets) {
            // The mask 7 keeps the horizontal gravity, and 5 is RIGHT after RTL resolution.
            // Example: x 300 with an anchor 100 wide gives an offset of 200.
            if ((Gravity.getAbsoluteGravity(this.gravity, this.anchorView.getLayoutDirection()) & 7) == 5) {
                x -= this.anchorView.getWidth();
            }
            authError.setHorizontalOffset(x);
            authError.setVerticalOffset(y);
            // Half of 48dp in pixels; at density 3 this is 72, so the epicenter is a 144-pixel
            // square centered on the adjusted x and y.
            int halfSize = (int) ((48 * this.context.getResources().getDisplayMetrics().density) / 2);
            Rect bounds = new Rect(x - halfSize, y - halfSize, x + halfSize, y + halfSize);
            // Epicenter and offsets are set only when useOffsets is true; otherwise the popup
            // keeps whatever it had.
            authError.epicenterBounds = bounds;
        }
        authError.show();
    }
}
