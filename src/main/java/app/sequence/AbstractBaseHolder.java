/*
 * Abstract subclass of com.bumptech.glide.d_2 that adds only a no-argument constructor.
 */
package app.sequence;

public abstract class AbstractBaseHolder extends com.bumptech.glide.d_2 {
    public AbstractBaseHolder() {
        super();
    }
}
