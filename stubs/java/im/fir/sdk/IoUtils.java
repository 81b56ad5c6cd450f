// Stand-in for part of the fir.im SDK (im.fir.sdk), which no registry serves: quiet closing of streams and connections for HttpHelper.
package im.fir.sdk;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

final class IoUtils {

    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
