/*
 * Immutable text badge holding a label, a level, a padding and a spacing; the two-argument
 * constructor uses padding 3 and spacing 4, and the three-argument one takes the padding and sets
 * spacing to -1.
 */
package app.model;

public final class TextBadge {
    public final String label;
    public final int level;
    public final int padding;
    public final int spacing;

    public TextBadge(String label, int level) {
        this.label = label;
        this.level = level;
        this.padding = 3;
        this.spacing = 4;
    }

    public TextBadge(String label, int level, int padding) {
        this.label = label;
        this.level = level;
        this.padding = padding;
        this.spacing = -1;
    }
}
