/*
 * Click handler that calls PreferencesLauncher.openPreferences with the context of the ErrorPanel
 * it belongs to, for the connection and battery banners.
 */
package megabyte.dm.tabs;

import android.view.View;

import megabyte.dm.support.PreferencesLauncher;

final class ConnectionHelpClickListener implements View.OnClickListener 
{

    final ErrorPanel panel;

    ConnectionHelpClickListener(ErrorPanel panel)
    {
        super();
        this.panel = panel;
    }

    @Override
    public final void onClick(View view)
    {
        PreferencesLauncher.openPreferences(panel.context);
    }
}
