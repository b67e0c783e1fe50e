package megabyte.dm.m;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import megabyte.dm.R;
import megabyte.dm.settings.Callback;
import megabyte.dm.support.FileUtils;

/**
 * Generic download task that can download a single file and install .apk files
 */
public class ApkDownloadTask extends AsyncTask<Object, Integer, Exception> {

    private static final String TAG = ApkDownloadTask.class.getSimpleName();

    private Context context;
    private Callback callback;
    private String url;
    private String destination;

    public ApkDownloadTask(Context context, Callback callback, String url,
            String destination) {
        super();
        this.context = context;
        this.callback = callback;
        this.url = url;
        this.destination = destination;
    }
    
    @Override
    protected void onPreExecute() {
        callback.onStart();
    }

    @Override
    protected Exception doInBackground(Object... args) {
        return download();
    }

    /**
     * After APK is downloaded it will trigger the Android package install utility.
     */
    @Override
    protected void onPostExecute(Exception result) {
        callback.onFinish();

        if (result == null) {

            // Trigger installation of new APK
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(new File(destination)), "application/vnd.android.package-archive");
                context.startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(context, R.string.torrentSearchAppInstallFialedMsg,
                        Toast.LENGTH_SHORT).show();
            }


        } else {
            Toast.makeText(context, R.string.torrentSearchAppInstallFialedMsg, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private Exception download() {
        InputStream input = null;
        FileOutputStream output = null;
        try {

            // Prepare target folder
            new File(FileUtils.getParentPath(destination)).mkdirs();

            // Download the eventual apk
            output = new FileOutputStream(new File(destination));
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            input = openFollowingRedirects(connection);
            byte[] buffer = new byte[4096];
            int i;
            while ((i = input.read(buffer)) != -1) {
                output.write(buffer, 0, i);
            }
            return null; // no exception

        } catch (Exception e) {
            new File(destination).delete();
            return e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignore) {
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Opens a redirected HttpURLConnection. HttpURLConnection connects to a http resource following redirect only if
     * the redirect is not to a different protocol.
     *
     * @param connection connection to open, following up to five redirects to http or https URLs,
     *                   where an https connection is only redirected to https URLs
     * @return input stream from opened connection
     * @throws java.io.IOException when connection fails
     * @throws SecurityException when a redirect has no http/https target, leaves https or there are too many redirects
     */
    private static InputStream openFollowingRedirects(HttpURLConnection connection) throws IOException {
        InputStream inputStream;
        boolean redirect;
        int redirects = 0;
        do {
            connection.setInstanceFollowRedirects(false);
            inputStream = connection.getInputStream();
            int status = connection.getResponseCode();

            // normally, 3xx is redirect
            if (status >= HttpURLConnection.HTTP_MULT_CHOICE &&
                    status <= 307 &&
                    status != 306 &&
                    status != HttpURLConnection.HTTP_NOT_MODIFIED) {
                // get redirect url from "location" header field
                String newUrl = connection.getHeaderField("Location");

                URL newUrlUrl = null;
                if (newUrl != null) {
                    newUrlUrl = new URL(connection.getURL(), newUrl);
                }
                boolean currentIsHttps = connection.getURL().getProtocol().equals("https");
                connection.disconnect();
                inputStream.close();

                if (newUrlUrl == null ||
                        !(newUrlUrl.getProtocol().equals("https") ||
                                (!currentIsHttps && newUrlUrl.getProtocol().equals("http"))) ||
                        redirects >= 5) {
                    throw new SecurityException("illegal URL redirect");
                }

                // open the new connection again
                connection = (HttpURLConnection) newUrlUrl.openConnection();
                redirects++;
                redirect = true;
            } else {
                redirect = false;
            }
        } while (redirect);

        return inputStream;
    }
}
