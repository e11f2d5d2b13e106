/*
 * Shares one placeholder ProgressTagShow: index 0, blank key, no shows or steps, unselected.
 */
package progress.ui;

import nian.so.progress.ProgressTagShow;

public abstract class EmptyTagHolder {
    public static final ProgressTagShow EMPTY = new ProgressTagShow(0, "", 0, 0, 1, false);
}
