/*
 * A static, insertion-ordered set of selected tags, read by the tag filtering and counting code.
 */
package progress.ui;

import java.util.LinkedHashSet;

public abstract class SelectedTags {
    public static final LinkedHashSet tags = new LinkedHashSet();
}
