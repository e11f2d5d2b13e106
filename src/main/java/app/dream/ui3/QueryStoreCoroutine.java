/*
 * Finds the dream that matches the image fragment's dream id through CommonHelpers.findDreamById
 * and returns it. invoke hands that value back unchanged.
 */
package app.dream.ui3;

import app.core.CommonHelpers;

public final class QueryStoreCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final StorageImageFragment fragment;
    public QueryStoreCoroutine(StorageImageFragment storageImageFragment, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.fragment = storageImageFragment;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new QueryStoreCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((QueryStoreCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The fragment's dream id is read when the body runs, not when the coroutine is created.
        return CommonHelpers.findDreamById(CommonHelpers.getNianStore(obj, "getInstance(...)"), this.fragment.getDreamId());
    }
}
