package app.dream.ui3;

import app.core.CommonHelpers;

public final class QueryStoreCoroutine extends j2.i_2 implements q2.p_2 {
    public final StorageImageFragment fragment;
    public QueryStoreCoroutine(StorageImageFragment storageImageFragment, h2.d_2 continuation) {
        super(2, continuation);
        this.fragment = storageImageFragment;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new QueryStoreCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((QueryStoreCoroutine) create((A2.v_2) obj, (h2.d_2) obj2)).invokeSuspend(e2.j_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        // dreamId is read from the fragment when this runs. The lookup result, possibly null, is
        // returned through invoke.
        return CommonHelpers.findDreamById(CommonHelpers.getNianStore(obj, "getInstance(...)"), this.fragment.dreamId);
    }
}
