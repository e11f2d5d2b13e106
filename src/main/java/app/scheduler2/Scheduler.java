/*
 * Contract for schedulers, which report whether their slots are limited, accept work specs to
 * schedule, and cancel a spec by id.
 */
package app.scheduler2;

import w0.i_2;

public interface Scheduler {
    boolean hasLimit();
    void schedule(i_2... workSpecs);
    void cancel(String workSpecId);
}
