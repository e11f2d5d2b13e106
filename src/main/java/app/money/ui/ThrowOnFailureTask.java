/*
 * Coroutine body whose only work is checking its result. invoke creates a fresh task and runs it
 * at once, ignoring the body's return value.
 */
package app.money.ui;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import callbacks.TwoArgFunction;

import kotlin.ResultKt;

/**
 * Coroutine body whose only work is ResultKt.throwOnFailure(result). It always returns Unit.INSTANCE.
 */
public final class ThrowOnFailureTask extends LambdaContinuation implements TwoArgFunction {
    /**
     * The int goes straight to the LambdaContinuation constructor.
     */
    public ThrowOnFailureTask(int i, Continuation continuation) {
        super(i, continuation);
    }

    /**
     * Always builds the new task with 2, whatever int this instance was made with.
     */
    @Override
    public final Continuation create(Object receiver, Continuation continuation) {
        return new ThrowOnFailureTask(2, continuation);
    }
    
    @Override 
    public final Object invoke(Object receiver, Object continuation) {
        ThrowOnFailureTask task = (ThrowOnFailureTask) create((CoroutineScope) receiver, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }
    
    @Override 
    public final Object invokeSuspend(Object result) {
        final Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows only when result is a failure; from invoke it is Unit.INSTANCE, which passes.
        ResultKt.throwOnFailure(result);
        return Unit.INSTANCE;
    }
}
