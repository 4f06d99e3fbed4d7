package exception;

import java.io.IOException;

/** A transfer (upload or download) was cancelled by the user. */
public class CanceledException extends IOException {
    public CanceledException(String message) {
        super(message);
    }
}
