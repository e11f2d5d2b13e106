/*
 * Click listener bound to a month-card activity and an int kind, both fixed at construction.
 */
package app.dream.ui3;

import android.view.View;

import nian.so.view.CardMonthActivity;

public final class CardMonthClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        int mode = this.kind;
        CardMonthActivity target = this.activity;
        // kind 0 and every other value take separate branches, though both branches only call
        // getClass on the activity.
        switch (mode) {
            case 0:
                target.getClass();
                break;
            default:
                target.getClass();
        }
    }

    public final CardMonthActivity activity;

    public CardMonthClickListener(CardMonthActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final int kind;
}
