/*
 * Reports for each position whether a header applies and its text, plus one text colour.
 */
package nian.so.helper;

public interface OffsetHead {
    boolean isHead(int position);

    String getHead(int position);

    int getTextColor();
}
