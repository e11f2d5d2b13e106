package app.coroutine.base;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/**
 * A suspend lambda written in Java: Kotlin's SuspendLambda, whose toString renders it as a plain
 * lambda when it has no completion. Subclasses give create, invoke and invokeSuspend.
 */
public abstract class LambdaContinuation extends SuspendLambda {
    public LambdaContinuation(int arity, Continuation<Object> completion) {
        super(arity, completion);
    }
}
