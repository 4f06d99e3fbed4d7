/*
 * Checked exception carrying a numeric error code and a message; toString returns only the
 * message, so printing it shows no class name.
 */
package app.net3;

import androidx.annotation.NonNull;

public class ApiException extends Exception {
    private static final long serialVersionUID = -3633191027758212558L;

    public int code;
    public String msg;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    @NonNull
    @Override
    public String toString() {
        return msg;
    }
}
