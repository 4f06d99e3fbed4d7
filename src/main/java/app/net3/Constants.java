/*
 * Empty final class that declares no fields or methods.
 */
package app.net3;

public final class Constants {
}
