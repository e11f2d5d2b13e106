/*
 * Reads the user's saved add-dream title from the fragment's context and returns it as the
 * coroutine result. create copies the captured fragment into a fresh instance, and invoke runs it
 * with Unit and hands back what invokeSuspend returns.
 */
package app.dream.ui3;

import android.content.Context;

import nian.so.helper.ContextExtKt;

public final class AddDreamTitleCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamListFragment2 fragment;
    public AddDreamTitleCoroutine(DreamListFragment2 dreamListFragment2, kotlin.coroutines.Continuation continuation) {
        // The 2 passed to SuspendLambda is the lambda's arity, matching the two-argument invoke.
        super(2, continuation);
        this.fragment = dreamListFragment2;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new AddDreamTitleCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((AddDreamTitleCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        // getContext is null while the fragment is not attached, and the result then stays null
        // instead of failing.
        Context ctx = this.fragment.getContext();
        String str = null;
        if (ctx != null) {
            str = ContextExtKt.getUserAddDreamTitle(ctx);
        }
        return str;
    }
}
