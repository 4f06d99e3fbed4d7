/*
 * Declares an empty final class with no members or behavior.
 */
package app.msgqueue;

public final class EmptyStubB {}
