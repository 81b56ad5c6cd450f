// Stand-in for part of the fir.im SDK (im.fir.sdk), which no registry serves: a reply outside 2xx from HttpHelper.
package im.fir.sdk;

class HttpStatusException extends RuntimeException {

    HttpStatusException(String url, int statusCode) {
        super("HTTP " + statusCode + " for " + url);
    }
}
