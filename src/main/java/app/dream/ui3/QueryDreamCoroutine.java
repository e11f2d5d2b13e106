/*
 * Looks up the dream whose id the activity reports and returns it as the coroutine result. invoke
 * passes Unit into invokeSuspend and returns its value, so the caller receives the queried dream
 * directly.
 */
package app.dream.ui3;

import app.core.CommonHelpers;
import nian.so.model.NianStoreExtKt;
import nian.so.view.DreamStepsOfTodoActivity;

public final class QueryDreamCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final DreamStepsOfTodoActivity activity;
    public QueryDreamCoroutine(DreamStepsOfTodoActivity topicActivity, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = topicActivity;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new QueryDreamCoroutine(this.activity, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        return ((QueryDreamCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // The dream id is read from the activity when the body runs, not when the coroutine is
        // built.
        return NianStoreExtKt.queryDreamById(CommonHelpers.getNianStore(obj, "getInstance(...)"), this.activity.getDreamId());
    }
}
