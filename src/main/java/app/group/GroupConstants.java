/*
 * Declares a final class with no fields, methods or constructors.
 */
package app.group;

public final class GroupConstants {
}
