/*
 * Static Holder slots: one assignable shared instance and one constant built from nulls.
 */
package app.coroutine.base;

public abstract class DefaultHolder {
    public static Holder instance;
    public static final Holder empty = new Holder(null, null, null);
}
