/*
 * Runs SearchHelper.search with the activity's dream id and dream tag plus the captured keyword.
 * invoke creates a fresh instance, runs the body once and returns Unit whatever the body returns.
 */
package app.dream.ui3;

import app.tag.SearchHelper;
import nian.so.view.SearchA;

public final class SearchCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final SearchA activity;
    public final String keyword;
    public SearchCoroutine(SearchA searchA, String str, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.activity = searchA;
        this.keyword = str;
    }

    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new SearchCoroutine(this.activity, this.keyword, continuation);
    }

    public final Object invoke(Object scope, Object continuation) {
        SearchCoroutine searchCoroutine = (SearchCoroutine) create(scope, (kotlin.coroutines.Continuation) continuation);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        searchCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
        kotlin.ResultKt.throwOnFailure(obj);
        String str = SearchHelper.TAG;
        // dreamId and dreamTag are read from the activity when the body runs, so they reflect its
        // state at that moment rather than at launch.
        SearchHelper.search(this.activity.dreamId, this.activity.dreamTag, this.keyword);
        return kotlin.Unit.INSTANCE;
    }
}
