/*
 * Callback with separate success and error paths, each receiving a JSON string.
 */
package callback;

public interface TranscriptionCallback {

    void onSuccess(String json);

    void onError(String json);
}
