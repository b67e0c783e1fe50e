/*
 * DialogCallback whose two methods ignore submission and dismissal.
 */
package megabyte.dm.support;

public class NoOpDialogCallback implements DialogCallback {
    @Override
    public void onSubmitted() {
    }

    @Override
    public void onDismissed() {
    }
}
