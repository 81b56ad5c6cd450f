// Stand-in for part of the fir.im SDK (im.fir.sdk), which no registry serves: an I/O failure while HttpHelper talks to a URL.
package im.fir.sdk;

import java.io.IOException;

class NetworkException extends RuntimeException {

    NetworkException(String url, IOException cause) {
        super("network error for " + url, cause);
    }
}
