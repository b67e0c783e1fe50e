/*
 * Click handler that starts the system Settings screen through the ErrorPanel's context;
 * ErrorPanel uses it for the no-network banner.
 */
package megabyte.dm.tabs;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class OpenSettingsClickListener implements View.OnClickListener {
    final ErrorPanel panel;

    OpenSettingsClickListener(ErrorPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        panel.context.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }

}
