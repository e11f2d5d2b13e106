/*
 * Value holder pairing an index and a pass flag with a color; equality, hashing and the text form
 * all cover the three fields.
 */
package app.dream.ui2;

import app.core.CommonHelpers;

public final class LifeBox {
    public final long index;
    public final boolean pass;

    /**
     * Mutable yet part of equals and hashCode, so changing it alters the box's hash while it sits
     * in a hash-based set or map.
     */
    public int color;

    public LifeBox(long index, boolean pass, int color) {
        this.index = index;
        this.pass = pass;
        this.color = color;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LifeBox)) {
            return false;
        }
        LifeBox lifeBox = (LifeBox) obj;
        return this.index == lifeBox.index && this.pass == lifeBox.pass && this.color == lifeBox.color;
    }

    @Override
    public final int hashCode() {
        // Index times 31 and the pass flag go through the helper, then the color's hash is added
        // on top.
        int hashCombineBool = CommonHelpers.hashCombineBool(Long.hashCode(this.index) * 31, 31, this.pass);
        return Integer.hashCode(this.color) + hashCombineBool;
    }

    @Override
    public final String toString() {
        long index = this.index;
        boolean pass = this.pass;
        int color = this.color;
        // The label reads LifeBoxShow, not the class name.
        StringBuilder sb = new StringBuilder("LifeBoxShow(index=");
        sb.append(index);
        sb.append(", pass=");
        sb.append(pass);
        sb.append(", color=");
        sb.append(color);
        sb.append(")");
        return sb.toString();
    }
}
