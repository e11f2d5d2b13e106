package app.dream.ui3;

import nian.so.helper.ContextExtKt;

public final class UserNotifyTitleCoroutine extends j2.i_2 implements q2.p_2 {
    public final QuickEntryFragment fragment;
    public UserNotifyTitleCoroutine(QuickEntryFragment quickEntryFragment, h2.d_2 continuation) {
        super(2, continuation);
        this.fragment = quickEntryFragment;
    }

    public final h2.d_2 create(Object obj, h2.d_2 continuation) {
        return new UserNotifyTitleCoroutine(this.fragment, continuation);
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((UserNotifyTitleCoroutine) create((A2.v_2) obj, (h2.d_2) obj2)).invokeSuspend(e2.j_2.a);
    }

    public final Object invokeSuspend(Object obj) {
        i2.a_2 coroutineSingletons = i2.a_2.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        // requireActivity() throws IllegalStateException if the fragment is not attached. The
        // stored notification title is returned to the caller through invoke.
        return ContextExtKt.getUserNotifyTitle(this.fragment.requireActivity());
    }
}
