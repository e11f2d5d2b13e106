/*
 * Abstract step view holder that looks up a root grid view and gathers button views from the item
 * layout into one shared list for subclasses to use.
 */
package app.dream.ui3;

import android.view.View;

import java.util.ArrayList;

import app.core.CommonHelpers;
import nian.so.R;

public abstract class ActionViewHolder extends StepViewHolder3 {
    public final View root;
    public final ArrayList<View> buttons = new ArrayList<>();

    public ActionViewHolder(View itemView) {
        super(itemView);
        // findViewById gives null when the layout has no view with this id, so root is null for
        // such layouts.
        root = itemView.findViewById(R.id.stepImageGrid_295);
        CommonHelpers.collectViews(itemView, R.id.stepImage_280, this.buttons, R.id.stepImage_281, R.id.stepImage_284);
        CommonHelpers.collectViews(itemView, R.id.stepImage_285, this.buttons, R.id.stepImage_286, R.id.stepImage_287);
        CommonHelpers.collectViews(itemView, R.id.header, this.buttons, R.id.stepImage_289, R.id.stepImage_28a);
        CommonHelpers.collectViews(itemView, R.id.stepImage_28b, this.buttons, R.id.stepImage_282, R.id.stepImage_283);
    }
}
