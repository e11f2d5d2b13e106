package app.dream.ui3;

import app.coroutine.CoroutineSingletons;
import app.coroutine.base.LambdaContinuation;
import app.coroutines.context.Continuation;
import app.types.Unit;
import app.util2.AppLogHelper;
import callbacks.TwoArgFunction;
import nian.so.App;
import scope.CoroutineScope;

/**
 * Shows a fixed toast and returns Unit. It holds no state, so create ignores the value and always
 * builds a copy with arity 2.
 */
public final class BackupDoneToast extends LambdaContinuation implements TwoArgFunction {
    public BackupDoneToast(int arity, Continuation completion) {
        super(arity, completion);
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BackupDoneToast(2, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((BackupDoneToast) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;

        kotlin.ResultKt.throwOnFailure($result);
        App app = App.instance;
        AppLogHelper.showToast(0, "轻备份完成");
        return Unit.INSTANCE;
    }
}
