package app.dream.ui3;

import app.tag.SearchHelper;
import nian.so.view.SearchA;

public final class SearchCoroutine extends j2.i_2 implements q2.p_2 {
    public final SearchA activity;
    public final String keyword;
    public SearchCoroutine(SearchA searchA, String str, h2.d_2 continuation) {
        super(2, continuation);
        this.activity = searchA;
        this.keyword = str;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new SearchCoroutine(this.activity, this.keyword, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        SearchCoroutine searchCoroutine = (SearchCoroutine) create((A2.v_2) obj, (h2.d_2) obj2);
        e2.j_2 unit = e2.j_2.a;
        searchCoroutine.invokeSuspend(unit);
        return unit;
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        String str = SearchHelper.TAG;
        // dreamId and dreamTag are read from the activity when this runs, while keyword is fixed
        // when the coroutine is created. The caller receives unit, not a search result.
        SearchHelper.search(this.activity.dreamId, this.activity.dreamTag, this.keyword);
        return e2.j_2.a;
    }
}
