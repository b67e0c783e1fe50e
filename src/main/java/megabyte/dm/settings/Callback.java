package megabyte.dm.settings;

/**
 * Callback notified when an action starts, of each of its results, and when it ends
 */
public interface Callback {

    /**
     * Called with the result of the action
     *
     * @param result result from the action
     */
    void onResult(Object result);

    /**
     * Called when the action starts
     */
    void onStart();

    /**
     * Called when the action has ended
     */
    void onFinish();
}
