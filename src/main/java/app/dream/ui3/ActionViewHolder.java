package app.dream.ui3;

import android.view.View;

import java.util.ArrayList;

import app.core.CommonHelpers;

public abstract class ActionViewHolder extends StepViewHolder3 {
    public final View root;
    public final ArrayList<View> buttons = new ArrayList<>();

    public ActionViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null if the layout lacks this id.
        root = itemView.findViewById(2131296917);
        // Each call appends to buttons, so the list order follows these calls. Nothing here clears
        // the list.
        CommonHelpers.collectViews(itemView, 2131296896, this.buttons, 2131296897, 2131296900);
        CommonHelpers.collectViews(itemView, 2131296901, this.buttons, 2131296902, 2131296903);
        CommonHelpers.collectViews(itemView, 2131296904, this.buttons, 2131296905, 2131296906);
        CommonHelpers.collectViews(itemView, 2131296907, this.buttons, 2131296898, 2131296899);
    }
}
