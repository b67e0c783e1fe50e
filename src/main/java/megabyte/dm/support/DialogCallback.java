/*
 * Callback a dialog uses to report submission and dismissal to its owner.
 */
package megabyte.dm.support;

public interface DialogCallback {
    void onSubmitted();

    void onDismissed();
}
