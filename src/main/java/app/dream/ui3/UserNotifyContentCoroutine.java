/*
 * Reads the user's saved notification content through ContextExtKt.getUserNotifyContent, using the
 * fragment's host activity as the context, and returns it as the coroutine result. invoke passes
 * that value straight back to the caller.
 */
package app.dream.ui3;

import nian.so.helper.ContextExtKt;

public final class UserNotifyContentCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final QuickEntryFragment fragment;
    public UserNotifyContentCoroutine(QuickEntryFragment quickEntryFragment, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = quickEntryFragment;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new UserNotifyContentCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((UserNotifyContentCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        // requireActivity throws IllegalStateException when the fragment is not attached, where
        // getContext would return null instead.
        return ContextExtKt.getUserNotifyContent(this.fragment.requireActivity());
    }
}
