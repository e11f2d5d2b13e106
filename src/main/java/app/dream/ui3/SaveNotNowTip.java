/*
 * Coroutine block that records in the user's settings the current month together with the page's
 * selected index plus one. The value is the YearMonth text, a colon and that number, so a month
 * printing as yyyy-MM with index 2 gives yyyy-MM:3.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import androidx.fragment.app.FragmentActivity;
import nian.so.helper.ContextExtKt;

import org.threeten.bp.YearMonth;

public final class SaveNotNowTip extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final MakeupFragment dreamPage;

    public SaveNotNowTip(MakeupFragment dreamPage, Continuation completion) {
        super(2, completion);
        this.dreamPage = dreamPage;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SaveNotNowTip(this.dreamPage, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((SaveNotNowTip) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        // The month is taken from the system clock when the block runs, not when it was created.
        YearMonth month = YearMonth.now();
        Unit result;
        StringBuilder builder;
        FragmentActivity activity = this.dreamPage.getActivity();
        // getActivity is null when the fragment is detached; then nothing is saved and the block
        // returns null instead of Unit.
        if (activity != null) {
            builder = new StringBuilder();
            MakeupFragment page = this.dreamPage;
            ContextExtKt.setUserCreateStepNotNow(activity, builder.append(month).append(":").append(page.getSelectedIndex() + 1).toString());
            result = Unit.INSTANCE;
        } else {
            result = null;
        }
        return result;
    }
}
