package app.attr;

public abstract class ThemeAttrs {
    /**
     * Entries are in ascending order. Keep that order when adding any.
     */
    public static final int[] attrIds = {
            16843071,
            16843072,
            2130968729,
            2130968730,
            2130968731,
            2130968733,
            2130968734,
            2130968735,
            2130968872,
            2130968873,
            2130968875,
            2130968876,
            2130968878
    };
}
