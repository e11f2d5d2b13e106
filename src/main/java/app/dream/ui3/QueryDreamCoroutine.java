package app.dream.ui3;

import app.core.CommonHelpers;
import nian.so.model.NianStoreExtKt;
import nian.so.view.DreamStepsOfTodoActivity;

public final class QueryDreamCoroutine extends j2.i_2 implements q2.p_2 {
    public final DreamStepsOfTodoActivity activity;
    public QueryDreamCoroutine(DreamStepsOfTodoActivity topicActivity, h2.d_2 continuation) {
        super(2, continuation);
        this.activity = topicActivity;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new QueryDreamCoroutine(this.activity, continuation);
    }

    /**
     * Passes the store lookup result back to the caller, unlike the coroutines whose invoke
     * returns unit.
     */
    public final Object invoke(Object obj, Object obj2) {
        return ((QueryDreamCoroutine) create((A2.v_2) obj, (h2.d_2) obj2)).invokeSuspend(e2.j_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        // dreamId is read when this runs, not when the coroutine was created.
        return NianStoreExtKt.queryDreamById(CommonHelpers.getNianStore(obj, "getInstance(...)"), this.activity.dreamId);
    }
}
