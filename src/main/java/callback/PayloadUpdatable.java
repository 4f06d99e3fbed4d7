package callback;

/** A list holder that can refresh part of its row from a change payload. */
public interface PayloadUpdatable {
    <T> void updatePayload(T data, Object payload);
}
