/*
 * Coroutine block with no captured state that only shows a fixed toast message through
 * AppLogHelper. create always builds its copy with arity 2, whatever the constructor received, and
 * invoke runs that copy with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import app.util2.AppLogHelper;
import nian.so.App;

public final class BackupDoneToast extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public BackupDoneToast(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BackupDoneToast(2, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((BackupDoneToast) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        // A failed result is rethrown here, so no toast appears in that case.
        kotlin.ResultKt.throwOnFailure($result);
        App app = App.instance;
        AppLogHelper.showToast(0, "轻备份完成");
        return Unit.INSTANCE;
    }
}
