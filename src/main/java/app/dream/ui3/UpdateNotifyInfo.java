/*
 * Coroutine block that copies stored user settings into the quick-entry fragment's draft and time
 * fields. It reads six values through ContextExtKt using the fragment's activity, and
 * getUserAppIcon is read twice: once for the draft tag and once for the draft note. create copies
 * the owner into a fresh instance, and invoke runs it with Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import nian.so.helper.ContextExtKt;

public final class UpdateNotifyInfo extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final QuickEntryFragment owner;

    public UpdateNotifyInfo(QuickEntryFragment owner, Continuation completion) {
        super(2, completion);
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UpdateNotifyInfo(this.owner, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UpdateNotifyInfo) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {
        kotlin.ResultKt.throwOnFailure($result);
        // requireActivity is called for each read and throws if the fragment has detached, which
        // stops the remaining setters.
        this.owner.setDraftTitle(ContextExtKt.getUserNotifyTitle(this.owner.requireActivity()));
        this.owner.setDraftContent(ContextExtKt.getUserNotifyContent(this.owner.requireActivity()));
        this.owner.setLastClickTime(ContextExtKt.getUserNotifyDreamId(this.owner.requireActivity()));
        this.owner.setDraftTag(ContextExtKt.getUserAppIcon(this.owner.requireActivity()));
        this.owner.setLastLoadTime(ContextExtKt.getUserNotifyCopyDreamId(this.owner.requireActivity()));
        this.owner.setDraftNote(ContextExtKt.getUserAppIcon(this.owner.requireActivity()));
        return Unit.INSTANCE;
    }
}
