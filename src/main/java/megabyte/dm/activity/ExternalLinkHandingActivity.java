/*
 * Handles a link passed in by another app through the launching intent. It derives a display file
 * name and opens a new-download dialog for the link. If the intent carries no link, it finishes at
 * once without showing anything.
 */
package megabyte.dm.activity;

import android.app.Activity;
import android.os.Bundle;

import megabyte.dm.R;
import megabyte.dm.support.DownloadDialogs;
import megabyte.dm.support.FileUtils;
import megabyte.dm.support.PathUtil;
import megabyte.dm.support.TorrentLinks;

public class ExternalLinkHandingActivity extends Activity {

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getLink is reached only after hasLink confirms a link is present.
        if (new IntentLinkParser(getIntent()).hasLink()) {
            String url = new IntentLinkParser(getIntent()).getLink();

            String fileName;
            // The launcher icon is used for every link, whatever its type.
            int iconId = R.drawable.ic_launcher;
            // Torrent links take their name from TorrentLinks; any other URL uses its last path
            // segment, converted to a file name.
            if (TorrentLinks.isTorrentLink(url)) {
                fileName = TorrentLinks.getTorrentName(url);
            } else {
                String path = PathUtil.getLastSegment(url);
                fileName = FileUtils.toFileName(path);
            }
            DownloadDialogs.createNewDownloadDialog(this, iconId, fileName, url, new ExternalLinkListener(this)).show();
        } else {
            // With no link there is nothing to show, so the activity closes right away.
            finish();
        }
    }
}
