package callback;

/**
 * Both outcomes deliver their payload as a JSON string.
 */
public interface RequestCallback2 {

    void onSuccess(String json);

    void onError(String json);
}
