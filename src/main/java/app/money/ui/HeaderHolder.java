/*
 * Behaves exactly like SummaryViewHolder; its constructor just forwards the view.
 */
package app.money.ui;

import android.view.View;

public final class HeaderHolder extends SummaryViewHolder {
    public HeaderHolder(View view) {
        super(view);
    }
}
