/*
 * Coroutine block that fetches the latest photo through UIsKtKt.getLatestPhoto and returns it as
 * the block's value. create always builds its copy with arity 2, and invoke runs it with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import photo.LatestPhoto;
import nian.so.helper.UIsKtKt;

public final class LoadLatestPhoto extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public LoadLatestPhoto(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadLatestPhoto(2, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadLatestPhoto) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object $result) {

        kotlin.ResultKt.throwOnFailure($result);
        LatestPhoto latestPhoto;
        try {
            latestPhoto = UIsKtKt.getLatestPhoto();
        } catch (Exception e) {
            e.printStackTrace();
            latestPhoto = null;
        }

        return latestPhoto;
    }
}
