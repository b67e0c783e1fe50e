package megabyte.dm.settings;

/**
 * Callback notified about the result, the end and the cancellation of an action
 */
public interface Callback {

    /**
     * Called with the result of the action
     *
     * @param result result from the action
     */
    void onResult(Object result);

    /**
     * Called when the action is finished
     */
    void onFinish();

    /**
     * Called when the action is cancelled
     */
    void onCancel();
}
