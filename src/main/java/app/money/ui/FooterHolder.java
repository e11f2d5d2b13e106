/*
 * Adds nothing to SummaryViewHolder; it only passes the row view up.
 */
package app.money.ui;

import android.view.View;

public final class FooterHolder extends SummaryViewHolder {
    public FooterHolder(View view) {
        super(view);
    }
}
