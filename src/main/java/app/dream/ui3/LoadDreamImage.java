/*
 * Coroutine block that looks up the dream an image belongs to, by the image's dream id, using the
 * store from CommonHelpers.getNianStore, and returns the lookup result as the block's value.
 * create copies the image into a fresh instance for a new completion, and invoke runs it with
 * Unit.
 */
package app.dream.ui3;

import app.coroutine.base.LambdaContinuation;
import kotlin.coroutines.Continuation;
import app.core.CommonHelpers;
import kotlin.Unit;
import nian.so.model.NianImage;

public final class LoadDreamImage extends LambdaContinuation implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final NianImage image;

    public LoadDreamImage(NianImage image, Continuation completion) {
        super(2, completion);
        this.image = image;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LoadDreamImage(this.image, completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadDreamImage) create(p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object $result) {

        return CommonHelpers.findDreamById(CommonHelpers.getNianStore($result, "getInstance(...)"), this.image.getDreamId());
    }
}
