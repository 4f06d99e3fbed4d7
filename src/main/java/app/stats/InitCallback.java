package app.stats;

/**
 * Runs once the IM SDK is initialised (QimManager.runWhenInitialized).
 */
public interface InitCallback {
    void onInitialized();
}
