/*
 * Listens for layout changes and, in its non-zero modes, resizes and shifts a SearchView's
 * AutoCompleteTextView dropdown. The new values come from the current width of the view read from
 * the SearchView's A field, the dropdown background's padding, and the left padding of the view in
 * its u field.
 */
package searchlayout;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.material.bottomappbar.BottomAppBar$Behavior;

import app.step.ItemOfCartonData;
import nian.so.R;

public final class SearchViewLayoutListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Object value;

    /**
     * mode picks the branch taken in onLayoutChange, and value is cast to the type that branch
     * expects.
     */
    public SearchViewLayoutListener(int mode, Object value) {
        this.mode = mode;
        this.value = value;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int mode = this.mode;
        Object target = this.value;
        switch (mode) {
            case 0:
                ((BottomAppBar$Behavior) target).getClass();
                throw null;
            default:
                SearchView searchView = (SearchView) target;
                View view2 = searchView.A;
                // A width of 0 or 1 leaves the dropdown as it is.
                if (view2.getWidth() > 1) {
                    Resources resources = searchView.getContext().getResources();
                    int paddingLeft = searchView.u.getPaddingLeft();
                    Rect rect = new Rect();
                    boolean isRtl = ItemOfCartonData.isLayoutRtl(searchView);
                    int paddingStart = 0;
                    // When P is set, two dimension resources are added together as extra start
                    // padding; otherwise paddingStart stays 0.
                    if (searchView.P) {
                        paddingStart = resources.getDimensionPixelSize(R.dimen.search_padding_029) + resources.getDimensionPixelSize(R.dimen.search_padding_02a);
                    }
                    AutoCompleteTextView autoCompleteTextView = searchView.s;
                    autoCompleteTextView.getDropDownBackground().getPadding(rect);
                    // Example: width 600, background padding 8 on each side, paddingStart 0 and
                    // paddingLeft 16 give a dropdown width of 600 + 8 + 8 + 0 - 16 = 600. The
                    // offset is 16 - 8 = 8 left to right, and -8 right to left.
                    autoCompleteTextView.setDropDownHorizontalOffset(isRtl ? -rect.left : paddingLeft - (rect.left + paddingStart));
                    autoCompleteTextView.setDropDownWidth((view2.getWidth() + rect.left + rect.right + paddingStart) - paddingLeft);
                    return;
                }
                return;
        }
    }
}
