/*
 * Declares an empty final class with no declared members.
 */
package app.money.ui;

public final class Placeholder {
}
