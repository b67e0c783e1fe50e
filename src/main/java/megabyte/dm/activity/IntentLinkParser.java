package megabyte.dm.activity;

import android.content.Intent;

/**
 * The link a VIEW intent from another app carries: a web address, a magnet link or a .torrent
 * file.
 */
final class IntentLinkParser {
    private final Intent intent;

    IntentLinkParser(Intent intent) {
        this.intent = intent;
    }

    public boolean hasLink() {
        return intent.getData() != null;
    }

    public String getLink() {
        return intent.getDataString();
    }
}
