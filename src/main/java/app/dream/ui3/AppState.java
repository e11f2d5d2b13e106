/*
 * Process-wide mutable state: a flag, a counter and two image lists, shared by every caller
 * through static fields.
 */
package app.dream.ui3;

import java.util.ArrayList;
import nian.so.model.NianImage;

public abstract class AppState {
    public static boolean enabled = false;
    public static final ArrayList<NianImage> pendingItems = new ArrayList<>();
    public static final ArrayList<NianImage> completedItems = new ArrayList<>();
    public static int count = 0;
}
