/*
 * Checked exception with no fields, thrown by RxTransformers for an expired login.
 */
package app.net3;

public class LoginExpiredException extends Exception {
    private static final long serialVersionUID = -3331807786486704739L;
}
