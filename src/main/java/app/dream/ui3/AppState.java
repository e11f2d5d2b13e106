package app.dream.ui3;

import java.util.ArrayList;

/**
 * Static state shared across the whole process. No method here resets it.
 */
public abstract class AppState {
    public static boolean enabled = false;
    public static final ArrayList pendingItems = new ArrayList<>();
    public static final ArrayList completedItems = new ArrayList<>();
    public static int count = 0;
}
