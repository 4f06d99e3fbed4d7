package badger;

/**
 * Thrown when no launcher takes a badge update; written from `app.badge.BadgeIntentSender`, which
 * throws it with a message and catches it to fall back.
 */
public class BadgeException extends Exception {
    public BadgeException(String message) {
        super(message);
    }
}
