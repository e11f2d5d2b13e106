package app.dream.ui2;

import nian.so.App;
import nian.so.tools.PriceContent;

import app.util2.AppLogHelper;

import A2.v_2;


import app.types.j_2;
import app.coroutines.context.d_2;
import app.coroutine.a_2;
import app.coroutine.base.i_2;
import callbacks.p_2;

/**
 * Coroutine body that only shows a toast for the content's track flag and changes nothing.
 */
public final class PriceTrackContinuation extends i_2 implements p_2 {
    public final PriceContent content;

    public PriceTrackContinuation(PriceContent priceContent, d_2 continuation) {
        super(2, continuation);
        this.content = priceContent;
    }

    @Override
    public final d_2 create(Object value, d_2 continuation) {
        return new PriceTrackContinuation(this.content, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        PriceTrackContinuation priceTrackContinuation = (PriceTrackContinuation) create((v_2) scope, (d_2) continuation);
        j_2 unit = j_2.a;
        priceTrackContinuation.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        a_2 suspended = a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(result);
        // A true track flag shows the "not counted in calculation" message; a false flag shows the
        // "counted" message.
        if (this.content.getTrack()) {
            App app = App.instance;
            AppLogHelper.showToast(0, "不参与计算");
        } else {
            App app = App.instance;
            AppLogHelper.showToast(0, "参与计算");
        }
        return j_2.a;
    }
}
